/*
 * Shows one feedback entry with its existing answers and lets the manager submit a new answer.
 * onCreate reads FeedbackID and Feedback from the starting intent, loads the answers on a worker
 * that posts a flat string array to mHandler, and FillData turns it into rows. Submitting runs a
 * second worker that sends the answer with the stored manager name and the current time; on "OK"
 * it reopens this screen with the same extras so the list is fetched again. That worker keeps its
 * Looper running for its toasts, so keepLooper and onDestroy share the loopers list and the
 * destroyed flag under one lock to stop it.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperManagerFeedbackAnswer extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set only in onDestroy under the loopers lock; a worker that registers afterwards sees it and
	 * quits its own Looper at once, so its later loop() call returns instead of running on.
	 */
	private boolean destroyed;

	/**
	 * Must run on a worker thread after Looper.prepare(), because it reads Looper.myLooper() and
	 * would get null otherwise.
	 */
	private void keepLooper() {
		synchronized (loopers) {
			if (destroyed) {
				Looper.myLooper().quit();
			} else {
				loopers.add(Looper.myLooper());
			}
		}
	}


	Thread thread = null;
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String[] s = (String[]) msg.obj;
				FillData(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void FillData(String[] s) {
		List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
		// Each group of four strings at i to i + 3 becomes one row with ID, Info, Author and Time;
		// 8 strings make two rows, starting at indices 0 and 4.
		for (int i = 0; i < s.length; i += 4) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("ID", s[i]);
			map.put("Info", s[i + 1]);
			map.put("Author", s[i + 2]);
			map.put("Time", s[i + 3]);
			lists.add(map);
		}
		InfoListAdapter listitem = new InfoListAdapter(
				SuperManagerFeedbackAnswer.this, lists,
				R.layout.global_info_list_items, new String[] { "ID", "Info",
						"Author", "Time" }, new int[] { R.id.IDTV, R.id.InfoTV,
						R.id.AuthorTV, R.id.TimeTV });
		ListView listview = (ListView) findViewById(R.id.AnswerLV);
		listview.setAdapter(listitem);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_manager_feedback_answer);
		// Both FeedbackID and Feedback are expected here, as put by the list screen and by the
		// success path below when it restarts this screen.
		final Bundle FeedbackData = getIntent().getExtras();
		final String FeedbackID = FeedbackData.getString("FeedbackID");
		final String Feedback = FeedbackData.getString("Feedback");

		TextView FeedbackTV = (TextView) findViewById(R.id.FeedbackTV);
		FeedbackTV.setText(Feedback);

		final GetNetState ns = new GetNetState();
		// The first load starts only when connected; otherwise the list stays empty and only the
		// toast appears.
		if (ns.IsConnected(SuperManagerFeedbackAnswer.this) == true) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// 初始化消息队列
					Looper.prepare();
					String[] s = null;
					DataReturn datareturn = new DataReturn();
					// 执行耗时任务
					s = datareturn.ReturnData("SuperGetAnswerByFeedbackID/"
							+ FeedbackID);
					Message msg = mHandler.obtainMessage();
					msg.obj = s;
					mHandler.sendMessage(msg);
					// 开始消息循环
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		} else {
			Toast.makeText(SuperManagerFeedbackAnswer.this, "网络无法连接！",
					Toast.LENGTH_SHORT).show();
		}

		final EditText AnswerEditText = (EditText) findViewById(R.id.AnswerET);

		final Button addBtn = (Button) findViewById(R.id.AddAnswerBT);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String Answer = AnswerEditText.getText().toString()
						.trim();
				// Because of trim(), input made only of spaces counts as empty and gets the prompt
				// instead of being sent.
				if (Answer == null || Answer.equals("")) {
					Toast.makeText(SuperManagerFeedbackAnswer.this,
							"请输入答复内容，谢谢!", Toast.LENGTH_LONG).show();
				} else {
					if (ns.IsConnected(SuperManagerFeedbackAnswer.this)) {
						// Disabled before the worker starts so further taps cannot send the same
						// answer again while the request runs; a successful answer opens a fresh
						// copy of this screen.
						addBtn.setClickable(false);
						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								Looper.prepare();
								keepLooper();
								String Result = null;
								DataSubmit datasubmit = new DataSubmit();
								SharedPreferences UserInfo = getSharedPreferences(
										"SuperName", MODE_PRIVATE);
								// Falls back to a single space when no name is stored under
								// SuperName.
								String SuperName = UserInfo.getString(
										"SuperName", " ");
								Time t = new Time();
								t.setToNow();
								String AnswerTime = t
										.format("%Y-%m-%d %H:%M:%S");
								// The path is SuperAddAnswer, then the encoded answer, the
								// feedback ID, the manager name and the time, joined by slashes;
								// Uri.encode turns any slash in the answer into %2F so it cannot
								// shift the later segments.
								Result = datasubmit
										.SubmitData("SuperAddAnswer/" + Uri.encode(Answer)
												+ "/" + FeedbackID + "/"
												+ SuperName + "/" + AnswerTime);
								if (Result.equals("OK")) {
									Toast.makeText(SuperManagerFeedbackAnswer.this, "恭喜您，添加答复成功！", Toast.LENGTH_LONG).show();
									Intent intent = new Intent(SuperManagerFeedbackAnswer.this, SuperManagerFeedbackAnswer.class);
									Bundle FeedbackData = new Bundle();
									FeedbackData.putString("FeedbackID", FeedbackID);
									FeedbackData.putString("Feedback", Feedback);
									intent.putExtras(FeedbackData);
									// Starting a new copy with the same extras makes its onCreate
									// fetch the answer list again, now including this answer;
									// results other than OK and NO show nothing.
									SuperManagerFeedbackAnswer.this.startActivity(intent);
								} else if (Result.equals("NO")) {
									Toast.makeText(SuperManagerFeedbackAnswer.this, "很抱歉，添加答复失败了！", Toast.LENGTH_SHORT).show();
								}
								// Runs this thread's Looper so the toasts above can be shown; it
								// returns only when onDestroy or keepLooper quits it.
								Looper.loop();
							}
						});
						thread.start();
					}else{
						Toast.makeText(SuperManagerFeedbackAnswer.this, "网络无法连接！",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Holding the lock while setting the flag and quitting every stored Looper means no worker
		// can register in between and be missed.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
