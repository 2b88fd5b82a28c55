/*
 * Shows a paged list of wares of one type within the community whose ID is stored in preferences;
 * the type details arrive as intent extras. onCreate fetches page 1 on a worker, and mHandler
 * builds the list, footer and adapter in FillData. A button passes the sort and type extras on to
 * WaresInType1000. Afterwards, scrolling onto the hidden footer raises CurrentPage, and FillData2
 * appends the worker's reply through mHandler2. A failed extra page lowers CurrentPage again,
 * hides the footer and, for a null reply, shows a toast.
 */
package com.star.weidian.TownCenter;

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
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.WaresListAdapter2;
import com.star.weidian.R;
import com.star.weidian.WaresCenter.WaresCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaresInType extends Activity implements OnScrollListener {
	/**
	 * Page to request; raised before each scroll load and lowered when it fails, e.g. the second
	 * load asks for ProGetWaresByTownAndType/<TownID>/<TypeID>/2/10.
	 */
	private int CurrentPage = 1;//当前页
	private int PageSize = 10; //每页显示的信息条数
	private ListView listView;
	private WaresListAdapter2 Adapter;
	/**
	 * Created by FillData, then grown in place by FillData2 while the adapter holds it.
	 */
	private List<Map<String, Object>> list;
	private View bottomView;
	/**
	 * Footer text; while it is visible, onScrollStateChanged starts no further load.
	 */
	private TextView bottomTV;
	/**
	 * Equals Adapter.getCount() only when the footer row, placed after all items, is visible.
	 */
	private int lastVisibleIndex;  //获取ListView中最后一个可见条目的索引
	private String TypeID = "";
	/**
	 * Read from preferences in onCreate and put into every request path.
	 */
	private String TownID; //社区ID
	
	/**
	 * Keeps only the worker started last.
	 */
	Thread thread = null;//定义线程对象
	
	//定义线程所需要的Handler对象
	Handler mHandler = new Handler(){
		// Bound to the thread that creates the activity, so FillData can update views. Errors from
		// a malformed reply are printed, and a null reply is told.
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
					Toast.makeText(WaresInType.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}		
	};
	
	/**
	 * Handles later pages. Any error undoes the page increment and hides the footer so scrolling
	 * can retry; only a null reply shows the failure toast.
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
				if (msg.obj == null) {
					Toast.makeText(WaresInType.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}		
	};
	
	/**
	 * Bound by ButterKnife.bind in onCreate before initTopBar reads it.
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
                Intent intent = new Intent(WaresInType.this,ReturnCenter.class);
                startActivity(intent);

            }
        });
    }
	
	//填充数据
	@SuppressWarnings("unchecked")
	public void FillData(String[] ReturnData)
	{
		// A new list each call, so page 1 replaces any earlier rows.
		list = new ArrayList<Map<String, Object>>();
		int position=0;  //用于记录每条记录的第一个字段位置

        // Nine fields per ware: with 27 strings the loop reads groups at 0, 9 and 18 for three
        // rows. A trailing partial group throws, and mHandler catches the exception.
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
        // The two arrays pair nine keys with nine view ids in order. The footer is added before
        // setAdapter, as older ListView versions require, and ends up at index list.size(). The
        // scroll listener is set only here, once Adapter and bottomTV exist.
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
        // Appends to the list the adapter already shows, then notifies it; a null reply throws
        // here and mHandler2 rolls the page back.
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

        // Inflated first so ButterKnife can bind mTopBar for initTopBar before root becomes the
        // content view.
        View root = LayoutInflater.from(this).inflate(R.layout.towncenter_wares_in_type, null);

        ButterKnife.bind(this, root);

        initTopBar();

        setContentView(root);
		
		final Bundle bundle = this.getIntent().getExtras();// 获取上一个页面的数据
		// Sort and type values are final locals so the WaresIn1000Button listener can forward
		// them; TypeID is read from the field when the button is clicked.
		final String SortID = bundle.getString("SortID");
		final String SortName = bundle.getString("SortName");
		TypeID = bundle.getString("TypeID");
		final String TypeName = bundle.getString("TypeName");
		((TextView)findViewById(R.id.TypeNameTV)).setText(TypeName);	
		
		Button WaresIn1000Button = (Button)findViewById(R.id.WaresIn1000Button);
		WaresIn1000Button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View clickedView) {
				Intent intent = new Intent(WaresInType.this,WaresInType1000.class);
				Bundle bundle = new Bundle();
				bundle.putString("SortID",SortID);
				bundle.putString("SortName",SortName);
				bundle.putString("TypeID",TypeID);
				bundle.putString("TypeName",TypeName);
				intent.putExtras(bundle);			
				startActivity(intent);		
			}				
		});
		
		//从SharedPreferences中获取社区ID
		SharedPreferences share = getSharedPreferences("TownID",MODE_PRIVATE);
		// Read from the private preferences file named TownID, under the same key.
		TownID = share.getString("TownID", "");
		
		//初始化网络参数
		GetNetState net = new GetNetState();
		//判断网络是否连接
		if (net.IsConnected(this))
		{
			//如果网络已经连接，则打开子线程向服务器发送数据
			//定义子线程
			thread = new Thread(new Runnable(){  
				// The Looper lets this worker use Looper-bound calls. It is quit before loop(), so
				// the thread ends after the message is sent.
				@Override  
				public void run() {
					//初始化Looper对象
					Looper.prepare();
					//实例化链接服务器类的对象
					DataReturn dele = new DataReturn(); 
					//从服务层返回经过处理后的数据
					String[] ReturnData = dele.ReturnData("ProGetWaresByTownAndType/" + TownID + "/" + TypeID + "/" + CurrentPage + "/" + PageSize);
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
		}   	
		else
		{
			// Offline, no worker starts, so FillData never runs and the scroll listener stays
			// unset.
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
				// The footer row maps to a null item, so taps on it do nothing.
				if (listItem == null) {
					return;
				}
				//获取商品ID和名称
				String strWaresID = listItem.get("ID").toString();
				String strWaresName = listItem.get("Name").toString();

				// 跳转到商品中心，对数据进行处理
				final Intent intent = new Intent(WaresInType.this,WaresCenter.class);//跳转
				//传输多组数据
				Bundle bundle = new Bundle();
				bundle.putString("WaresID",strWaresID);
				bundle.putString("WaresName",strWaresName);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * E.g. firstVisibleItem 4 with 7 rows visible gives 4 + 7 - 1 = 10.
	 */
	@Override  
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,  
	        int totalItemCount) {  
	        //计算最后可见条目的索引  
	    lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;  
	}
	
	@Override  
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when scrolling stops, the footer is the last visible row and no
		// load is showing; with 10 wares loaded, that row is index 10.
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
					// Builds the path from the raised CurrentPage and hands the reply to mHandler2
					// for appending.
					@Override  
					public void run() {
						//初始化Looper对象
						Looper.prepare();
						//实例化链接服务器类的对象
						DataReturn dele = new DataReturn(); 
						//从服务层返回经过处理后的数据
						String[] ReturnData = dele.ReturnData("ProGetWaresByTownAndType/" + TownID + "/" + TypeID + "/" + CurrentPage + "/" + PageSize);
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
				Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
				// Offline, the increment is undone and the footer hidden so the same page can be
				// tried later.
				CurrentPage = CurrentPage - 1;
				bottomTV.setVisibility(View.GONE);
			}			
		}
	}
		
	/*
	 * 以下是加入Menu的代码
	 * */
		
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
		// All menu choices go to AppMenu; the method always returns true.
		new AppMenu().ShowMenu(WaresInType.this, item);
		return true;
	}
}
