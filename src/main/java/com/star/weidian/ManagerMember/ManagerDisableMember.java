/*
 * Lets a manager search members by name within the stored town, then disable or re-enable one. The
 * search button starts a worker thread that checks the manager name, fetches ID and name pairs and
 * passes them to mHandler. On the main thread, mHandler builds a ManagerDisableMemberAdapter list
 * from them. That adapter's row buttons call DisableMember and UnableMember from their own worker
 * threads. Search workers register their Looper through keepLooper so onDestroy can quit it.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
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

public class ManagerDisableMember extends Activity{
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Becomes true in onDestroy; after that, keepLooper quits a new search worker's looper
	 * immediately.
	 */
	private boolean destroyed;

	/**
	 * Called right after Looper.prepare() on a search worker. Holding the loopers lock prevents a
	 * looper from being stored after onDestroy has already swept the list.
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
	 * Replaced by each search click with the newest worker thread.
	 */
	Thread thread = null;
	/**
	 * TownID and ManagerName are fields rather than locals because DisableMember and UnableMember,
	 * which the adapter calls, need them as well. Both are set in onCreate and are empty strings
	 * if nothing was stored.
	 */
	String TownID;
	String ManagerName;
	/**
	 * Bound to the main thread at construction, so FillData and the adapter setup run there; any
	 * exception is printed and the list stays as it was.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String[] result = (String[]) msg.obj;
				FillData(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}			
	};
	
	/**
	 * Uses the same pairing as the search reply: element 2k is a member ID and 2k+1 its name. The
	 * ID must be a decimal number, because the adapter parses it with Long.parseLong when a button
	 * is pressed.
	 */
	public void FillData(String[] result) {
		List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < result.length; i = i + 2) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("ID", result[i]);
			item.put("Name", result[i + 1]);
			mData.add(item);
		}
	    // This activity is passed as the context because the adapter casts it back to
	    // ManagerDisableMember for its button callbacks.
	    ManagerDisableMemberAdapter adapter = new ManagerDisableMemberAdapter(this,mData,R.layout.managermember_disable_member_items,new String[] {"ID","Name"},
	                new int[] {R.id.IDTV,R.id.NameTV});
		ListView mListView = (ListView)findViewById(R.id.MemberLV);
	    mListView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managermember_disable_member);
		new LoginVerify().ManagerLoginVerify(this);
		SharedPreferences m_town = getSharedPreferences("TownID", MODE_PRIVATE);
		TownID = m_town.getString("TownID", "");	
		SharedPreferences manager = getSharedPreferences("ManagerName", MODE_PRIVATE);
		ManagerName = manager.getString("ManagerName", "");
		final EditText MemberNameEditText = (EditText)findViewById(R.id.MemberNameET);

		Button SearchBT = (Button)findViewById(R.id.SearchBT);
		SearchBT.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String MemberName = MemberNameEditText.getText().toString().trim();
				// A name that is empty after trimming shows a prompt and starts no search.
				if (MemberName!=null&&!MemberName.equals("")) {
					if (new GetNetState().IsConnected(ManagerDisableMember.this)) {
						thread = new Thread(new Runnable() {
							public void run() {
								Looper.prepare();
								keepLooper();
								if (new ManagerAccess().ManagerAccessByName(ManagerName)) {
									// The typed name is placed between % characters in the request
									// path, so "li" becomes ManagerSearchMemberByMemberName/%li%/
									// followed by the town ID.
									String[] user_name = new DataReturn().ReturnData("ManagerSearchMemberByMemberName/%"+MemberName+"%/"+TownID);
									Message message = mHandler.obtainMessage();
									message.obj = user_name;
									mHandler.sendMessage(message);
								} else {
									Toast.makeText(ManagerDisableMember.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
								}
								// Keeps the worker serving Toast messages until onDestroy or
								// keepLooper quits its looper.
								Looper.loop();
							}
						});
						thread.start();						
					}else {
						Toast.makeText(ManagerDisableMember.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
					}					
				}else {
					Toast.makeText(ManagerDisableMember.this, "请输入会员名!", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Runs the network call and shows Toasts on the calling thread, so the caller needs a prepared
	 * Looper, as the adapter's row-button workers have. On OK it starts a fresh instance of this
	 * same screen with an empty search. On NO it shows a failure Toast, and any other reply shows
	 * nothing.
	 */
	public void DisableMember(long ID){
		if (new ManagerAccess().ManagerAccessByName(ManagerName)) {
			DataSubmit dataSubmit = new DataSubmit();
			String result = dataSubmit.SubmitData("ManagerDisableMember/"+ID+"/"+TownID);
			if (result.equals("OK")) {
				Toast.makeText(ManagerDisableMember.this, "禁用会员成功！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, com.star.weidian.ManagerMember.ManagerDisableMember.class);
				startActivity(intent);				
			}else if (result.equals("NO")) {
				Toast.makeText(ManagerDisableMember.this, "禁用会员失败！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ManagerDisableMember.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
		}	
	}
	
	/**
	 * Mirrors DisableMember, sending the ManagerUnableMember request and showing the enable
	 * messages; the same threading rule applies.
	 */
	public void UnableMember(long ID){
		if (new ManagerAccess().ManagerAccessByName(ManagerName)) {
			DataSubmit dataSubmit = new DataSubmit();
			String result = dataSubmit.SubmitData("ManagerUnableMember/"+ID+"/"+TownID);
			if (result.equals("OK")) {
				Toast.makeText(ManagerDisableMember.this, "启用会员成功！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, com.star.weidian.ManagerMember.ManagerDisableMember.class);
				startActivity(intent);				
			}else if (result.equals("NO")) {
				Toast.makeText(ManagerDisableMember.this, "启用会员失败！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ManagerDisableMember.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
		}	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		new MenuInflater(this).inflate(R.menu.admin, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if(item.getItemId() == R.id.sub_item1){
			Intent intent = new Intent(this,ManagerManagerCenter.class);
	    	startActivity(intent);			    	
		}else if (item.getItemId() == R.id.sub_item2){
			Intent intent = new Intent(this,ManagerManagerInfo.class);
	    	startActivity(intent);
		}else if (item.getItemId() == R.id.sub_item3){
			Intent intent = new Intent(this,ManagerVerifyInfo.class);
	    	startActivity(intent);
		}else if(item.getItemId() == R.id.sub_item4){
			Intent intent = new Intent(this,ManagerDeleteInfo.class);
	    	startActivity(intent);			    	
		}else if(item.getItemId() == R.id.sub_item5){
			Intent intent = new Intent(this,ManagerTotalInfo.class);
	    	startActivity(intent);			    	
		}else if(item.getItemId() == R.id.sub_item6){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("返回首页");
			builder.setMessage("确定要返回首页吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {	
				public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getApplicationContext(), WeiDian.class);
				startActivity(intent);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {	
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		}else if(item.getItemId() == R.id.sub_item7){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("退出系统");
			builder.setMessage("真的要退出系统吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Opens the home screen and then kills the process with System.exit(0), ending any
				// remaining worker threads too.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				System.exit(0);
				}
			});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			  }
			});
			builder.show();
		}
	    return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks the screen destroyed and quits every stored search looper under the shared lock,
		// so those threads leave Looper.loop() and end.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
