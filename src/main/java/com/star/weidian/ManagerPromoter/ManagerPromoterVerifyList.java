/*
 * Lists the store verifications recorded for one promoter. A worker checks the saved manager name,
 * asks the server for that promoter's verifications and posts the flat String[] reply to mHandler,
 * whose FillData turns each group of ten values into a list row. Tapping a row opens
 * ManagerPromoterVerifyDetail with that row's VerifyID and StoreID. The worker prepares a Looper
 * so it can show a Toast, registers it through keepLooper, and waits in Looper.loop() until
 * onDestroy quits it.
 */
package com.star.weidian.ManagerPromoter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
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

public class ManagerPromoterVerifyList extends Activity
{
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Guarded by the loopers lock; once it is true, keepLooper quits any new looper instead of
	 * keeping it.
	 */
	private boolean destroyed;

	/**
	 * Called on the worker after Looper.prepare(); quitting before loop() starts makes that loop()
	 * return at once.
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

	Thread thread;
	/**
	 * Built in a field initializer while the Activity is created on the main thread, so messages
	 * are handled there; msg.obj must be the String[] reply.
	 */
	Handler mHandler=new Handler(){
	    //消息处理
		@Override
		public void handleMessage(Message msg){
	     	super.handleMessage(msg);
	     	// Any exception from the cast or from FillData is printed and the list stays as it
	     	// was, for example a null reply or a length that is not a multiple of ten.
	     	try{
	     		String[] str = (String[])msg.obj;
	     		//调用填充数据的方法
	     		FillData(str);		     		
	         }catch(Exception e){
	     		e.printStackTrace();
	     	}
		}
	};
	
