/*
 * Lets the member pick a department and then one of its store categories from two spinners before
 * continuing to take a store picture. onCreate starts a worker that requests the department list,
 * and dHandler hands the result to FillDepartmentData. Selecting a department copies its ID and
 * name into text views, clears the category fields and spinner, and starts a worker whose result
 * cHandler passes to FillCategoryData. Selecting a category copies its ID and name the same way.
 * The button reads those four text views and starts AddStorePicture2 with them only if both IDs
 * are set.
 */
package com.star.weidian.OwnerCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCategory2 extends Activity {
	/**
	 * Holds the last started worker; each department selection replaces it, so onStop interrupts
	 * only the newest request.
	 */
	Thread thread;
	
	@BindView(R.id.topbar) QMUITopBarLayout mTopBar;
	
	/**
	 * Needs mTopBar, so onCreate calls it only after ButterKnife.bind.
	 */
	private void initTopBar() {
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo , 0).setOnClickListener(new OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 //点击主页面左上角图标按钮，退出当前Activity
				 SelectCategory2.this.finish();
	            }
        });
	    mTopBar.setTitle("选择商店类别");
	    mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 //点击右上角按钮，进入ReturnCenter
	        	 Intent intent=new Intent(SelectCategory2.this,ReturnCenter.class);
	       		 startActivity(intent);
	          }
	    });		    
	}

	/**
	 * Main-thread receiver for the department list. The worker posts only non-null results, so a
	 * failed request leaves the spinner empty and shows no message.
	 */
	@SuppressLint("HandlerLeak")
	Handler dHandler=new Handler(){
		public void handleMessage(Message msg){				
	        super.handleMessage(msg);	        
	        try{
	        	String[] data=(String[])msg.obj;	        	
	        	FillDepartmentData(data);
	        } catch(Exception e){e.printStackTrace();} 
	     }
	  };
	  
	/**
	 * Pairs of strings become rows keyed dID and dName, so six strings make three departments.
	 * Once a spinner has items it reports its first item as selected, which starts the category
	 * request for that department without a tap.
	 */
	public void FillDepartmentData(String[] data){
		List<Map<String, Object>> list= new ArrayList<Map<String, Object>>();
		for(int i=0;i<data.length;i+=2)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("dID", data[i]);
			map.put("dName", data[i+1]);
			list.add(map);
		}
		SpinnerAdapter Adapter = new SpinnerAdapter(SelectCategory2.this, list, 
				R.layout.global_spinner_items, 
				new String[] { "dID", "dName" },
				new int[] { R.id.itemsTitle, R.id.itemsText });
	    Spinner spinner = (Spinner) findViewById(R.id.DepartmentSP);
	    spinner.setAdapter(Adapter);
	 }
	
	/**
	 * Works like dHandler but for the category spinner; exceptions from malformed data are only
	 * logged.
	 */
	@SuppressLint("HandlerLeak")
	Handler cHandler=new Handler(){
		public void handleMessage(Message msg){				
	        super.handleMessage(msg);	        
	        try{
	        	String[] data=(String[])msg.obj;	        	
	        	FillCategoryData(data);
	        } catch(Exception e){e.printStackTrace();} 
	     }
	  };
	  
	/**
	 * Uses the keys cID and cName, which the category listener reads back. An empty array gives an
	 * adapter with no rows, which clears the spinner.
	 */
	public void FillCategoryData(String[] data){
		List<Map<String, Object>> list= new ArrayList<Map<String, Object>>();
		for(int i=0;i<data.length;i+=2)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("cID", data[i]);
			map.put("cName", data[i+1]);
			list.add(map);
		}
		SpinnerAdapter Adapter = new SpinnerAdapter(SelectCategory2.this, list, 
				R.layout.global_spinner_items, 
				new String[] { "cID", "cName" },
				new int[] { R.id.itemsTitle, R.id.itemsText });
	    Spinner spinner = (Spinner) findViewById(R.id.CategorySP);
	    spinner.setAdapter(Adapter);
	 }

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置状态栏透明
		QMUIStatusBarHelper.translucent(this);
		//使用 inflate() 放大布局文件
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		//inflate 函数把 xml 文件转换成 View 实例
		View rootView = layoutInflater.inflate(R.layout.ownercenter_select_category2, null);
		ButterKnife.bind(SelectCategory2.this,rootView);
		initTopBar();
		setContentView(rootView);
		/*********登录验证************/
		new LoginVerify().MemberLoginVerify(SelectCategory2.this);
		// These four views carry the current selection from the spinner listeners to the button
		// handler.
		final TextView DepartmentIDtv=(TextView) findViewById(R.id.DepartmentIDTV);
		final TextView DepartmentNametv=(TextView) findViewById(R.id.DepartmentNameTV);
		final TextView CategoryIDtv=(TextView) findViewById(R.id.CategoryIDTV);
		final TextView CategoryNametv=(TextView) findViewById(R.id.CategoryNameTV);
		//向服务器发送请求		
		if(new GetNetState().IsConnected(this))
		{			
			 thread = new Thread(new Runnable(){
				@Override
				 public void run() {
		            Looper.prepare();
		            String[] data=new DataReturn().ReturnData("SelectAllDepartment");
		            // Only non-null data is posted; if the request fails, nothing reaches
		            // dHandler.
		            if(data!=null)
		            {
			            Message msg=dHandler.obtainMessage();
			            msg.obj=data;
			            dHandler.sendMessage(msg);
		            }
		            // Quitting before loop() makes loop() return at once, so the worker ends after
		            // its one request.
		            Looper.myLooper().quit();
		            Looper.loop();  	
				 }
			 });
			thread.start(); 
		}
		else
			Toast.makeText(SelectCategory2.this, "网络无法连接！",Toast.LENGTH_SHORT).show();
		
		final Spinner spinner = (Spinner) findViewById(R.id.DepartmentSP);
		spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//获取所点击的项目中的内容，存入内部隐藏的textview中
				Map<String,Object> item = (Map<String,Object>) spinner.getItemAtPosition(arg2);				
				DepartmentIDtv.setText(item.get("dID").toString());
				DepartmentNametv.setText(item.get("dName").toString());
				// Clearing the category fields and emptying the spinner first keeps a category
				// from the previous department from being submitted while the new list loads.
				CategoryIDtv.setText("");
				CategoryNametv.setText("");
				FillCategoryData(new String[0]);
				//当选择的部门发生变化时，向服务器获取对应的类别
				thread = new Thread(new Runnable(){
					@Override
					 public void run() {
			            Looper.prepare();
			            // Reads the department ID written just above; the request path is the
			            // query name followed by that ID.
			            String[] data=new DataReturn().ReturnData("SelectCategoryByDepartmentID"+"/"+DepartmentIDtv.getText().toString());
			            if(data!=null)
			            {
			            	Message msg=cHandler.obtainMessage();  
			            	msg.obj=data;  
			            	cHandler.sendMessage(msg);
			            }
			            Looper.myLooper().quit();
			            Looper.loop();
					}
				});
				// Replaces the thread field, so onStop can no longer reach earlier category
				// workers.
				thread.start();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		final Spinner spinner2 = (Spinner) findViewById(R.id.CategorySP);
		spinner2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//获取所点击的项目中的内容，存入内部隐藏的textview中
				Map<String,Object> item = (Map<String,Object>) spinner2.getItemAtPosition(arg2);				
				// Overwritten each time a category is picked, including the first item the spinner
				// reports after a new list is set.
				CategoryIDtv.setText(item.get("cID").toString());
				CategoryNametv.setText(item.get("cName").toString());
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		Button btn = (Button) findViewById(R.id.PictureBT);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				String DepartmentID = DepartmentIDtv.getText().toString();
				String DepartmentName = DepartmentNametv.getText().toString();
				String CategoryID = CategoryIDtv.getText().toString();
				String CategoryName = CategoryNametv.getText().toString();
				// Only the IDs are checked. If either is empty, for example after a department
				// change but before the categories load, the button does nothing but warn.
				if(DepartmentID.equals("")||CategoryID.equals("")){ 
					Toast.makeText(SelectCategory2.this, "请您选择完整的信息!",Toast.LENGTH_SHORT).show(); 
				}
				else{// 将要传递的数据存放到一个 Bundle 对象中，再把此 Bundle 对象放到 Intent 中
		  			Intent intent= new Intent();
						intent.setClass(SelectCategory2.this,
								AddStorePicture2.class);
						
						// Sends the same four keys that SelectCategory passes on, here to
						// AddStorePicture2.
						Bundle bd = new Bundle();
						bd.putString("DepartmentID", DepartmentID);
						bd.putString("DepartmentName", DepartmentName);
						bd.putString("CategoryID", CategoryID);
						bd.putString("CategoryName", CategoryName);
						intent.putExtras(bd);
						SelectCategory2.this.startActivity(intent);//这个是关键代码，实现跳转
				}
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
		// Interrupts only the newest worker and then clears the field.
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
