/*
 * Lets a manager search promoters by name within the stored town and delete one after confirming.
 * Search and delete each run on a new worker thread that first checks the manager name through
 * ManagerAccess. Search results return to the main thread through mHandler, which passes them to
 * FillData to build the list. Each worker prepares a Looper so it can show a Toast, registers it
 * through keepLooper, and then blocks in Looper.loop() until onDestroy quits it. TownID and
 * ManagerName come from SharedPreferences and default to empty strings.
 */
package com.star.weidian.ManagerPromoter;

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
import com.star.weidian.ManagerMember.ManagerDeleteInfo;
import com.star.weidian.R;
import com.star.weidian.WeiDian;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerDeletePromoter extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set once in onDestroy under the loopers lock. It tells keepLooper that no later onDestroy
	 * will come to quit a newly registered looper.
	 */
	private boolean destroyed;

	/**
	 * Called on a worker right after Looper.prepare(). It checks destroyed and adds to loopers
	 * under the same lock that onDestroy uses. So a looper is either added before onDestroy clears
	 * the list, or quit here at once, and the following Looper.loop() then returns instead of
	 * blocking.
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
	 * Holds the most recently started worker. Each search or delete replaces it, and nothing here
	 * joins or interrupts it.
	 */
	Thread thread = null;
	
	/**
	 * Reads the flat array as ID, name pairs: {"7","Li","9","Wang"} gives two rows, 7/Li and
	 * 9/Wang. The length must be even, because an odd length reads past the end at i + 1 and
	 * throws. This runs on the main thread via mHandler, since it touches views.
	 */
	public void FillData(String[] returncode)	//将返回的数据填充到ListView中
	{
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		Map<String, String> map;
		for(int i = 0;i < returncode.length;i += 2)
		{
			map = new HashMap<String, String>();
			map.put("ID", returncode[i]);
			map.put("Name", returncode[i + 1]);
			list.add(map);
		}
		ListAdapter adapter = new ListAdapter(this, list, 
				R.layout.global_list_items, new String[]{"ID", "Name"}, 
				new int[]{R.id.IDTV, R.id.NameTV});
		ListView lv = (ListView)findViewById(R.id.PromoterLV);
		lv.setAdapter(adapter);
	}
	
	/**
	 * Created on the main thread during construction, so it is bound to the main looper and
	 * handleMessage runs where views may be changed. A null obj or a bad array throws inside
	 * FillData; the exception is only printed and the list stays as it was.
	 */
	Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg)	//处理消息回调，并填充ListView
		{
			super.handleMessage(msg);
			try
			{
				String returncode[] = (String[])msg.obj;
				FillData(returncode);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managerpromoter_delete_promoter);
		// Checks the manager login before any listener is set up.
		LoginVerify verify = new LoginVerify();
		verify.ManagerLoginVerify(this);
		final SharedPreferences shared = this.getSharedPreferences("TownID", MODE_PRIVATE);
		final String TownID = shared.getString("TownID", "");
		final EditText PromoterEditText = (EditText)findViewById(R.id.PromoterNameET);
		// Both values are captured as finals for the worker threads. A missing entry gives an
		// empty string, which is still sent in the request path.
		final String ManagerName = this.getSharedPreferences("ManagerName", MODE_PRIVATE).getString("ManagerName", "");
		
		Button SearchBT = (Button)findViewById(R.id.SearchBT);
		SearchBT.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				final String PromoterName = PromoterEditText.getText().toString().trim();
				// trim() makes a blank entry count as empty, so it only gets a Toast and no
				// request is sent.
				if(PromoterName == null || PromoterName.equals(""))
				{
					Toast.makeText(ManagerDeletePromoter.this, "请输入推广员名!", Toast.LENGTH_LONG).show();
				}
				else
				{
					//当推广员名不为空时
					GetNetState getnetstate = new GetNetState();
					//如果网络畅通可以连接到网络
					if(getnetstate.IsConnected(ManagerDeletePromoter.this))
					{
						// Network access runs off the main thread. The manager name is rechecked
						// before each request. A failed check shows its Toast from this thread,
						// which needs the Looper prepared here.
						thread = new Thread(new Runnable(){

							@Override
							public void run() {
								Looper.prepare();
								keepLooper();
								ManagerAccess access = new ManagerAccess();
								if(access.ManagerAccessByName(ManagerName))
								{
									DataReturn datareturn = new DataReturn();
									// Example: name Li and TownID 3 give
									// ManagerSearchPromoterByPromoterName/%Li%/3, with the name
									// wrapped in % on both sides.
									String returncode[] = datareturn.ReturnData("ManagerSearchPromoterByPromoterName/" + "%" + PromoterName + "%" + "/" + TownID);	//从数据库中返回查询到的相应的推广员信息
									Message msg = mHandler.obtainMessage();
									msg.obj = returncode;
									mHandler.sendMessage(msg);
								}else
								{
									Toast.makeText(ManagerDeletePromoter.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
								}
								// Blocks to keep this thread's looper alive until onDestroy or
								// keepLooper quits it; the thread ends only then.
								Looper.loop();
							}
							
						});
						
						thread.start();
					}else
					{
						//不能连接到网络
						Toast.makeText(ManagerDeletePromoter.this, "网络无法连接！", 
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		});
		
		final ListView listView = (ListView)findViewById(R.id.PromoterLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Expects the row item to be one of the maps FillData put in the list, keyed ID
				// and Name.
				Map<String, String> count = (Map<String, String>)listView.getItemAtPosition(position);
				final String PromoterID = count.get("ID").toString();	
				String PromoterName = count.get("Name").toString();	
				
				Toast.makeText(ManagerDeletePromoter.this, "您选择了"+ PromoterID + ":" + PromoterName, Toast.LENGTH_SHORT).show();
				new AlertDialog.Builder(ManagerDeletePromoter.this)
				.setTitle("删除提示")
				.setMessage("删除后将不可恢复，真的要删除吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {  
                    	
                    	// Same worker pattern as search: recheck the manager name, then submit the
                    	// delete for this promoter in the stored town. For example, ID 9 and
                    	// TownID 3 give ManagerDeletePromoter/9/3.
                    	thread = new Thread(new Runnable(){

    						@Override
    						public void run() {
    							Looper.prepare();
    							keepLooper();
    							ManagerAccess access = new ManagerAccess();
    							if(access.ManagerAccessByName(ManagerName))
    							{
    								DataSubmit submit = new DataSubmit();
        							String Result = submit.SubmitData("ManagerDeletePromoter/" + PromoterID + "/" + TownID);
        							// Only the exact replies OK and NO get a message; any other
        							// reply shows nothing. On OK a new instance of this screen is
        							// started, and it opens with an empty list until the manager
        							// searches again.
        							if(Result.equals("OK"))
        							{
        								Toast.makeText(ManagerDeletePromoter.this, "删除推广员成功！", Toast.LENGTH_LONG).show();
        								Intent intent = new Intent(ManagerDeletePromoter.this, ManagerDeletePromoter.class);
        								startActivity(intent);
        							}else if(Result.equals("NO"))
        							{
        								Toast.makeText(ManagerDeletePromoter.this, "删除推广员失败了！", Toast.LENGTH_SHORT).show();
        							}
    							}else
    							{
    								Toast.makeText(ManagerDeletePromoter.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
    							}
    							Looper.loop();
    						}
    						
    					});
    					
    					thread.start();  
                    }  
                })  
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) { 
                    	
                    }  
                })  
                .show();
			}
		});
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		// Inflates the admin menu, the same one ManagerDisablePromoter uses.
		inflater.inflate(R.menu.admin, menu);	//填充选项菜单
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Items 1 to 5 open other manager screens directly; items 6 and 7 ask first. Returning
		// true for every item marks the selection as handled, including unknown ids.
		if(item.getItemId() == R.id.sub_item1)
		{
			Intent intent = new Intent(this, ManagerManagerCenter.class);
			startActivity(intent);
		}else if(item.getItemId() == R.id.sub_item2)
		{
			Intent intent = new Intent(this, ManagerManagerInfo.class);
			startActivity(intent);
		}else if(item.getItemId() == R.id.sub_item3)
		{
			Intent intent = new Intent(this, ManagerVerifyInfo.class);
			startActivity(intent);
		}else if(item.getItemId() == R.id.sub_item4)
		{
			Intent intent = new Intent(this, ManagerDeleteInfo.class);
			startActivity(intent);
		}else if(item.getItemId() == R.id.sub_item5)
		{
			Intent intent = new Intent(this, ManagerTotalInfo.class);
			startActivity(intent);
		}else if(item.getItemId() == R.id.sub_item6)	//返回首页
		{
			new AlertDialog.Builder(ManagerDeletePromoter.this)
			.setTitle("返回首页")
			.setMessage("确定要返回首页吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {
                	Intent intent = new Intent(getApplicationContext(), WeiDian.class);
    				startActivity(intent);
    				}  
            })  
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) { 
                	
                }  
            })  
            .show();  
		}else if(item.getItemId() == R.id.sub_item7)
		{
			new AlertDialog.Builder(ManagerDeletePromoter.this)
			.setTitle("退出系统")
			.setMessage("真的要退出系统吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
					// Sends the user to the launcher, then System.exit(0) ends the whole process,
					// not just this screen.
					Intent intent = new Intent(Intent.ACTION_MAIN);  
					intent.addCategory(Intent.CATEGORY_HOME);  
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
					startActivity(intent);  
					System.exit(0);
                	  
                }  
            })  
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) { 
                	
                }  
            })  
            .show();  
		}
		return true;
	}
	

	/**
	 * Sets destroyed and quits every registered worker looper, so those threads leave
	 * Looper.loop() and end. A worker that registers later is quit by keepLooper instead.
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
