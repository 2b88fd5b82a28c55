/*
 * Lists the unhandled goods-delivery orders for the deliverer's town in pages of ten and loads
 * more when the list is scrolled to its end. onCreate requests page one on a worker thread, and
 * mHandler hands the reply to FillData. FillData builds the list, the adapter and the progress
 * footer, and only then registers the scroll listener. onScroll records the last visible row,
 * onScrollStateChanged requests the next page, and mHandler2 appends it through FillData2. Tapping
 * an order opens DelivererGoodsDeliverDetail with its ID.
 */
package com.star.weidian.DelivererShopper;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.GoodsDeliverListAdapter;
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelivererUnhandledGoodsDeliver extends Activity implements AbsListView.OnScrollListener {
	
	/**
	 * Holds only the newest request thread, which onStop interrupts.
	 */
	Thread thread;
	private String TownID;
	private String DelivererName;
	private ListView listView;
	private View moreView;  
	private ProgressBar pg;
	private List<Map<String, Object>> list;
	private GoodsDeliverListAdapter Adapter;
	/**
	 * One-based page index; it is advanced before each extra page request and stepped back when
	 * that request cannot be sent or its reply fails to parse.
	 */
	private int CurrentPage=1;
    private int PageSize=10; //每页10条数据
    /**
     * List position of the last visible row, counting the footer, as computed in onScroll.
     */
    private int lastVisibleIndex;
    /**
     * True from sending a page request until mHandler2 receives the reply, so scrolling to the
     * bottom again does not request the same page twice.
     */
    private boolean isLoading;
    
	QMUITopBarLayout mTopBar;
	
	private void initTopBar() {
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
		        finish();
			}
		});
		mTopBar.setTitle("未处理运货订单");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(DelivererUnhandledGoodsDeliver.this,ReturnDelivererCenter.class);
				startActivity(intent);
			}
		});
	}
    
	/**
	 * A null or malformed first page throws inside FillData and is only printed; the list, adapter
	 * and scroll listener are then never set up, so no further pages can load.
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			try {
				String[] myData=(String[])msg.obj;
				FillData(myData);
			}catch (Exception ex){
				ex.printStackTrace();
			}

		}
	};
	
	Handler mHandler2=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// Cleared before parsing, so a failed reply still lets the next scroll retry.
			isLoading=false;
			try {
				String[] myData=(String[]) msg.obj;
				FillData2(myData);
			}catch (Exception ex){
				ex.printStackTrace();
				pg.setVisibility(View.GONE);
				// Undoes the page advance so the failed page is requested again.
				CurrentPage=CurrentPage-1;
			}


		}
	};
	
	public void FillData(String[] myData){

		list=new ArrayList<Map<String,Object>>();
		// Each record is six consecutive strings, so a reply of 12 strings gives two rows.
		for(int i=0;i<myData.length;i+=6){	
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("GoodsDeliverID", myData[i]);
			map.put("PostTool", myData[i+1]);
			map.put("PostCountry", myData[i+2]);
			map.put("PostDistance", myData[i+3]);
			map.put("PostFee", myData[i+4]);
			map.put("RegisterTime", myData[i+5]);
			list.add(map);
		}
		
		listView=(ListView)findViewById(R.id.GoodsDeliverLV);
		Adapter=new GoodsDeliverListAdapter(this,list, R.layout.global_goods_deliver_list_items,
    	    	        new String[]{"GoodsDeliverID", "PostTool", "PostCountry", "PostDistance", "PostFee","RegisterTime"}, 
    	    	        new int[]{R.id.IDTV, R.id.PostToolTV, R.id.PostCountryTV, R.id.PostDistanceTV, R.id.PostFeeTV, R.id.RegisterTimeTV}
    				);
		// The footer holds the progress bar; addFooterView without data makes getItemAtPosition
		// return null for it, which the item click listener checks.
		moreView=getLayoutInflater().inflate(R.layout.global_more_data, null);
        pg=(ProgressBar)moreView.findViewById(R.id.pg);
		listView.addFooterView(moreView);
        listView.setAdapter(Adapter);
        pg.setVisibility(View.GONE); 
        // Registered only here, so onScrollStateChanged never runs before Adapter exists.
        listView.setOnScrollListener(this);
	}
	
	/**
	 * Appends to the same list object the adapter was built on, so notifyDataSetChanged shows the
	 * new rows below the old ones.
	 */
	public void FillData2(String[] myData){
		for(int i=0;i<myData.length;i+=6){	
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("GoodsDeliverID", myData[i]);
			map.put("PostTool", myData[i+1]);
			map.put("PostCountry", myData[i+2]);
			map.put("PostDistance", myData[i+3]);
			map.put("PostFee", myData[i+4]);
			map.put("RegisterTime", myData[i+5]);
			list.add(map);
		}	
    	Adapter.notifyDataSetChanged();
        pg.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		View root = LayoutInflater.from(this).inflate(R.layout.deliverershopper_unhandled_goods_deliver,null);
		ButterKnife.bind(this, root);
		initTopBar();
		setContentView(root);
		
		// Missing preferences give empty strings, and an empty TownID is still placed in the
		// request path.
		SharedPreferences mSharedPreferences=this.getSharedPreferences("TownID",DelivererUnhandledGoodsDeliver.MODE_PRIVATE);
        TownID=mSharedPreferences.getString("TownID","");
        
        SharedPreferences mSharedPreferences2=this.getSharedPreferences("DelivererName",DelivererUnhandledGoodsDeliver.MODE_PRIVATE);
        DelivererName=mSharedPreferences2.getString("DelivererName","");
        
        final String RecTownID=TownID;
    	
        
        
        //获取网络状态
        GetNetState mGetNetState=new GetNetState();      
        if(mGetNetState.IsConnected(DelivererUnhandledGoodsDeliver.this)){   
	    	thread=new Thread(new Runnable(){
	    	    @Override
	    	    public void run(){
	    	    	Looper.prepare();
	    	    	DataReturn m=new DataReturn();
	    	    	// The path carries town, page and page size, so the first request ends in
	    	    	// TownID/1/10.
	    	    	String[] myData=m.ReturnData("ProDelivererGetGoodsDeliverByTownID/"+RecTownID+"/"+CurrentPage+"/"+PageSize);
	    	    	Message msg = mHandler.obtainMessage();
					msg.obj = myData;
					mHandler.sendMessage(msg);  
	    	    	Looper.myLooper().quit();
	    	    	Looper.loop();
	    	    }
	        }); 
		    thread.start(); 
        }
        else{
        	Toast.makeText(DelivererUnhandledGoodsDeliver.this, "网络无法连接！", Toast.LENGTH_SHORT).show(); 
        } 
        
        
        // This is the same ListView that FillData fills later; the click listener is attached
        // before any data arrives.
        final ListView slistView=(ListView)findViewById(R.id.GoodsDeliverLV);
        
        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id){    
        		Map selectedItem = (Map) slistView.getItemAtPosition(position);
        		// Tapping the footer yields null and is ignored.
        		if (selectedItem == null) {
        			return;
        		}
        		String GoodsDeliverID=selectedItem.get("GoodsDeliverID").toString(); 
	
        		Intent intent=new Intent(DelivererUnhandledGoodsDeliver.this,DelivererGoodsDeliverDetail.class);
        		Bundle mBundle=new Bundle();
	   			mBundle.putString("GoodsDeliverID",GoodsDeliverID);
	   			intent.putExtras(mBundle);
	   			startActivity(intent);
        	}
        	
        });
	}
	
	/**
	 * With ten rows plus the footer, firstVisibleItem 3 and visibleItemCount 8 give
	 * lastVisibleIndex 10, which is the footer's position.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 最后一个可见条目的索引
	    lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * Adapter.getCount counts data rows only, so equality with lastVisibleIndex means the footer
	 * is on screen once scrolling stops.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 判断滚动到底部  
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE  
                && lastVisibleIndex == Adapter.getCount() && !isLoading) {  
            pg.setVisibility(View.VISIBLE); 
            CurrentPage=CurrentPage+1;
            
          //获取网络状态
            GetNetState mGetNetState=new GetNetState();      
            if(mGetNetState.IsConnected(DelivererUnhandledGoodsDeliver.this)){   
	            isLoading=true;
	            thread=new Thread(new Runnable(){
	        	    @Override
	        	    public void run(){
	        	    	Looper.prepare();
	        	    	DataReturn m=new DataReturn();
	        	    	// Reads TownID and CurrentPage when the worker runs, after CurrentPage has
	        	    	// already been advanced.
	        	    	String[] myData=m.ReturnData("ProDelivererGetGoodsDeliverByTownID/"+TownID+"/"+CurrentPage+"/"+PageSize);
	        	    	Message msg = mHandler2.obtainMessage();
	    				msg.obj = myData;
	    				mHandler2.sendMessage(msg);    	    
	        	    	Looper.myLooper().quit();
	        	    	Looper.loop();
	        	    }
	            }); 
	    	    thread.start();
            }
            else{
            	// No connection: hide the progress bar and undo the page advance; isLoading was
            	// never set.
            	pg.setVisibility(View.GONE);
            	CurrentPage=CurrentPage-1;
            	Toast.makeText(DelivererUnhandledGoodsDeliver.this, "网络无法连接！", Toast.LENGTH_SHORT).show(); 
            } 
        }
	}
	
	@Override
	public void finish(){  
	    super.finish();     
	}

	@Override
	protected void onPause() {
		super.onPause();	
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		//停止线程
		if(this.thread != null){
			// Interrupts only the latest request thread and drops the reference; earlier threads
			// are not tracked.
			this.thread.interrupt();
			thread=null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
        MenuInflater inflater = new MenuInflater(this);  
        inflater.inflate(R.menu.app_menu, menu);
        return true;               
    }  
      
    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {  
        // Every item is passed to AppMenu.ShowMenu and reported as handled.
        AppMenu mAppMenu=new AppMenu();
        mAppMenu.ShowMenu(this, item);
        return true;  
    }
}
