/*
 * Lets a manager look up a leave message by ID within their town and delete it after confirmation.
 * The search and the delete each run on a worker thread that first verifies the stored manager
 * name. The search hands its String array to mHandler, which fills the list on the main thread
 * through FillData. The delete submits through DataSubmit and reports the result by toast. Each
 * worker prepares a Looper so it can show toasts, registers it through keepLooper and then loops.
 * onDestroy quits every registered looper so those threads can finish. The options menu moves
 * among the manager screens or exits.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class ManagerDeleteLeaveword extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set under the loopers lock in onDestroy. A worker that registers after this point quits its
	 * own looper at once instead of being kept.
	 */
	private boolean destroyed;

	/**
	 * Must run on a worker after Looper.prepare(), since it relies on Looper.myLooper(). The lock
	 * orders it against onDestroy. Either the looper is added before destruction and quit there,
	 * or it is quit here, so no registered looper is left running.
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
	/**
	 * Created on the main thread, so FillData runs there. A null or odd-length reply throws, and
	 * the exception is caught and printed, leaving the list unchanged.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String[] str = (String[]) msg.obj;
				FillData(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Reads the reply as flat ID, message pairs. For example, {"9","Hello"} gives one row, with ID
	 * shown in IDTV and the message shown in NameTV.
	 */
	public void FillData(String[] str) {
		ListView LeavewordLV;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		for (int i = 0; i < str.length; i += 2) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("ID", str[i]);
			map.put("Leaveword", str[i + 1]);
			list.add(map);
		}

		ListAdapter adapt = new ListAdapter(this, list,
				R.layout.global_list_items, new String[] { "ID", "Leaveword" },
				new int[] { R.id.IDTV, R.id.NameTV });

		LeavewordLV = (ListView) findViewById(R.id.LeavewordLV);
		LeavewordLV.setAdapter(adapt);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managermember_delete_leaveword);
		
		LoginVerify loginverify = new LoginVerify();
		loginverify.ManagerLoginVerify(ManagerDeleteLeaveword.this);

		SharedPreferences preferences = getSharedPreferences("TownID", MODE_PRIVATE);
		final String TownID = preferences.getString("TownID", "");
		final EditText LeavewordIDEditText=(EditText) findViewById(R.id.LeavewordIDET);
		
		SharedPreferences preferences2=getSharedPreferences("ManagerName", MODE_PRIVATE);
		final String ManagerName=preferences2.getString("ManagerName","");

		// One GetNetState instance is shared by the search button and the delete dialog.
		final GetNetState ns = new GetNetState();
		Button SearchBT = (Button) findViewById(R.id.SearchBT);
		SearchBT.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final String LeavewordID = LeavewordIDEditText.getText().toString().trim();
				if (LeavewordID != null&&!LeavewordID.equals("")) {
					
					if (ns.IsConnected(ManagerDeleteLeaveword.this)) {
						thread = new Thread(new Runnable() {
							public void run() {
								// The worker needs a Looper so that toasts created on it can be
								// shown. The loop() at the end keeps the thread alive until its
								// looper is quit.
								Looper.prepare();
								keepLooper();
								ManagerAccess maccess=new ManagerAccess();
								if(maccess.ManagerAccessByName(ManagerName))
								{
									// The query path joins the entered ID and TownID; ID 4 in town
									// 12 gives ManagerSearchLeavewordByLeavewordID/4/12.
									DataReturn dr = new DataReturn();
									String[] str = dr
											.ReturnData("ManagerSearchLeavewordByLeavewordID/"+LeavewordID+"/"+TownID);
									
									Message msg = mHandler.obtainMessage();
									msg.obj = str;
									mHandler.sendMessage(msg);
								}
								else
									Toast.makeText(ManagerDeleteLeaveword.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
								// Blocks here after the result is sent or the toast is made. The
								// thread ends only when onDestroy or keepLooper quits this looper.
								Looper.loop();
							}
						});
						thread.start();
					} else
						Toast.makeText(ManagerDeleteLeaveword.this, "网络无法连接！",
								Toast.LENGTH_SHORT).show();
				}
				else
					Toast.makeText(ManagerDeleteLeaveword.this, "请输入留言ID!", Toast.LENGTH_LONG).show();
			}
		});
		
		

		final ListView listView=(ListView)findViewById(R.id.LeavewordLV);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Map<String, String> map = (Map<String, String>) listView.getItemAtPosition(arg2);  
				final String LeavewordID=map.get("ID").toString();
				final String Leaveword=map.get("Leaveword").toString();
				
				Toast.makeText(ManagerDeleteLeaveword.this, "您选择了"+LeavewordID+":"+Leaveword, Toast.LENGTH_SHORT).show();

				new AlertDialog.Builder(ManagerDeleteLeaveword.this).setTitle("删除提示").setMessage("删除后将不可恢复，真的要删除吗？")
				//设置确定按钮  
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int which) {  
						if (ns.IsConnected(ManagerDeleteLeaveword.this)) {
							thread = new Thread(new Runnable() {
								public void run() {
									Looper.prepare();
									keepLooper();
									ManagerAccess maccess=new ManagerAccess();
									if(maccess.ManagerAccessByName(ManagerName))
									{
										DataSubmit data = new DataSubmit();
											
										// The delete is sent with TownID as well as the ID. An OK
										// reply starts a fresh instance of this screen, a NO reply
										// shows a failure toast, and any other reply shows
										// nothing. The worker keeps looping in every case.
										String str = data.SubmitData("ManagerDeleteLeaveword/"+LeavewordID+"/"+TownID);
										if (str.equals("OK")) {
											Toast.makeText(ManagerDeleteLeaveword.this, "删除留言成功！", Toast.LENGTH_LONG).show();
			
											Intent intent = new Intent(ManagerDeleteLeaveword.this,
													ManagerDeleteLeaveword.class);
											startActivity(intent);
										} 
										else if (str.equals("NO")) {
											Toast.makeText(ManagerDeleteLeaveword.this,
													"删除留言失败了！", Toast.LENGTH_SHORT)
													.show();
										}
									}
									else
										Toast.makeText(ManagerDeleteLeaveword.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
								Looper.loop();
								}
							});
							thread.start();
						} else
							Toast.makeText(ManagerDeleteLeaveword.this, "网络无法连接！",
									Toast.LENGTH_SHORT).show();
					} 
				})  
				//设置取消按钮  
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {  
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
	 * Items 1 to 5 open manager screens directly, while items 6 and 7 ask for confirmation first.
	 * Every path returns true.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.sub_item1) {
			Intent intent = new Intent(ManagerDeleteLeaveword.this,
					ManagerManagerCenter.class);
			startActivity(intent);
		} 
		else if(item.getItemId()==R.id.sub_item2)
		{
			Intent intent=new Intent(ManagerDeleteLeaveword.this, ManagerManagerInfo.class);
			startActivity(intent);
		}
		else if(item.getItemId()==R.id.sub_item3)
		{
			Intent intent=new Intent(ManagerDeleteLeaveword.this, ManagerVerifyInfo.class);
			startActivity(intent);
		}
		else if(item.getItemId()==R.id.sub_item4)
		{
			Intent intent=new Intent(ManagerDeleteLeaveword.this, ManagerDeleteInfo.class);
			startActivity(intent);
		}
		else if(item.getItemId() == R.id.sub_item5){
			Intent intent=new Intent(ManagerDeleteLeaveword.this, ManagerTotalInfo.class);
			startActivity(intent);
		}
		else if(item.getItemId()==R.id.sub_item6){
			new AlertDialog.Builder(ManagerDeleteLeaveword.this).setTitle("返回首页").setMessage("确定要返回首页吗？")
	        //设置确定按钮  
	       .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	           public void onClick(DialogInterface dialog, int which) {  
				Intent intent = new Intent(getApplicationContext(),WeiDian.class);
				startActivity(intent);
	          } 
	         })  
	        //设置取消按钮  
	        .setNegativeButton("取消",new DialogInterface.OnClickListener() {  
	            public void onClick(DialogInterface dialog, int which) {  
	            }  
	        }).show();
		}
		else if(item.getItemId()==R.id.sub_item7)
		{
			new AlertDialog.Builder(ManagerDeleteLeaveword.this).setTitle("退出系统").setMessage("真的要退出系统吗？")
	        //设置确定按钮  
	       .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	           public void onClick(DialogInterface dialog, int which) { 
					// Goes to the home screen and then ends the whole process with System.exit(0).
					Intent i = new Intent(Intent.ACTION_MAIN);  	    
	                i.addCategory(Intent.CATEGORY_HOME);   
	                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
	                startActivity(i);  
	                System.exit(0);
	          } 
	         })  
	        //设置取消按钮  
	        .setNegativeButton("取消",new DialogInterface.OnClickListener() {  
	            public void onClick(DialogInterface dialog, int which) {  
	            }  
	        }).show();
		}
		return true;
	}
	

	/**
	 * Marks the screen destroyed and quits each kept looper, holding the same lock that keepLooper
	 * uses. The waiting workers then leave Looper.loop() and finish.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
