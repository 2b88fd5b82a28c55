/*
 * Lets a manager look up wares by ID within the stored town and delete one after confirming. The
 * search button starts a worker thread that checks the manager name, fetches rows from the server
 * and hands them to mHandler, which fills the list on the main thread through FillData. Tapping a
 * row opens a dialog whose positive button starts another worker that deletes the picture first
 * and the ware record after it. Both workers prepare a Looper so they can show Toasts, and
 * register it through keepLooper so onDestroy can quit it.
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
import com.star.weidian.OwnerCenter.SelectStore2;
import com.star.weidian.R;
import com.star.weidian.WeiDian;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerDeleteWares extends Activity{
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set by onDestroy under the loopers lock. Once it is true, keepLooper quits a new worker's
	 * looper instead of storing it.
	 */
	private boolean destroyed;

	/**
	 * Must run on a worker after Looper.prepare(), because it reads Looper.myLooper(). The lock it
	 * shares with onDestroy means each looper is either stored before the sweep and quit there, or
	 * quit here. Quitting before loop() makes the later Looper.loop() return at once.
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
	 * Holds the most recently started worker; each search or delete click replaces it with a new
	 * thread.
	 */
	Thread thread = null;
	/**
	 * Created during field initialisation with no Looper argument, so it is bound to the thread
	 * that builds the Activity. That is the main thread, so FillData runs where the ListView may
	 * be changed.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any exception from the cast or from FillData is caught and printed, so the list
			// keeps its previous contents.
			try {
				String[] result = (String[]) msg.obj;
				FillData(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Expects a flat array of alternating ID and name values: {"12","Tea","15","Rice"} becomes two
	 * rows, 12/Tea and 15/Rice. With an odd length, result[i + 1] goes out of bounds on the last
	 * pass, and the try in mHandler catches the exception.
	 */
	public void FillData(String[] result) {
		List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < result.length; i = i + 2) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("ID", result[i]);
			item.put("Name", result[i + 1]);
			mData.add(item);
		}
	    // Maps the ID and Name keys onto the IDTV and NameTV views of each global_list_items row;
	    // the row click listener reads the same two keys back.
	    ListAdapter adapter = new ListAdapter(this,mData,R.layout.global_list_items,
	                new String[] {"ID","Name"},
	                new int[] {R.id.IDTV,R.id.NameTV});
		ListView mListView = (ListView)findViewById(R.id.WaresLV);
	    mListView.setAdapter(adapter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managermember_delete_wares);
		new LoginVerify().ManagerLoginVerify(this);
		SharedPreferences town = getSharedPreferences("TownID", MODE_PRIVATE);
		// TownID and ManagerName are read once here and captured by the listeners; a missing key
		// gives an empty string.
		final String TownID = town.getString("TownID", "");
		final EditText WaresIDEditText = (EditText)findViewById(R.id.WaresIDET);
		SharedPreferences manager = getSharedPreferences("ManagerName", MODE_PRIVATE);
		final String ManagerName = manager.getString("ManagerName", "");
		Button SearchBT = (Button)findViewById(R.id.SearchBT);
		SearchBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String WaresID = WaresIDEditText.getText().toString().trim();
				// Input that is empty after trimming shows a prompt and starts no query.
				if (WaresID!=null&&!WaresID.equals("")) {
					// Connectivity is checked on the main thread before any worker starts; without
					// a network only a Toast appears.
					if (new GetNetState().IsConnected(ManagerDeleteWares.this)) {
						thread = new Thread(new Runnable() {
							public void run() {
							// A Looper on this worker lets Toast.makeText run off the main thread;
							// keepLooper then registers it for onDestroy.
							Looper.prepare();
							keepLooper();
							// The manager name is rechecked on every search; on failure only the
							// expired-name Toast is shown and the list is not updated.
							if (new ManagerAccess().ManagerAccessByName(ManagerName)) {
								String[] mString = new DataReturn().ReturnData("ManagerSearchWaresByWaresID/"+WaresID+"/"+TownID);
								// The reply array reaches the main thread in msg.obj, where
								// mHandler casts it back to String[].
								Message message = mHandler.obtainMessage();
								message.obj = mString;
								mHandler.sendMessage(message);
							} else {
								Toast.makeText(ManagerDeleteWares.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
							}	
							// Keeps the worker alive to serve its Toast messages; it returns only
							// once onDestroy, or keepLooper after destruction, quits this looper.
							Looper.loop();
							}
						});
						thread.start();						
					}else {
						Toast.makeText(ManagerDeleteWares.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
					}					
				}else {
					Toast.makeText(ManagerDeleteWares.this, "请输入商品ID!", Toast.LENGTH_LONG).show();
				}
			}
		});
		final ListView listView = (ListView)findViewById(R.id.WaresLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Each item is one of the maps built in FillData, so the ID and Name keys are
				// present.
				Map<?, ?> select_obj = (Map<?, ?>)listView.getItemAtPosition(arg2);
				final String WaresID = select_obj.get("ID").toString();
				String WaresName =  select_obj.get("Name").toString();
				Toast.makeText(ManagerDeleteWares.this, "您选择了"+WaresID+":"+WaresName, Toast.LENGTH_SHORT).show();
				AlertDialog.Builder builder = new AlertDialog.Builder(ManagerDeleteWares.this);
				builder.setTitle("删除提示");
				builder.setMessage("删除后将不可恢复，真的要删除吗？");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					if (new GetNetState().IsConnected(ManagerDeleteWares.this)) {
						thread = new Thread(new Runnable() {
							public void run() {
								Looper.prepare();
								keepLooper();
								if (new ManagerAccess().ManagerAccessByName(ManagerName)) {
									// The reply is read as picture name, type and town name at
									// indexes 0, 1 and 2; together they form the picture file path
									// below.
									String[] str = new DataReturn().ReturnData("GetWaresPictureNameByWaresID/"+WaresID);
									String WaresPictureName = str[0];
									String Type = str[1];
									String TownName = str[2];
									DataSubmit dataSubmit = new DataSubmit();
									// The ware record is removed only if this picture deletion
									// returns OK, so a failed picture deletion leaves the ware in
									// place. A reply other than OK or NO gives no message.
									String result = dataSubmit.SubmitData("DeletePicture/D:\\WeiDianPicture\\WaresPicture\\"+Type+"\\"+TownName+"\\"+WaresPictureName+".jpg");
									if (result.equals("OK")) {
										String result1 = dataSubmit.SubmitData("DeleteWares/"+WaresID);
										if (result1.equals("OK")) {
											Toast.makeText(ManagerDeleteWares.this, "恭喜您，商品删除成功！", Toast.LENGTH_LONG).show();
											// After success the manager is taken to SelectStore2
											// instead of back to the search list.
											Intent intent = new Intent(ManagerDeleteWares.this, SelectStore2.class);
											startActivity(intent);
										}else if (result1.equals("NO")) {
											Toast.makeText(ManagerDeleteWares.this, "很抱歉，商品删除失败了！", Toast.LENGTH_SHORT).show();
										}
									}else if (result.equals("NO")) {
										Toast.makeText(ManagerDeleteWares.this, "很抱歉，商品图片删除失败了！", Toast.LENGTH_SHORT).show();
									}
								}else {
									Toast.makeText(ManagerDeleteWares.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
								}
								Looper.loop();
								}
							});
							thread.start();							
					}else {
						Toast.makeText(ManagerDeleteWares.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
					}
				  }
				});
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
			}
		});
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
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Shows the home screen and then ends the whole process with System.exit(0), which
				// also stops any worker still looping.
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
		// Sets destroyed and quits every registered looper under the same lock keepLooper uses, so
		// each worker's Looper.loop() returns and the thread can finish. Clearing the list leaves
		// no looper to be quit twice.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
