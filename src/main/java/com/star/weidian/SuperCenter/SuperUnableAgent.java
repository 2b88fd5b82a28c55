/*
 * Looks up stores by ID and switches agents on or off for the town saved in preferences. A search
 * click checks the input and network state, then a worker fetches matching stores and posts them
 * to mHandler, which rebuilds the ListView through FillData. DisableAgent and UnableAgent submit
 * on the calling thread and, on "OK", start a fresh instance of this activity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches stores by ID within the device's town (the TownID preference), and enables or disables agents.
 */
public class SuperUnableAgent extends Activity {

	String TownID;
	String AdminName;
	/**
	 * Holds only the latest search worker.
	 */
	Thread thread = null;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				// A null reply is still posted; FillData then throws on its length, the error is
				// printed and the list keeps its old rows.
				String[] data = (String[]) msg.obj;
				FillData(data);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	};

	/**
	 * Pairs the reply as ID then name: ["7","S","8","T"] becomes two rows. The ID and Name keys
	 * and the IDTV and NameTV views are passed in matching order.
	 */
	public void FillData(String[] UnableAgent) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < UnableAgent.length; i += 2) {
			Map<String, Object> temp = new HashMap<String, Object>();
			temp.put("ID", UnableAgent[i]);
			temp.put("Name", UnableAgent[i + 1]);
			data.add(temp);
		}
		SuperUnableAgentAdapter adapter = new SuperUnableAgentAdapter(this,
				data, R.layout.super_unable_agent_items, new String[] { "ID",
						"Name" }, new int[] { R.id.IDTV, R.id.NameTV });
		ListView lv = (ListView) findViewById(R.id.StoreLV);
		lv.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_unable_agent);
		// Read once here; every search, disable and enable path appends this value.
		TownID = getSharedPreferences("TownID", MODE_PRIVATE).getString("TownID", "");

		final EditText StoringET = (EditText) findViewById(R.id.StoreIDET);
		
		Button SearchBT = (Button) findViewById(R.id.SearchBT);
		SearchBT.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String StoreID = StoringET.getText().toString().trim();
				// Trimming first makes input of only spaces count as empty and show the toast.
				if (StoreID == null || StoreID.equals("")) {
					Toast.makeText(SuperUnableAgent.this, "请输入商店名!",
							Toast.LENGTH_LONG).show();
				} else {
					boolean IsConnected = new GetNetState()
							.IsConnected(SuperUnableAgent.this);
					if (IsConnected) {
						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								Looper.prepare();
								DataReturn dr = new DataReturn();
								// Store ID and town ID are joined into one slash-separated request
								// path.
								String[] UnableAgent = dr
										.ReturnData("SuperSearchStoreByStoreID/"
												+ StoreID + "/" + TownID);
								Message msg = mHandler.obtainMessage();
								msg.obj = UnableAgent;
								mHandler.sendMessage(msg);
								Looper.myLooper().quit();
								Looper.loop();
							}
						});
						thread.start();
					} else {
						Toast.makeText(SuperUnableAgent.this, "网络无法连接！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	/**
	 * 禁用代理商
	 * @param AgentID
	 */
	public void DisableAgent(long AgentID)
	{
		DataSubmit dt=new DataSubmit();
		String result=dt.SubmitData("SuperDisableAgent/"+AgentID+"/"+TownID);
		// Only "OK" and "NO" give feedback; any other reply leaves the screen as it is.
		if(result.equals("OK"))
		{
			Toast.makeText(SuperUnableAgent.this, "禁用代理商成功！",Toast.LENGTH_SHORT).show();
			// Starting this activity again reloads the screen after a successful change.
			Intent i = new Intent(SuperUnableAgent.this,
					SuperUnableAgent.class);
			startActivity(i);
		}else if(result.equals("NO"))
		{
			Toast.makeText(SuperUnableAgent.this, "禁用代理商失败！",Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 启用代理商
	 * @param AgentID
	 */
	public void UnableAgent(long AgentID)
	{
		DataSubmit dt=new DataSubmit();
		String result=dt.SubmitData("SuperUnableAgent/"+AgentID+"/"+TownID);
		// Same outcome handling as DisableAgent: "OK" toasts and restarts this activity, "NO"
		// toasts a failure, anything else does nothing.
		if(result.equals("OK"))
		{
			Toast.makeText(SuperUnableAgent.this, "启用代理商成功！",Toast.LENGTH_SHORT).show();
			Intent i = new Intent(SuperUnableAgent.this,
					SuperUnableAgent.class);
			startActivity(i);
		}else if(result.equals("NO"))
		{
			Toast.makeText(SuperUnableAgent.this, "启用代理商失败！",Toast.LENGTH_SHORT).show();
		}	
		
	}
}
