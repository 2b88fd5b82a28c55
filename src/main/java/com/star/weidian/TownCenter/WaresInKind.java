/*
 * Shows a paged list of wares for one kind, whose ID and name arrive as intent extras. onCreate
 * starts two workers. One fetches page 1 and posts it to mHandler, which builds the list, footer
 * and adapter in FillData. The other reads the kind's show count and raises it by one. Once
 * FillData has set the scroll listener, scrolling onto the hidden footer raises CurrentPage and
 * starts a worker whose reply mHandler2 appends through FillData2. CurrentPage, list, Adapter and
 * bottomTV are shared by these steps, and a failed extra page lowers CurrentPage again.
 */
package com.star.weidian.TownCenter;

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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.WaresListAdapter2;
import com.star.weidian.R;
import com.star.weidian.WaresCenter.WaresCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaresInKind extends Activity implements OnScrollListener {
	/**
	 * Page to request; raised before each scroll load and lowered back when that load fails or the
	 * network is down.
	 */
	private int CurrentPage = 1;//当前页
	/**
	 * Sent as the last path part of each request, e.g. the second load asks for
	 * ProGetWaresPictureByKindID/<KindID>/2/10.
	 */
	private int PageSize = 10; //每页显示的信息条数
	private ListView listView;
	private WaresListAdapter2 Adapter;
	/**
	 * Rows shown by Adapter; FillData creates it and FillData2 appends to it, so page 1 must have
	 * loaded before any later page is added.
	 */
	private List<Map<String, Object>> list;
	private View bottomView;
	/**
	 * Loading text in the footer; while it is visible, onScrollStateChanged starts no second load.
	 */
	private TextView bottomTV;
	/**
	 * Set by onScroll; because the footer row comes after all items, this equals
	 * Adapter.getCount() only when the footer is on screen.
	 */
	private int lastVisibleIndex;  //获取ListView中最后一个可见条目的索引
	private String KindID = "";
	
	/**
	 * Holds only the worker started last; onStop interrupts that one.
	 */
	Thread thread = null;//定义线程对象
	
	//定义线程所需要的Handler对象
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try
			{
				String[] ReturnData = (String[])msg.obj;
				FillData(ReturnData);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				if (msg.obj == null) {
					Toast.makeText(WaresInKind.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}		
	};
	
	/**
	 * Receives later pages. Any failure in FillData2, a null reply included, undoes the page
	 * increment and hides the footer so a later scroll can retry; no toast is shown here.
	 */
	Handler mHandler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try
			{
				String[] ReturnData = (String[])msg.obj;
				FillData2(ReturnData);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				CurrentPage = CurrentPage - 1;
				bottomTV.setVisibility(View.GONE);
			}
		}		
	};
	
	/**
	 * Filled by ButterKnife.bind in onCreate, which must run before initTopBar uses it.
	 */
	@BindView(R.id.topbar) QMUITopBarLayout mTopBar;
	 
    /**
     * 初始化顶部导航条
     */
	 
	private void initTopBar() {

        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  finish();
            }
        });

        mTopBar.setTitle("类内商品");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaresInKind.this,ReturnCenter.class);
                startActivity(intent);

            }
        });
    }
	
	//填充数据
	@SuppressWarnings("unchecked")
	public void FillData(String[] ReturnData)
	{
		// A fresh list on each call, so page 1 replaces any earlier rows instead of adding to
		// them.
		list = new ArrayList<Map<String, Object>>();
		int position=0;  //用于记录每条记录的第一个字段位置

        // The reply is a flat array of nine fields per ware: for 18 strings the loop runs at i = 0
        // and i = 9 and yields two rows. A length that is not a multiple of nine throws on the
        // last partial group, and mHandler catches the exception.
        for (int i = position; i < ReturnData.length; i = position){
        	Map<String, Object> map = new HashMap<String, Object>();      
            map.put("ID",ReturnData[i]);
            map.put("Image",ReturnData[i+1]);
            map.put("Name",ReturnData[i+2]);
            map.put("Unit",ReturnData[i+3]);
            map.put("Price", ReturnData[i+4]);
            map.put("SAddress", ReturnData[i+5]);
            map.put("RAddress", ReturnData[i+6]);
            map.put("TownID", ReturnData[i+7]);
            map.put("StoreID", ReturnData[i+8]);
            //将数据添加到list的map对象中
            list.add(map);
            position = position + 9;  //计算每条记录第一个字段的位置
        }	        
        //生成动态Image对象
        listView = (ListView)findViewById(R.id.WaresLV);
        // Keys and view ids go in as two nine-entry arrays in matching order. The footer is added
        // before setAdapter, as older ListView versions require, and sits after every item at
        // index list.size(). The scroll listener is attached only here, so the scroll callbacks
        // never run before Adapter and bottomTV exist.
        Adapter = new WaresListAdapter2(this
			,list
			,R.layout.global_wares_list_items2
			,new String[]{"ID","Image","Name","Unit","Price","SAddress","RAddress","TownID","StoreID"}
			,new int[]{R.id.PictureIV,R.id.PictureIV,R.id.NameTV,R.id.UnitTV,R.id.PriceTV,R.id.SAddressTV,R.id.RAddressTV,R.id.PictureIV,R.id.PictureIV}
			,listView);
        
		//实例化底部布局
		bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);		
		//把底部布局放入到ListView中
		listView.addFooterView(bottomView);
        //将数据与适配器关联
        listView.setAdapter(Adapter);
        
        //获取底部View中的TextView
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        //把底部隐藏
        bottomTV.setVisibility(View.GONE);
        //为ListView绑定滚动监听器
        listView.setOnScrollListener(this); 
	}
	
	//填充数据
	@SuppressWarnings("unchecked")
	public void FillData2(String[] ReturnData)
	{
		int position=0;  //用于记录每条记录的第一个字段位置
        // Same nine-field parsing as FillData, but rows are appended to the list the adapter
        // already holds, and the adapter is then notified; an empty reply adds nothing and only
        // hides the footer.
        for (int i = position; i < ReturnData.length; i = position){
        	Map<String, Object> map = new HashMap<String, Object>();      
            map.put("ID",ReturnData[i]);
            map.put("Image",ReturnData[i+1]);
            map.put("Name",ReturnData[i+2]);
            map.put("Unit",ReturnData[i+3]);
            map.put("Price", ReturnData[i+4]);
            map.put("SAddress", ReturnData[i+5]);
            map.put("RAddress", ReturnData[i+6]);
            map.put("TownID", ReturnData[i+7]);
            map.put("StoreID", ReturnData[i+8]);
            //将数据添加到list的map对象中
            list.add(map);
            position = position + 9;  //计算每条记录第一个字段的位置
        }
        //通知适配器数据已改变
        Adapter.notifyDataSetChanged();
        //把底部隐藏
        bottomTV.setVisibility(View.GONE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		QMUIStatusBarHelper.translucent(this);

        // Inflated by hand so ButterKnife can bind mTopBar and initTopBar can run before
        // setContentView attaches root.
        View root = LayoutInflater.from(this).inflate(R.layout.towncenter_wares_in_kind, null);

        ButterKnife.bind(this, root);

        initTopBar();

        setContentView(root);

		final Bundle bundle = this.getIntent().getExtras();// 获取上一个页面的数据
		// Kept in a field because the scroll-load workers build their request paths from it later.
		KindID = bundle.getString("KindID");
		String KindName = bundle.getString("KindName");
		((TextView)findViewById(R.id.KindNameTV)).setText(KindName);
		
		//初始化网络参数
		GetNetState net = new GetNetState();
		//判断网络是否连接
		if (net.IsConnected(this))
		{
			//如果网络已经连接，则打开子线程向服务器发送数据
			//定义子线程
			thread = new Thread(new Runnable(){  
				// The Looper is prepared in every worker. It is quit before Looper.loop(), so the
				// thread ends after its work; toasts are shown on the main thread.
				@Override  
				public void run() {
					//初始化Looper对象
					Looper.prepare();
					//实例化链接服务器类的对象
					DataReturn dele = new DataReturn(); 
					//从服务层返回经过处理后的数据
					String[] ReturnData = dele.ReturnData("ProGetWaresPictureByKindID/" + KindID + "/" + CurrentPage + "/" + PageSize);
					//将返回的数据传递给Handle对象
					Message message = mHandler.obtainMessage();
					message.obj = ReturnData;
					mHandler.sendMessage(message);
					//初始化结束Looper对象
					Looper.myLooper().quit();
					Looper.loop();
				}
			});    
			//启动线程
			thread.start();
			//定义子线程
			thread = new Thread(new Runnable(){  
				// Runs in parallel with the page load and does not wait for it; starting it
				// replaces the first worker in thread.
				@Override  
				public void run() {
					//初始化Looper对象
					Looper.prepare();
					//实例化链接服务器类的对象
					DataReturn dele = new DataReturn();
					//从服务层返回经过处理后的数据
					String[] ReturnData = dele.ReturnData("GetShowCountByKindID/" + KindID);
					// A null reply skips the update. Otherwise the first string is parsed as the
					// current count and count + 1 is submitted, e.g. "41" sends
					// ChangeKindShowCount/42/<KindID>.
					if (ReturnData != null)
					{
						String strReturnData = ReturnData[0];
						int IntValue = Integer.valueOf(strReturnData);
						String[] Parameters = new String[1];
						Parameters[0] = String.valueOf(IntValue + 1);
						String BackInfo = "";
						
						DataSubmit dsu = new DataSubmit();
						BackInfo = dsu.SubmitData("ChangeKindShowCount/" + Parameters[0] + "/" + KindID);
						
						//分析返回的结果，成功还是不成功
						if(BackInfo.equals("OK"))
						{
							// Toasts are posted to the UI thread because this runs on the worker;
							// replies other than OK or NO show nothing.
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(WaresInKind.this, "类别查看次数+1", Toast.LENGTH_SHORT).show();
								}
							});
						}
						else if(BackInfo.equals("NO"))
						{
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(WaresInKind.this, "查看次数修改失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
					//初始化结束Looper对象
					Looper.myLooper().quit();
					Looper.loop();
				}
			});    
			//启动线程
			thread.start();
		}   	
		else
		{
			// Offline, no worker starts, so FillData never runs and the list, footer and scroll
			// listener stay unset.
			Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}
		
		final ListView listview = (ListView)findViewById(R.id.WaresLV); //获得控件对象
		listview.setOnItemClickListener(new OnItemClickListener() //为控件配置监听器
		{
			//@param parent发生单击动作的AdapterView 
			//@param view在AdapterView中被单击的视图（它是adapter提供的一个视图） 
			//@param position视图在adapter中的位置 
			//@param rowid被单击对象所在的行id 
			@Override
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view,int position, long rowid){
				//获取列表某一项的值  
				final Map<String, Object> listItem = (Map<String, Object>)listview.getItemAtPosition(position); 
				// The footer row carries no data item, so tapping it yields null and does nothing.
				if (listItem == null) {
					return;
				}
				//获取商品ID和名称
				String strWaresID = listItem.get("ID").toString();
				String strWaresName = listItem.get("Name").toString();

				// 跳转到商品中心，对数据进行处理
				final Intent intent = new Intent(WaresInKind.this,WaresCenter.class);//跳转
				//传输多组数据
				Bundle bundle = new Bundle();
				bundle.putString("WaresID",strWaresID);
				bundle.putString("WaresName",strWaresName);
				intent.putExtras(bundle);
				// Opens WaresCenter with the tapped ware's ID and name as extras.
				startActivity(intent);
			}
		});
	}
	
	/**
	 * With rows 5 to 10 on screen, this gives 5 + 6 - 1 = 10.
	 */
	@Override  
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,  
	        int totalItemCount) {  
	        //计算最后可见条目的索引  
	    lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;  
	}
	
	@Override  
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when scrolling has stopped, the footer is the last visible row
		// and no load is showing; with 10 wares loaded, the footer is at index 10, which equals
		// Adapter.getCount().
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE  
				&& lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
			//显示底部View
		    bottomTV.setVisibility(View.VISIBLE);
			//页码加一
		    CurrentPage = CurrentPage + 1;
			
			//初始化网络参数
			GetNetState net = new GetNetState();
			//判断网络是否连接
			if (net.IsConnected(this))
			{		
				//定义子线程
				thread = new Thread(new Runnable(){  
					// Reads CurrentPage after the increment, so the request asks for the next
					// page; the reply goes to mHandler2 to be appended.
					@Override  
					public void run() {
						//初始化Looper对象
						Looper.prepare();
						//实例化链接服务器类的对象
						DataReturn dele = new DataReturn(); 
						//从服务层返回经过处理后的数据
						String[] ReturnData = dele.ReturnData("ProGetWaresPictureByKindID/" + KindID + "/" + CurrentPage + "/" + PageSize);
						//将返回的数据传递给Handle对象
						Message message = mHandler2.obtainMessage();
						message.obj = ReturnData;
						mHandler2.sendMessage(message);		
						//初始化结束Looper对象
						Looper.myLooper().quit();
						Looper.loop();
					}
				});    
				//启动线程
				thread.start();
			}   	
			else
			{
				// Offline, the increment is undone and the footer hidden, so a later scroll tries
				// the same page again.
				Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
				CurrentPage = CurrentPage - 1;
				bottomTV.setVisibility(View.GONE);
			}			
		}
	}
		
	//关闭当前Activity.
    @Override
    public void finish()
    {
       super.finish();
    }
	
	//暂停时调用此函数
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	//停止（终止）时调用此函数
	@Override
	protected void onStop() {
		super.onStop();
		//停止线程
		if (thread != null)
		{
			// interrupt() only sets the worker's interrupt flag; whether the request stops depends
			// on the code the worker is running.
			thread.interrupt();
			thread = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
		
	//在活动被激活的时候，初始化Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater=new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
	    return true;
	}

	//当Menu被选中时，相应该的函数
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every menu item is passed to AppMenu, and the event is always reported as handled.
		new AppMenu().ShowMenu(WaresInKind.this, item);
		return true;
	}
}
