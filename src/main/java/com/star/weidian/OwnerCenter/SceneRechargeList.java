/*
 * Shows the current member's scene recharge records as a paged list that grows as the user
 * scrolls. onCreate reads the member ID from shared preferences and starts a worker thread that
 * requests page 1. The flat string array it returns reaches mHandler on the main thread, and
 * FillData turns it into rows and sets up the adapter, a footer progress bar and the scroll
 * listener. When scrolling stops on the footer, onScrollStateChanged requests the next page, which
 * mHandler2 appends through FillData2. CurrentPage, loading, list and Adapter are shared by these
 * steps, and tapping a row opens SceneRechargeDetail with that row's ID.
 */
package com.star.weidian.OwnerCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.RechargeListAdapter;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneRechargeList extends Activity implements OnScrollListener {
	private ListView listView;
	private RechargeListAdapter Adapter;
	/**
	 * Position of the last visible ListView item, with the footer counted, written by onScroll and
	 * read by onScrollStateChanged.
	 */
	private int lastVisibleIndex;
	private View moreView;
	private ProgressBar pg;
	/**
	 * 1-based page number sent to the server; it is raised before each further request and lowered
	 * again when that request fails.
	 */
	private int CurrentPage=1;
	private int PageSize=10;
	private String MemberID="";
	private List<Map<String, Object>> list;
	/**
	 * Holds only the most recently started worker, which is the one onStop interrupts.
	 */
	Thread thread = null;
	/**
	 * True while a next-page request is in flight, so further idle scroll events at the bottom do
	 * not start a second request.
	 */
	private boolean loading=false;
	
	@BindView(R.id.topbar) QMUITopBarLayout mTopBar;
	
	/**
	 * Must run after ButterKnife.bind, because mTopBar stays null until the binding sets it.
	 */
	private void initTopBar() {
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo , 0).setOnClickListener(new OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 //点击主页面左上角图标按钮，退出当前Activity
				 SceneRechargeList.this.finish();
	            }
        });
	    mTopBar.setTitle("场景充值");
	    mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 //点击右上角按钮，进入ReturnCenter
	        	 Intent intent=new Intent(SceneRechargeList.this,ReturnCenter.class);
	       		 startActivity(intent);
	          }
	    });		    
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler=new Handler(){
		public void handleMessage(Message msg){				
	        super.handleMessage(msg);	        
	        try{
	        	String[] data=(String[])msg.obj;
	        	FillData(data);
	        } catch(Exception e){
	        	e.printStackTrace();
	        	if(msg.obj==null)
	        		Toast.makeText(SceneRechargeList.this, "数据加载失败！",Toast.LENGTH_SHORT).show();
	        } 
	     }
	  };
	  
	  /**
	   * Rebuilds list from scratch. The server data is a flat array with five strings per record
	   * (ID, Name, Month, Amount, Time), so 50 strings give 10 maps. If the length is not a
	   * multiple of five, the loop throws past the last full record before the adapter is created,
	   * so nothing is shown.
	   */
	  public void FillData(String[] data){
			list= new ArrayList<Map<String, Object>>();
			for(int i=0;i<data.length;i+=5)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ID", data[i]);
				map.put("Name", data[i+1]);
				map.put("Month", data[i+2]);
				map.put("Amount", data[i+3]);
				map.put("Time", data[i+4]);
				list.add(map);
			}
			
			listView = (ListView) findViewById(R.id.RechargeLV);
			Adapter = new RechargeListAdapter(this, list, 
					R.layout.global_recharge_list_items, 
					new String[] { "ID", "Name","Month","Amount","Time" },
					new int[] { R.id.IDTV, R.id.NameTV, R.id.MonthTV, R.id.AmountTV, R.id.TimeTV });	
			
			// The footer holds the progress bar that shows while more pages load. The scroll
			// listener is attached last, so onScrollStateChanged never runs with a null Adapter.
			moreView = getLayoutInflater().inflate(R.layout.global_more_data, null);
	        pg = (ProgressBar) moreView.findViewById(R.id.pg);
	        listView.addFooterView(moreView); 
	        listView.setAdapter(Adapter);
	        pg.setVisibility(View.GONE);
	        listView.setOnScrollListener(this);			
		}
	  
	 
	 
	 //当滚动到底部时，刷新Listview
	 @SuppressLint("HandlerLeak")
	 Handler mHandler2=new Handler(){
			// Receives each later page. loading is cleared first so that a failed page still lets
			// the next scroll retry. On an exception CurrentPage is stepped back: if page 3 fails,
			// CurrentPage returns to 2 and the next scroll asks for 3 again.
			public void handleMessage(Message msg){				
		        super.handleMessage(msg);	        
		        try{
		        	loading=false;
		        	String[] data=(String[])msg.obj;
		        	FillData2(data);
		        } catch(Exception e){
		        	e.printStackTrace();
		        	// A failed or empty page is asked for again on the next scroll.
		        	CurrentPage-=1;
		        	pg.setVisibility(View.GONE);
		        } 
		     }
		  };
		  
	  /**
	   * Appends records in the same five-string layout to the list the adapter already holds, then
	   * notifies the adapter so the new rows appear below the old ones. An empty array adds
	   * nothing but still hides the progress bar.
	   */
	  public void FillData2(String[] data){
			for(int i=0;i<data.length;i+=5)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ID", data[i]);
				map.put("Name", data[i+1]);
				map.put("Month", data[i+2]);
				map.put("Amount", data[i+3]);
				map.put("Time", data[i+4]);
				list.add(map);
			}
			Adapter.notifyDataSetChanged();
			pg.setVisibility(View.GONE);
		}
	  

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置状态栏透明
		QMUIStatusBarHelper.translucent(this);
		//使用 inflate() 放大布局文件
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		//inflate 函数把 xml 文件转换成 View 实例
		View rootView = layoutInflater.inflate(R.layout.ownercenter_scene_recharge_list, null);
		// Binding against the inflated root before setContentView fills mTopBar so that initTopBar
		// can use it.
		ButterKnife.bind(SceneRechargeList.this,rootView);
		initTopBar();
		setContentView(rootView);
		
		//获取当前会员的MemberID
		SharedPreferences settings=getSharedPreferences("MemberID", MODE_PRIVATE);
		// Falls back to an empty string when no member ID has been stored.
		MemberID=settings.getString("MemberID", "");
		//向服务器发送请求，请求充值列表		
		if(new GetNetState().IsConnected(this))
		{			
			 thread = new Thread(new Runnable(){
				@Override
				 public void run() {
		            // Gives the worker its own Looper; it is quit before loop(), so the thread ends
		            // after it has posted the result.
		            Looper.prepare();
		            // The request path is slash-separated: query name, member ID, page and page
		            // size, for example .../MemberID/1/10 for the first page.
		            String[] data=new DataReturn().ReturnData("ProGetSceneRechargeByMemberID"+"/"+MemberID+"/"+CurrentPage+"/"+PageSize);
		            Looper.myLooper().quit();
		            Message msg=mHandler.obtainMessage();  
		            msg.obj=data;  
		            mHandler.sendMessage(msg); 
		            Looper.loop();  					            
			 	}
			 });
			thread.start(); 
		}
		else
			Toast.makeText(SceneRechargeList.this, "网络无法连接！",Toast.LENGTH_SHORT).show();
		
		// This local variable shadows the listView field, which stays null until FillData assigns
		// it; both refer to the same RechargeLV view.
		ListView listView = (ListView) findViewById(R.id.RechargeLV);
		listView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 通过点击的位置，获得之前选定的ID值
				Map<String,Object> item = (Map<String,Object>) listView.getItemAtPosition(arg2);
				// The footer row carries no data item, so a tap on it returns here instead of
				// failing on item.get.
				if(item==null)
					return;
				String RechargeID = item.get("ID").toString();
				Intent intent = new Intent();
				intent.setClass(SceneRechargeList.this, SceneRechargeDetail.class);
				// 将要传递的数据存放到一个 Bundle 对象中，再把此 Bundle 对象放到 Intent 中
				Bundle bd=new Bundle();
				bd.putString("RechargeID", RechargeID);
				intent.putExtras(bd);
				SceneRechargeList.this.startActivity(intent);
			}
		});
	}
	
	//滚动到底部，刷新ListView
	@Override	
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) { 
		  // With 10 rows and the footer on screen, firstVisibleItem 3 and visibleItemCount 8 give
		  // index 10, which is the footer's position.
		  lastVisibleIndex = firstVisibleItem + visibleItemCount - 1; 
	}
	
	@Override	
	public void onScrollStateChanged(AbsListView view, int scrollState) { 
		 // Fires only when scrolling has stopped, no page is loading, and the last visible
		 // position equals the adapter count. With one adapter item per record, that position is
		 // the footer, directly after the last row.
		 if(scrollState==OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex==Adapter.getCount() && !loading){
			 if(new GetNetState().IsConnected(this))
			 {
			     pg.setVisibility(View.VISIBLE);
			     // Raised on the main thread before the worker starts, so the worker's request
			     // uses the new page number.
			     CurrentPage+=1;
			     loading=true;
			     thread = new Thread(new Runnable(){
					@Override
					 public void run() {
			            Looper.prepare();
			            String[] data=new DataReturn().ReturnData("ProGetSceneRechargeByMemberID"+"/"+MemberID+"/"+CurrentPage+"/"+PageSize);
			            Looper.myLooper().quit();
			            // Results go to mHandler2, which appends to the existing list instead of
			            // rebuilding it.
			            Message msg=mHandler2.obtainMessage();  
			            msg.obj=data;  
			            mHandler2.sendMessage(msg); 
			            Looper.loop();  	
				 	}
				 });
				thread.start(); 
			 }
			 else
				 Toast.makeText(SceneRechargeList.this, "网络无法连接！",Toast.LENGTH_SHORT).show();
			 
		 }
	}
	
	public void finish() { 
		super.finish();	}
	protected void onPause(){ 
		super.onPause();	}
	@Override
	protected void onStop() {
		super.onStop();
		// Interrupts only the worker last stored in thread and then forgets it; earlier workers
		// are not tracked.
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
		// Every option is passed to the shared menu handler, and returning true marks the
		// selection as handled.
		new AppMenu().ShowMenu(this,item);
		return true;
	}
}
