/*
 * Shows a town's newest members as a list of name and time pairs. onCreate reads the town name and
 * ID from shared preferences and shows the name. If the device reports a connection, it starts a
 * worker thread that fetches a flat string array for the town and hands it to handler1 on the main
 * thread. There FillData turns the array into rows for NewListAdapter2, and the progress bar is
 * hidden afterwards. onStop interrupts the worker and drops the reference to it.
 */
package com.star.weidian.NewCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberInfo extends Activity {
	Thread thread;
	Handler handler;
	
	/**
	 * Created together with the activity on the main thread, so handleMessage runs there and
	 * FillData may touch views. Any exception from a bad array, such as a null or odd-length one,
	 * is printed and the list is left without an adapter.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				String[] SingleData = (String[]) msg.obj;
				FillData(SingleData);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Reads the array as consecutive pairs of member name then time, so ["A","t1","B","t2"] gives
	 * two rows. With an odd length, the last SingleData[i+1] read goes past the end and throws.
	 */
	public void FillData(String[] SingleData){
		List<Map<String,String>> mData=new ArrayList<Map<String,String>>();
		for(int i=0;i<SingleData.length;i+=2){
			Map<String,String> mMap=new HashMap<String, String>();
			mMap.put("mName", SingleData[i]);
			mMap.put("Time", SingleData[i+1]);
			mData.add(mMap);
		}
		// The from keys and to ids pair up by position, so the name goes to MemberNameTV and the
		// time to RegisterTimeTV.
		NewListAdapter2 mAdapter=new NewListAdapter2(this,mData,R.layout.newcenter_new_member_items,
				new String[] {"mName","Time"}, 
				new int[] {R.id.MemberNameTV, R.id.RegisterTimeTV});        
		ListView townLV=(ListView)findViewById(R.id.MemberLV);
		townLV.setAdapter(mAdapter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcenter_member_info);
		
		LinearLayout MemberInfo=(LinearLayout)findViewById(R.id.MemberInfo);
		LayoutInflater inflate = getLayoutInflater();
		// The progress bar comes from a separate layout appended to the MemberInfo container. It
		// stays hidden unless a fetch starts.
		View m= inflate.inflate(R.layout.global_progress, null);
		final ProgressBar mProgressBar=(ProgressBar)m.findViewById(R.id.Progress);
		mProgressBar.setVisibility(View.GONE);
		MemberInfo.addView(m);
		
		Button NewCenterBT=(Button)findViewById(R.id.NewCenterBT);
		NewCenterBT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MemberInfo.this,NewCenter.class);
				startActivity(intent);
			}
		});
		
		// Both preferences fall back to a single space when nothing is stored, so the title and
		// the request path still get a value.
		SharedPreferences mSharedPreferences=getSharedPreferences("TownName", Context.MODE_PRIVATE);
		String TownName=mSharedPreferences.getString("TownName", " ");
		TextView TownNameTV=(TextView)findViewById(R.id.TownNameTV);
		TownNameTV.setText(TownName);
		
		SharedPreferences mSharedPreferences1=getSharedPreferences("TownID", Context.MODE_PRIVATE);
		final String TownID=mSharedPreferences1.getString("TownID", " ");
		
		GetNetState MyNet=new GetNetState();
		if(MyNet.IsConnected(MemberInfo.this)){
			mProgressBar.setVisibility(View.VISIBLE);
			thread =new Thread(new Runnable() {   
				@Override
				public void run() {     
					Looper.prepare();
					DataReturn ReturnData=new DataReturn();
					// The request path is this prefix followed directly by the town ID, for
					// example GetTop8NewMemberByTownID/12 for ID 12.
					String Mark="GetTop8NewMemberByTownID/";
					String[] SingleData = ReturnData.ReturnData(Mark+TownID); 
					// obtainMessage binds the message to handler1, and the hide-progress Runnable
					// is posted after it. Both run on the main thread in that order, so the bar
					// disappears only after the list is filled.
					Message msg1 =handler1.obtainMessage(); 
					msg1.obj=SingleData;
					handler1.sendMessage(msg1); 
					handler1.post(new Runnable() {
						@Override
						public void run() {
							mProgressBar.setVisibility(View.GONE);
						}
					});
					Looper.myLooper().quit();
					Looper.loop();
				}                  
			});
			thread.start();
		}else{
			Toast.makeText(MemberInfo.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the field makes a later onStop skip this block. A message already sent to
		// handler1 is still delivered.
		if(thread!=null){
			thread.interrupt();
			thread=null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The options menu comes from app_menu, and each selection is handed to AppMenu.ShowMenu.
		// Returning true marks the item as handled.
		MenuInflater inflater = new MenuInflater(MemberInfo.this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AppMenu mAppMenu=new AppMenu();
		mAppMenu.ShowMenu(MemberInfo.this, item);
	    return true;
	}	
}
