/*
 * Loads the feedback entries meant for members on a background thread and lists them; tapping a
 * row opens SuperMemberFeedbackAnswer for that entry. onCreate starts a worker that asks
 * DataReturn for a flat string array and posts it to mHandler on the main thread. mHandler hands
 * it to FillData, which groups every four strings into one row for InfoListAdapter. The click
 * handler reads ID and Info from the tapped row's map and passes them as the FeedbackID and
 * Feedback extras.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperMemberFeedback extends Activity {
	Thread thread = null;
	/**
	 * Bound to the main thread's Looper because the field is set while the activity is built
	 * there; if FillData throws, for example on a null array, the catch shows the load-failure
	 * toast instead.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String[] s = (String[]) msg.obj;
				FillData(s);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(SuperMemberFeedback.this, "数据加载失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	public void FillData(String[] s) {
		List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
		// Rows take indices i to i + 3, and a trailing group shorter than four is skipped: 7
		// strings give one row and the last three are dropped.
		for (int i = 0; i + 3 < s.length; i += 4) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("ID", s[i]);
			map.put("Info", s[i + 1]);
			map.put("Author", s[i + 2]);
			map.put("Time", s[i + 3]);
			lists.add(map);
		}
		InfoListAdapter listitem = new InfoListAdapter(
				SuperMemberFeedback.this, lists,
				R.layout.global_info_list_items, new String[] { "ID", "Info",
						"Author", "Time" }, new int[] { R.id.IDTV, R.id.InfoTV,
						R.id.AuthorTV, R.id.TimeTV });
		ListView listview = (ListView) findViewById(R.id.FeedbackLV);
		listview.setAdapter(listitem);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_member_feedback);

		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 初始化消息队列
				Looper.prepare();
				String[] s = null;
				DataReturn datareturn = new DataReturn();
				// 执行耗时任务
				s = datareturn.ReturnData("SuperGetFeedbackIsMember");
				Message msg = mHandler.obtainMessage();
				msg.obj = s;
				mHandler.sendMessage(msg);
				// 开始消息循环
				Looper.myLooper().quit();
				// With quit() already called, loop() returns as soon as the queue is empty and the
				// thread finishes.
				Looper.loop();
			}
		});
		thread.start();

		final ListView listView = (ListView) findViewById(R.id.FeedbackLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The map returned here is the one FillData built, so it carries the ID and Info
				// keys read below; the toast still shows after startActivity because it is queued
				// on this screen.
				Map map = (Map) listView.getItemAtPosition(position);
				String FeedbackID = map.get("ID").toString();
				String Feedback = map.get("Info").toString();
				Intent intent = new Intent(SuperMemberFeedback.this,
						SuperMemberFeedbackAnswer.class);
				Bundle data = new Bundle();
				data.putString("FeedbackID", FeedbackID);
				data.putString("Feedback", Feedback);
				intent.putExtras(data);
				SuperMemberFeedback.this.startActivity(intent);
				Toast.makeText(SuperMemberFeedback.this,
						"您选择了" + FeedbackID + ":" + Feedback,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

}