	//方法，填充数据（要填充到ListView的数据都是从此方法传递过来的str）
	public void FillData(String[] str){
		// A fresh list and adapter are built on every call, so a second call replaces the rows
		// rather than adding to them.
		List<Map<String, Object>> data=new ArrayList<Map<String, Object>>();
		// Reads the reply as records of ten values each: a 20-element array gives two rows, from
		// indices 0 to 9 and 10 to 19. An empty array gives an empty list, and a partial last
		// record throws before the adapter is set.
		for(int i=0;i<str.length;i+=10)
		{
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("VerifyID", str[i]);
			map.put("StoreID", str[i+1]);
			map.put("StoreName", str[i+2]);
			map.put("Creator", str[i+3]);
			map.put("Member", str[i+4]);
			map.put("Value", str[i+5]);
			map.put("IsPay", str[i+6]);
			map.put("IsVerify", str[i+7]);
			map.put("IsBuyback", str[i+8]);
			map.put("Promoter", str[i+9]);
			data.add(map);
		}
		
		// The key array and the view id array share one order, so key k goes with view id k; keep
		// them aligned when a field is added.
		ManagerLocalVerifyAdapter zva=new ManagerLocalVerifyAdapter(
				ManagerPromoterVerifyList.this, data,
				R.layout.managerpromoter_local_verify_items, 
				new String[]{"VerifyID","StoreID","StoreName","Creator","Member","Value","IsPay","IsVerify","IsBuyback","Promoter"},
				new int[]{R.id.VerifyIDTV,R.id.StoreIDTV,R.id.StoreNameTV,R.id.CreatorTV,R.id.MemberTV,R.id.StoreValueTV,R.id.IsPayTV,R.id.IsVerifyTV,R.id.IsBuybackTV,R.id.PromoterNameTV});
		ListView VerifyLV=(ListView)findViewById(R.id.VerifyLV);
		VerifyLV.setAdapter(zva);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//获取主布局
		setContentView(R.layout.managerpromoter_promoter_verify_list);//视图填充,将主布局填充到Activity
		new LoginVerify().ManagerLoginVerify(this);
		Bundle bundle=this.getIntent().getExtras();
		bundle.getString("PromoterID");
		// Added to the server query path as it is.
		final String PromoterName=bundle.getString("PromoterName");
		final GetNetState gns=new GetNetState();
		// Without a connection no worker starts and a Toast is shown; the click listener below is
		// still set up, but the list has no rows.
		if (gns.IsConnected(ManagerPromoterVerifyList.this)==true)
		{
			thread=new Thread(new Runnable(){				
				@Override
				public void run() {
				    // Needed for Toast.makeText on this worker, and it must come before
				    // keepLooper.
				    Looper.prepare();
				    keepLooper();
				    SharedPreferences sp=getSharedPreferences("ManagerName", Context.MODE_PRIVATE);
				    // Read on the worker with an empty string as the default when no name was
				    // saved.
				    String ManagerName=sp.getString("ManagerName", "");
				    ManagerAccess ma=new ManagerAccess();
					Boolean b=ma.ManagerAccessByName(ManagerName);
					if(b==true)
					{
						DataReturn dr=new DataReturn();
						String[] str=dr.ReturnData("ManagerGetVerifyByPromoterName/"+PromoterName);
						//把要显示的值与Handler绑定
						Message message = mHandler.obtainMessage();
						// The whole reply goes to mHandler as msg.obj; FillData then splits it
						// into rows.
						message.obj = str;
						mHandler.sendMessage(message);
					}else
					{
						Toast.makeText(ManagerPromoterVerifyList.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
					}
				    // Blocks until onDestroy, or keepLooper on a destroyed screen, quits this
				    // looper.
				    Looper.loop();  
				}
			});
			//开始执行子线程
			thread.start();		
		}else
		{
			Toast.makeText(ManagerPromoterVerifyList.this, "很抱歉，您还没有打开网络！", Toast.LENGTH_SHORT).show();
		}	
		
		//获取listview
		ListView sListView=(ListView)findViewById(R.id.VerifyLV);
		//ListView的点击事件
		sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{     	 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				//当点击item时获得点击的item数据（map）
				Map<String, Object> itemmap;
				//获取当前点击的某一显示项
				itemmap = (Map<String, Object>) sListView.getItemAtPosition(position);
				//取得认证编号
				String VerifyID=itemmap.get("VerifyID").toString();
				//取得店编号
				String StoreID=itemmap.get("StoreID").toString();
				//从当前页面跳转到认证详细信息页面
				Intent intent=new Intent(ManagerPromoterVerifyList.this,ManagerPromoterVerifyDetail.class);
				Bundle bundle=new Bundle();
				bundle.putString("VerifyID", VerifyID);
				bundle.putString("StoreID", StoreID);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater=new MenuInflater(this);
		// Same admin menu as the other manager screens.
		inflater.inflate(R.menu.admin, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Opens one of five screens, or asks before going home or exiting; returns true for every
		// item.
		if(item.getItemId()==R.id.sub_item1)
		{
			Intent intent=new Intent(ManagerPromoterVerifyList.this,ManagerManagerCenter.class);
    		startActivity(intent);	
		}else if(item.getItemId()==R.id.sub_item2)
		{
			Intent intent=new Intent(ManagerPromoterVerifyList.this,ManagerManagerInfo.class);
    		startActivity(intent);
		} else if (item.getItemId()==R.id.sub_item3) 
		{
			Intent intent=new Intent(ManagerPromoterVerifyList.this,ManagerVerifyInfo.class);
    		startActivity(intent);
		} else if (item.getItemId()==R.id.sub_item4) 
		{
			Intent intent=new Intent(ManagerPromoterVerifyList.this,ManagerDeleteInfo.class);
    		startActivity(intent);
		} else if (item.getItemId()==R.id.sub_item5) 
		{
			Intent intent=new Intent(ManagerPromoterVerifyList.this,ManagerTotalInfo.class);
    		startActivity(intent);
		} else if (item.getItemId()==R.id.sub_item6) 
		{
			 new AlertDialog.Builder(this).setTitle("返回首页").setMessage("确定要返回首页吗？")
	    		.setPositiveButton("确定", new DialogInterface.OnClickListener()
	       			{
	            		@Override
						public void onClick(DialogInterface dialog, int which) 
						{
	            			Intent intent=new Intent(ManagerPromoterVerifyList.this.getApplicationContext(),WeiDian.class);
		    				startActivity(intent);
	        			}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() 
					{
	            		@Override
						public void onClick(DialogInterface dialog, int which) {
	            			return;
	            		}
					}).show();
		} else if (item.getItemId()==R.id.sub_item7) 
		{
			new AlertDialog.Builder(this).setTitle("退出系统").setMessage("真的要退出系统吗？")
    		.setPositiveButton("确定", new DialogInterface.OnClickListener()
       			{
            		@Override
					public void onClick(DialogInterface dialog, int which) 
					{
	                		// Goes to the home screen and then ends the process with
	                		// System.exit(0).
	                		Intent intent = new Intent(Intent.ACTION_MAIN);
	         			intent.addCategory(Intent.CATEGORY_HOME);
	         			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	         			startActivity(intent);   
	         			System.exit(0);
        			}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() 
				{
            		@Override
					public void onClick(DialogInterface dialog, int which) {
            			return;
            		}
				}).show();
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized (loopers) {
			// Same lock as keepLooper, so the worker is either quit here or quits itself on
			// registering.
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
