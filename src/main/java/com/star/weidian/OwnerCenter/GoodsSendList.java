/*
 * Lists the signed-in owner's goods-send records ten at a time and opens GoodsSendDetail for a
 * tapped row. onCreate reads the town and member name from shared preferences and starts a worker
 * that fetches page 1. mHandler receives the flat string array on the UI thread, and FillData
 * builds the list, adapter, footer and scroll listener. When the list comes to rest with the
 * footer as its last visible row, onScrollStateChanged fetches the next page on a new worker, and
 * mHandler2 passes the reply to FillData2, which appends to the same list. CurrentPage, loading
 * and list are changed only on the UI thread.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.GoodsSendListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsSendList extends Activity implements AbsListView.OnScrollListener{
	
	@BindView(R.id.topbar) QMUITopBarLayout mTopBar;
	private void initTopBar(){
	        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	finish();
	            }
	        });
	        mTopBar.setTitle("货物单送列表");

	        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	Intent intent = new Intent(GoodsSendList.this , ReturnCenter.class);
	                startActivity(intent);
	            }
	        });
	    }

	/**
	 * One map per record, keyed by the six field names; FillData replaces it, FillData2 appends to
	 * it and the adapter reads it.
	 */
	private List<Map<String, Object>> list; 
	private String TownID;
	private String OwnerName;
	private ListView listView;  
	private GoodsSendListAdapter Adapter;  
	/**
	 * Position of the last row on screen, set by onScroll and compared with the adapter's row
	 * count to detect the footer.
	 */
	private int lastVisibleIndex; 
	/**
	 * Page number last requested, starting at 1; raised before each next-page request and lowered
	 * again if that reply cannot be used.
	 */
	private int CurrentPage=1;
	private int PageSize = 10;  
	private View bottomView;
    private TextView bottomTV;
    /**
     * True while a next-page request is in flight, so further scroll stops start no other;
     * mHandler2 resets it after success and failure alike.
     */
    private boolean loading;
    /**
     * Holds only the most recently started worker, which onStop interrupts.
     */
    Thread thread;
    
    /**
     * The reply is read as records of six consecutive strings: ID, post tool, distance, time, fee
     * and register time. For example, a 12-string reply gives two rows starting at indexes 0 and
     * 6. A null reply, or a length that is not a multiple of six, throws here; mHandler catches
     * it, and the adapter, footer and scroll listener are then never set up.
     */
    public void FillData(String[] getreturn)
    {
    	   list = new ArrayList<Map<String, Object>>();  
           for (int i = 0; i < getreturn.length; i=i+6) 
           {  
                Map<String, Object> map = new HashMap<String, Object>();  
                map.put("GoodsSendID", getreturn[i]);
                map.put("PostTool", getreturn[i+1]);  
                map.put("PostDistance", getreturn[i+2]);              
                map.put("PostTime", getreturn[i+3]); 
                map.put("PostFee", getreturn[i+4]);
                map.put("RegisterTime", getreturn[i+5]);
                list.add(map);  
           } 
           /* 获取ListView显示对象 */  
           listView = (ListView)GoodsSendList.this.findViewById(R.id.GoodsSendLV);  
           Adapter = new GoodsSendListAdapter(this //context  
           	,list   // ListView数据源  
           	,R.layout.global_goods_send_list_items  // ListView每一子项的样式  
           	,new String []{"GoodsSendID","PostTool","PostDistance","PostTime","PostFee","RegisterTime"}  // 数据源  
           	,new int[]{R.id.IDTV,R.id.PostToolTV,R.id.PostDistanceTV,R.id.PostTimeTV,R.id.PostFeeTV,R.id.RegisterTimeTV}); // ListView界面元素的ID
           // The footer holds the loading text and is added before setAdapter, which Android
           // versions before 4.4 require; it stays hidden until a next-page request starts.
           bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);  
           listView.addFooterView(bottomView);
           /* 将Adapter组装到listView */  
           listView.setAdapter(Adapter);  
           bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
           bottomTV.setVisibility(View.GONE);//隐藏要处理的id  
           // The scroll listener is attached only here, so paging cannot start before Adapter,
           // which onScrollStateChanged reads, exists.
           listView.setOnScrollListener(this);
    }
    
    
    
    /**
     * Created while the activity is built on the UI thread, so both handlers run there. An
     * exception from FillData is printed and the screen keeps what it had.
     */
    Handler mHandler = new Handler() {  
           @Override  
           public void handleMessage(Message msg) {  
                   super.handleMessage(msg); 
                   try
   		    	    {
				           String[] getreturn = (String[])msg.obj;
				           FillData(getreturn);
    		    	   }
    		    	   catch(Exception e)
    		    	   {
    		    		   e.printStackTrace();
    		    	   }
             }  
      };
      
      Handler mHandler2 = new Handler() {  
          @Override  
          public void handleMessage(Message msg) {  
                  super.handleMessage(msg); 
                  try
  		    	    {
        				   // A [""] reply throws at getreturn[1] in FillData2 before any row is
        				   // added, so it lands in the catch like a null one.
        				   String[] getreturn = (String[])msg.obj;
        				   FillData2(getreturn);
				           

   		    	   }
   		    	   catch(Exception e)
   		    	   {
   		    		   e.printStackTrace();
   		    		   // Undoing the increase keeps CurrentPage on the last page that loaded. For
   		    		   // example, if page 3 fails it goes back to 2, and the next scroll to the
   		    		   // bottom asks for page 3 again.
   		    		   CurrentPage--;
   		    		   bottomTV.setVisibility(View.GONE);
   		    		   // Only a failed request (null); an empty reply [""] is the end of the list.
   		    		   if (msg.obj == null)
   		    		   {
   		    			   Toast.makeText(GoodsSendList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
   		    		   }
   		    	   }
   		    	   // Reset after both outcomes so the next stop at the bottom can request again.
   		    	   loading = false;
            }  
     };
     
     /**
      * Appends records in FillData's six-string layout to the list the adapter already holds, then
      * notifies the adapter so the new rows appear; it needs FillData to have run first.
      */
     public void FillData2(String[] getreturn)
     {
    		for (int i = 0; i < getreturn.length; i=i+6) 
    		{  
    			Map<String, Object> map = new HashMap<String, Object>();  
    			map.put("GoodsSendID", getreturn[i]);
    			map.put("PostTool", getreturn[i+1]);  
    			map.put("PostDistance", getreturn[i+2]);              
    			map.put("PostTime", getreturn[i+3]); 
    			map.put("PostFee", getreturn[i+4]);
    			map.put("RegisterTime", getreturn[i+5]);
    			list.add(map);  
    		 }   //获取数据 
    		
    		Adapter.notifyDataSetChanged();			
    		bottomTV.setVisibility(View.GONE);
     }
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) 
		{
     super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View decorView = LayoutInflater.from(this).inflate(R.layout.ownercenter_goods_send_list, null);
        ButterKnife.bind(this,decorView);
        initTopBar();
        setContentView(decorView);
       
        LoginVerify loginverify = new LoginVerify();
        loginverify.MemberLoginVerify(this);
       
    // Town ID and member name come from two preference files, each defaulting to an empty string,
    // and go between slashes in the request path.
    SharedPreferences sharedPreferences = getSharedPreferences("TownID", Context.MODE_PRIVATE);  
    TownID = sharedPreferences.getString("TownID", "");
    SharedPreferences sharedPreferences2 = getSharedPreferences("MemberName", Context.MODE_PRIVATE);  
    OwnerName = sharedPreferences2.getString("MemberName", "");
    
    	GetNetState getNetState = new GetNetState();
		if (getNetState.IsConnected(GoodsSendList.this)==true)
		{
			thread=new Thread(new Runnable()
			{
				@Override
				public void run() 
				{
					// The Looper is prepared so this thread has one; it is quit before loop() below,
					// so loop() returns and the thread ends.
					Looper.prepare();
					DataReturn datareturn = new DataReturn();

					// The path is the request key, town, owner name, page and page size, joined by
					// slashes; the first page ends in /1/10. The reply, null included, travels as
					// msg.obj.
					String[] getreturn = datareturn.ReturnData
					("ProGetGoodsSendByOwnerName" 
							+ "/" + TownID 
							+ "/" + OwnerName 
							+ "/" + CurrentPage 
							+ "/" + PageSize );
					  Message msg = mHandler.obtainMessage();    
			          msg.obj = getreturn;  
			          mHandler.sendMessage(msg); 
				Looper.myLooper().quit();
				Looper.loop();							
				}
			 
			});
            thread.start();
														
		}
		else
		{
			Toast.makeText(GoodsSendList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();	        				
		}
		
		// Same list view FillData uses; the click listener can be set now even though the adapter
		// is attached later.
		final ListView slistView = (ListView)GoodsSendList.this.findViewById(R.id.GoodsSendLV);  
		slistView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Map<String, Object> itemdata = (Map<String, Object>)slistView.getItemAtPosition(position);
				// The footer row has no data: tapping it opens nothing.
				if (itemdata == null)
				{
					return;
				}
				// The ID goes under GoodsSendID, the extra key GoodsSendDetail reads in onCreate.
				String GoodsSendID = itemdata.get("GoodsSendID").toString();
				Intent intent = new Intent(GoodsSendList.this , GoodsSendDetail.class);
				Bundle bundle=new Bundle();
				bundle.putString("GoodsSendID", GoodsSendID);
				intent.putExtras(bundle);
				startActivity(intent);
			
			}
    	 });
    	
	}

	@Override
	 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,  
	         int totalItemCount) { 
	     // With 10 data rows the footer sits at index 10. If rows 3 to 10 are visible, 3 + 8 - 1 =
	     // 10, which equals Adapter.getCount() because that counts only data rows, so the bottom
	     // has been reached.
	     lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

	   }  

	   @Override
	   public void onScrollStateChanged(AbsListView view, int scrollState) {
	     // All three must hold: the list has come to rest, the footer is the last visible row and
	     // no page is loading.
	     if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
	         && lastVisibleIndex == Adapter.getCount() && !loading)//到底部的时候，下面（=）号一定要加上  
	       {    

	    	   bottomTV.setVisibility(View.VISIBLE);//加载更多数据的时候，显示处理数据的id 
	    	   
	       		GetNetState getNetState = new GetNetState();
		    	if (getNetState.IsConnected(GoodsSendList.this)==true)
				{
		    		// The page is increased only when its request is sent, so the thread asks for
		    		// the next page. Pages start at 1.
		    		CurrentPage++;
			    	// Copied into a final local so the worker asks for the page chosen now, even
			    	// if a failed reply later lowers CurrentPage.
			    	final int page = CurrentPage;
			    	loading = true;
			    	thread=new Thread(new Runnable()
					{
						@Override
						public void run() 
						{
							Looper.prepare();
							DataReturn datareturn = new DataReturn();

							String[] getreturn = datareturn.ReturnData
							("ProGetGoodsSendByOwnerName" 
									+ "/" + TownID 
									+ "/" + OwnerName 
									+ "/" + page 
									+ "/" + PageSize );

							  Message msg = mHandler2.obtainMessage();    
					          msg.obj = getreturn;  
					          mHandler2.sendMessage(msg); 
							Looper.myLooper().quit();
							Looper.loop();							
						}
					 
					});
		            thread.start();
		            																					
				}
				else
				{
					// When offline, the footer is hidden again and CurrentPage and loading stay
					// unchanged, so a later scroll tries the same page.
					bottomTV.setVisibility(View.GONE);
					Toast.makeText(GoodsSendList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();	        				
				}
	       }  
	   }
	
	/*退出应用*/
    @Override
    public  void finish() {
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
      if (thread != null){
            // Interrupts the latest worker and drops the reference; earlier workers can no longer
            // be reached from here.
            thread .interrupt();
            thread = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
        
    /*使用系统菜单*/
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) { 
      MenuInflater inflater = new MenuInflater(this); 
      inflater.inflate(R.menu.app_menu, menu); 
      return true; 
    } 
      
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		// Every item is passed to AppMenu.ShowMenu and reported as handled.
		new AppMenu().ShowMenu(this,item);
		return true; 
	}      
    
	
}
