/*
 * Lists the store categories of one department and lets the member pick one to continue to store
 * creation. onCreate reads the department ID and name from the intent extras, shows the name, and
 * starts a worker thread that requests that department's categories. mHandler receives the flat
 * string array on the main thread, and FillData shows it in the list. Tapping a category opens a
 * confirmation dialog; confirming starts AddStorePicture with the department's and category's IDs
 * and names.
 */
package com.star.weidian.OwnerCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCategory extends Activity {
	/**
	 * Holds the single category-request worker so that onStop can interrupt it.
	 */
	Thread thread;

	@SuppressLint("HandlerLeak")
	Handler mHandler=new Handler(){
		public void handleMessage(Message msg){				
	        super.handleMessage(msg);	        
	        try{
	        	String[] data=(String[])msg.obj;	        	
	        	// A null result means the request failed. The toast is shown in place of filling
	        	// the list, which would otherwise throw on data.length.
	        	if (data==null) {
	        		Toast.makeText(SelectCategory.this, "数据加载失败！",Toast.LENGTH_SHORT).show();
	        		return;
	        	}
	        	FillData(data);
	        } catch(Exception e){e.printStackTrace();} 
	     }
	  };
	  
	/**
	 * Data arrives as ID, name pairs, so four strings give two rows. An odd length throws on the
	 * last ID; mHandler only logs the exception, and no adapter is set.
	 */
	public void FillData(String[] data){
		List<Map<String, Object>> list= new ArrayList<Map<String, Object>>();
		for(int i=0;i<data.length;i+=2)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", data[i]);
			map.put("Name", data[i+1]);
			list.add(map);
		}
		ListAdapter Adapter = new ListAdapter(SelectCategory.this, list, 
				R.layout.global_list_items, 
				new String[] { "ID", "Name" },
				new int[] { R.id.IDTV, R.id.NameTV });
	    ListView listView = (ListView) findViewById(R.id.CategoryLV);
		listView.setAdapter(Adapter);
	 }

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ownercenter_select_category);
		/*********登录验证************/
		new LoginVerify().MemberLoginVerify(SelectCategory.this);
		// Expects the starting intent to carry DepartmentID and DepartmentName extras. If the
		// intent has no extras at all, bd is null and getString throws.
		Bundle bd=this.getIntent().getExtras();
		final String DepartID=bd.getString("DepartmentID");
		final String DepartName=bd.getString("DepartmentName");
		final TextView DepartmentNametv=(TextView) findViewById(R.id.DepartmentNameTV);
		DepartmentNametv.setText(DepartName);
		//向服务器发送请求		
		if(new GetNetState().IsConnected(this))
		{			
			 thread = new Thread(new Runnable(){
				@Override
				 public void run() {
		            Looper.prepare();
		            // The request path is the query name followed by the department ID.
		            String[] data=new DataReturn().ReturnData("SelectCategoryByDepartmentID"+"/"+DepartID);
		            Message msg=mHandler.obtainMessage();  
		            msg.obj=data;  
		            mHandler.sendMessage(msg); 
		            // The looper is quit before loop() is entered, so loop() returns at once and
		            // the thread ends right after posting.
		            Looper.myLooper().quit();
		            Looper.loop();  	
				 }
			 });
			thread.start(); 
		}
		else
			Toast.makeText(SelectCategory.this, "网络无法连接！",Toast.LENGTH_SHORT).show();
		
		// The listener is attached before any rows arrive; getItemAtPosition returns the map that
		// FillData built for the tapped row.
		final ListView listView = (ListView) findViewById(R.id.CategoryLV);
		listView.setOnItemClickListener(new ListView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 通过点击的位置，获得之前选定的ID、Name值
				Map<String,Object> item = (Map<String,Object>) listView.getItemAtPosition(arg2);
				final String CategoryID = item.get("ID").toString();
				final String CategoryName = item.get("Name").toString();
				// Nothing starts until the user confirms; the cancel button only closes the
				// dialog.
				new AlertDialog.Builder(SelectCategory.this) 
				           .setTitle("添加商店提示：") 
				           .setMessage("请您先走到商店门口，并打开手机GPS功能，再进行添加商店操作。") 
				           .setPositiveButton("确定", 
				              new DialogInterface.OnClickListener() { 
				              public void onClick(DialogInterface dialog, int which) {  
				            	  // 将要传递的数据存放到一个 Bundle 对象中，再把此 Bundle 对象放到 Intent 中
				      			Intent intent= new Intent();
									intent.setClass(SelectCategory.this,
											AddStorePicture.class);
									
									// Passes the department on unchanged, together with the chosen
									// category, under the same keys this screen read.
									Bundle bd = new Bundle();
									bd.putString("DepartmentID", DepartID);
									bd.putString("DepartmentName", DepartName);
									bd.putString("CategoryID", CategoryID);
									bd.putString("CategoryName", CategoryName);
									intent.putExtras(bd);
									SelectCategory.this.startActivity(intent);//这个是关键代码，实现跳转
				            	 
						 			// Shown after startActivity as a note of the chosen category
						 			// ID and name.
						 			Toast.makeText(SelectCategory.this, "您选择了"+CategoryID+":"+CategoryName, Toast.LENGTH_SHORT).show();
				              }
				           }) 
				           .setNegativeButton("取消", 
				              new DialogInterface.OnClickListener() { 
				                 public void onClick(DialogInterface dialog, int which) {  
				                 } 
				             }).show(); 
			}
		});
	}
		
	  
	  public void finish(){ 
		 super.finish();	}
	  protected void onPause(){ 
		 super.onPause();		}
	  @Override
	  protected void onStop() {
		super.onStop();
		if (thread!=null)
		{
			thread.interrupt();
			thread = null;
		}
	  }
	  
	  @Override
	  protected void onDestroy() {
		 super.onDestroy();	}
	  @Override
	  public boolean onCreateOptionsMenu(Menu menu){
	    MenuInflater menuMenuInflater = new MenuInflater(this);
	    menuMenuInflater.inflate(R.menu.app_menu, menu);
	    return true;
	  }
	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
		new AppMenu().ShowMenu(this,item);
	    return true;
	}
}
