/*
 * Searches managers by name and opens the detail of a chosen result. The button trims the input,
 * rejects an empty name and checks connectivity, then a worker asks the server for names
 * containing the text and posts the flat reply to mHandler. On the UI thread FillData turns pairs
 * of entries into ID/Name rows under a fresh adapter for each search. Tapping a row passes that
 * row's ID and name to SuperManagerDetail.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ListAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperSearchManager extends Activity
{
	Thread thread;

	/**
	 * Created on the main thread, so FillData runs on the UI thread; any exception is printed and
	 * the previous results stay shown.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try
			{
				String[] str = (String[]) msg.obj;
				FillData(str);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * The reply is flat, two entries per manager: ["7","x","9","y"] gives rows 7/x and 9/y. An odd
	 * length throws out of bounds, caught in the handler; an empty array shows an empty list.
	 */
	public void FillData(String[] str)
	{
		int len = str.length;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < len; i += 2)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", str[i]);
			map.put("Name", str[i + 1]);
			list.add(map);
		}
		
		ListAdapter adapter = new ListAdapter(this,
				list, R.layout.global_list_items, new String[]
				{ "ID", "Name" }, new int[]
				{ R.id.IDTV, R.id.NameTV });
		
		// A new adapter is set on each search, replacing earlier results instead of adding to
		// them.
		ListView listView = (ListView) findViewById(R.id.ManagerLV);
		
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.super_search_manager);
		
		final EditText ManagerEditText = (EditText) findViewById(R.id.ManagerNameET);
		Button SearchBT = (Button)findViewById(R.id.SearchBT);
		SearchBT.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				final String ManagerName = ManagerEditText.getText().toString().trim();
				// toString never returns null, so only the empty check matters; after trim, input
				// of only spaces is rejected too.
				if (ManagerName == null || ManagerName.equals(""))
				{
					Toast.makeText(SuperSearchManager.this, "请输入管理员名!", Toast.LENGTH_LONG)
							.show();
				} else {
					GetNetState cs = new GetNetState();
					// Connectivity is checked on the UI thread before any worker is started.
					boolean Net = cs.IsConnected(SuperSearchManager.this);
					if (Net)
					{
						thread = new Thread(new Runnable()
						{
							public void run()
							{
								Looper.prepare();

								DataReturn getdata = new DataReturn();
								// The name is wrapped in % on both sides and is not encoded; input
								// "li" gives "SuperSearchManagerByManagerName/%li%".
								String url = "SuperSearchManagerByManagerName/%"
										+ ManagerName + "%";
								final String[] ext = getdata.ReturnData(url);
								Message msg = mHandler.obtainMessage();
								msg.obj = ext;
								mHandler.sendMessage(msg);
								// Quitting before loop() makes the worker end right after posting
								// its result.
								Looper.myLooper().quit();
								Looper.loop();
							}
						});
						thread.start();
					} else
					{
						Toast.makeText(SuperSearchManager.this, "网络无法连接！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		final ListView listView = (ListView) findViewById(R.id.ManagerLV);
		listView.setOnItemClickListener(new OnItemClickListener()
		{

			/**
			 * parent 点击或者触摸对象的父容器 view 在parent中被点击或者触摸的子view
			 * position 子view在adapter中的位置 id 子view所在行的id
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// getItemAtPosition(position)方法获取点击位置上的实体
				// 这里使用getItemAtPosition(position)较为适合，getAdapter().getItem(position)也可以使用
				// 前者ListView本身就有的方法，而后者是定义Adapter时自带的方法
				Map<String, Object> selectitem = (Map<String, Object>) listView
						.getItemAtPosition(position);

				// 获取该行中id区域元素中的数据
				String ManagerID = selectitem.get("ID").toString();
				// The row map holds the same "ID" and "Name" keys FillData wrote.
				String ManagerName = selectitem.get("Name").toString();
				
				// The detail screen receives the row as "ManagerID" and "ManagerName" extras.
				Intent intent = new Intent(SuperSearchManager.this,
						SuperManagerDetail.class);
				Bundle data = new Bundle();  
				// 添加参数  
				data.putString("ManagerID", ManagerID);
				data.putString("ManagerName", ManagerName);
				intent.putExtras(data);
				
				startActivity(intent);
			}
		});
	}

}
