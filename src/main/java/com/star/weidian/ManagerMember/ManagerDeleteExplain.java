/*
 * Lets a manager look up an explanation record by its ID within the stored town, list the result,
 * and delete a tapped row after confirming. Each search or delete runs on a new worker thread that
 * checks the manager name, calls the server with a path built from the ID and town ID, and, for
 * searches, posts the String[] reply to mHandler, which fills the list through FillData on the UI
 * thread. Every worker prepares its own Looper so it can show Toasts, registers it through
 * keepLooper, then loops until onDestroy quits it. The options menu opens other manager screens,
 * returns home or exits the process.
 */
package com.star.weidian.ManagerMember;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Login.ManagerAccess;
import com.star.weidian.ManagerInfo.ManagerManagerCenter;
import com.star.weidian.ManagerInfo.ManagerManagerInfo;
import com.star.weidian.ManagerInfo.ManagerTotalInfo;
import com.star.weidian.ManagerPromoter.ManagerVerifyInfo;
import com.star.weidian.R;
import com.star.weidian.WeiDian;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerDeleteExplain extends Activity{
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set under the loopers lock in onDestroy; once true, keepLooper quits a newly prepared looper
	 * instead of storing it, so that worker's later Looper.loop() returns at once rather than
	 * waiting forever.
	 */
	private boolean destroyed;

	/**
	 * Must run on a worker after Looper.prepare(), since it reads Looper.myLooper(); checking
	 * destroyed and adding under the same lock that onDestroy uses means no looper can be added
	 * after the list was cleared.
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

	
	/**
	 * Holds only the most recently started worker; each search or delete overwrites it while
	 * earlier workers keep running.
	 */
	Thread thread = null;
	
	/**
	 * Built with the no-argument constructor while the activity is constructed on the main thread,
	 * so handleMessage runs on the UI thread, where FillData may touch views.
	 */
	Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			try{
				// The reply is expected to be a String[]; a failed cast or any exception thrown in
				// FillData is caught and printed, leaving the list as it was.
				String obj[] = (String[]) msg.obj;
				FillData(obj);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	};
	
	/*填充数据*/
	public void FillData(String[] obj){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		// The reply is read as flat pairs, ID at even and text at odd indexes, e.g.
		// {"5","a","7","b"} gives rows 5/a and 7/b; an odd length throws on obj[i + 1], and
		// handleMessage catches it.
		for(int i = 0; i < obj.length; i+= 2){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", obj[i]);
			map.put("Explain", obj[i + 1]);
			list.add(map);
		}
		
		// Keys "ID" and "Explain" feed IDTV and NameTV; the item click listener reads the same two
		// keys back from each row map.
		ListAdapter adapter = new ListAdapter(this, list, 
				R.layout.global_list_items, new String[]{"ID", "Explain"}, 
				new int[]{R.id.IDTV, R.id.NameTV});
		
		final ListView listView = (ListView) ManagerDeleteExplain.this.findViewById(R.id.ExplainLV);
		
		// A fresh adapter replaces whatever an earlier search showed.
		listView.setAdapter(adapter);
		
	}
	
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managermember_delete_explain);
		LoginVerify verify = new LoginVerify();
		verify.ManagerLoginVerify(this); 
		
		SharedPreferences pref = ManagerDeleteExplain.this.getSharedPreferences("TownID", MODE_PRIVATE);
		// A missing value becomes an empty string, which still goes into every request path as-is.
		final String TownID = pref.getString("TownID", "");
		
		final EditText ExplainIDEditText = (EditText) findViewById(R.id.ExplainIDET);
		
		SharedPreferences pre = ManagerDeleteExplain.this.getSharedPreferences("ManagerName", MODE_PRIVATE);
		final String ManagerName = pre.getString("ManagerName", "");
		
		final GetNetState ns = new GetNetState();
		
		Button SearchButton = (Button) findViewById(R.id.SearchBT);
		SearchButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				final String ExplainID = ExplainIDEditText.getText().toString().trim();
				
				// trim() never yields null, so the empty-string test is what rejects blank or
				// whitespace-only input before any network work.
				if(ExplainID == null || ExplainID.equals("")){
					Toast.makeText(ManagerDeleteExplain.this, "请输入说明ID!", Toast.LENGTH_LONG).show();
				}else{
					if(ns.IsConnected(ManagerDeleteExplain.this)){
			    		
			    		thread = new Thread(new Runnable() {
							
							public void run() {
								// Gives this worker a message queue so Toast.makeText can be
								// called here; the Looper.loop() at the end then keeps the thread
								// alive until its looper is quit.
								Looper.prepare();
								keepLooper();
								ManagerAccess access = new ManagerAccess();
								if(access.ManagerAccessByName(ManagerName)){
									DataReturn dr = new DataReturn();
									// E.g. ID "12" and town "3" request
									// "ManagerSearchExplainByExplainID/12/3".
									String[] obj = dr.ReturnData("ManagerSearchExplainByExplainID/" + ExplainID + "/" + TownID);
									Message msg = mHandler.obtainMessage();
									msg.obj = obj;
									mHandler.sendMessage(msg);
								}else{
									Toast.makeText(ManagerDeleteExplain.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
								}
								// Blocks until onDestroy quits this looper, or returns at once if
								// keepLooper already quit it.
								Looper.loop();	
							}
							
						});
			    		
			    		thread.start();
			    		
			    	}else{
			    		Toast.makeText(ManagerDeleteExplain.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
			    	}
				}
			}
		});
		
		final ListView listView = (ListView) findViewById(R.id.ExplainLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(position);
				// The row map is the one FillData built, so "ID" and "Explain" are present for any
				// row shown.
				final String ExplainID = map.get("ID").toString();
				final String explainText = map.get("Explain").toString();
				Toast.makeText(ManagerDeleteExplain.this, 
						"您选择了" + ExplainID + ":" + explainText, Toast.LENGTH_SHORT).show();
				new AlertDialog.Builder(ManagerDeleteExplain.this).setTitle("删除提示")
				.setMessage("删除后将不可恢复，真的要删除吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						if(ns.IsConnected(ManagerDeleteExplain.this)){
				    		
				    		thread = new Thread(new Runnable() {
								
								public void run() {
									Looper.prepare();
									keepLooper();
									ManagerAccess access = new ManagerAccess();
									if(access.ManagerAccessByName(ManagerName)){
										DataSubmit ds = new DataSubmit();
										// E.g. ID "12" and town "3" submit
										// "ManagerDeleteExplain/12/3".
										String result = ds.SubmitData("ManagerDeleteExplain/" + ExplainID + "/" + TownID);
										// Only "OK" and "NO" are handled; any other reply shows
										// nothing.
										if(result.equals("OK")){
											Toast.makeText(ManagerDeleteExplain.this, "删除说明成功！", Toast.LENGTH_LONG).show();
											// Starts a new instance of this screen on top of the
											// current one with no flags, giving an empty list
											// rather than refreshing this one.
											Intent intent = new Intent(ManagerDeleteExplain.this, ManagerDeleteExplain.class);
											startActivity(intent);
										}else if(result.equals("NO")){
											Toast.makeText(ManagerDeleteExplain.this, "删除说明失败了！", Toast.LENGTH_SHORT).show();
										}
									}else{
										Toast.makeText(ManagerDeleteExplain.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
									}
									Looper.loop();	
								}
								
							});
				    		
				    		thread.start();
				    		
				    	}else{
				    		Toast.makeText(ManagerDeleteExplain.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
				    	}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
			}
		});
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.admin, menu);  
		return true;
	}
	
	/**
	 * Items 1 to 5 open other manager screens, item 6 asks before going to the home screen, item 7
	 * asks before exiting; true is returned for every item, known or not.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.sub_item1) {
			Intent intent = new Intent(this, ManagerManagerCenter.class);
			startActivity(intent);
		}else if (item.getItemId() == R.id.sub_item2) {
			Intent intent = new Intent(this, ManagerManagerInfo.class);
			startActivity(intent);
		}else if (item.getItemId() == R.id.sub_item3) {
			Intent intent = new Intent(this, ManagerVerifyInfo.class);
			startActivity(intent);
		}else if (item.getItemId() == R.id.sub_item4) {
			Intent intent = new Intent(this, ManagerDeleteInfo.class);
			startActivity(intent);
		}else if (item.getItemId() == R.id.sub_item5) {
			Intent intent = new Intent(this, ManagerTotalInfo.class);
			startActivity(intent);
		}else if (item.getItemId() == R.id.sub_item6) {
			new AlertDialog.Builder(this)
			.setTitle("返回首页")
			.setMessage("确定要返回首页吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){

				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(getApplicationContext(),WeiDian.class);
					startActivity(intent);
				}		
			}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
				}

			}).show();  
		}else if(item.getItemId() == R.id.sub_item7){
			new AlertDialog.Builder(ManagerDeleteExplain.this)
			.setTitle("退出系统")
			.setMessage("真的要退出系统吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
			    	intent.addCategory(Intent.CATEGORY_HOME);
			    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	// The launcher is started first, then System.exit(0) ends the whole process,
			    	// skipping normal lifecycle callbacks.
			    	startActivity(intent);
			    	System.exit(0);	
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).show();
		}
      return true;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks the screen destroyed and quits each registered looper so its worker's
		// Looper.loop() returns and the thread can end.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
