/*
 * Shows a paged list of kinds lying within a given distance of the device's GPS position. onCreate
 * reads Distance from the Intent and starts GPS updates that write longitude and latitude into two
 * TextViews. Pressing the search button reads those texts, resets CurrentPage to 1 and starts a
 * worker whose reply goes to mHandler, where FillData builds the list and adapter. Scrolling to
 * the footer then fetches further pages through mHandler2 and FillData2. While a next page is
 * loading, the footer text is visible, and location updates are removed in onDestroy.
 */
package com.star.weidian.SearchCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.KindListAdapter3;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;
import com.star.weidian.TownCenter.WaresInKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchKindList2 extends Activity implements AbsListView.OnScrollListener
{
	QMUITopBarLayout mTopBar;
	
	/**
	 * CurrentPage is 1-based: every search press sets it to 1, each footer load raises it, and a
	 * next-page reply that throws lowers it again; PageSize stays 10.
	 */
	private int CurrentPage=1,PageSize=10,lastVisibleIndex;
	/**
	 * Longitude and Latitude hold the TextView text captured at the last search press and are
	 * reused for next pages, so later GPS fixes do not alter a search already under way.
	 */
	private String Distance,TownID,Longitude,Latitude;
	/**
	 * Written only by the location listener; requests use the captured text, not these doubles.
	 */
	private double latitude;
	private double longitude;
	private LocationManager locationManager;
	private LocationListener locationListener;
	
	private List<Map<String,Object>> list;
	private KindListAdapter3 Adapter;
	
	Thread thread;
	/**
	 * Main-thread receiver for each search press; every reply rebuilds the list from scratch
	 * through FillData.
	 */
	Handler mHandler = new Handler()//调用主线程的handler创建实例
	{
		@Override
		public void handleMessage(Message msg)//需要写方法体来处理其他线程传来的消息
		{
		  super.handleMessage(msg);
		  try
		  {
			  // A null array, or a length that is not a multiple of 5, makes FillData throw. The
			  // catch tells a null array and no adapter is set.
			  String[] ResultArray=(String[])msg.obj;    	    	   		    	  		    		  
			  FillData(ResultArray);//调用主线程中的方法
		  } 	
		  catch (Exception e) //即使try出现异常，也不会中断程序，而是继续运行catch中代码
		  {
			  e.printStackTrace();
			  if(msg.obj==null)
			  {
				  Toast.makeText(SearchKindList2.this,"数据加载失败！",Toast.LENGTH_SHORT).show();
			  }
		  }		   	 				
		 }
	};

	private View bottomView;
	private TextView bottomTV;
	private ListView listView;

	private void initTopBar() {
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mTopBar.setTitle("搜索类别列表2");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SearchKindList2.this, ReturnCenter.class);
						startActivity(intent);
					}
				});
	}

	/**
	 * Runs for every search reply, so earlier rows are always discarded and a new list and adapter
	 * are built; e.g. a 15-string reply gives three rows of five. Paging can start only after the
	 * first call has registered the scroll listener.
	 */
	public void FillData(String[] ResultArray) //返回的类别列表
	  {
		 list = new ArrayList<Map<String, Object>>();			
		 for(int i=0;i < ResultArray.length; i=i+5)
		 {
			 Map<String, Object> map= new HashMap<String, Object>();
			 map.put("ID", ResultArray[i]);
	  		 map.put("Name", ResultArray[i+1]);
	  		 map.put("SAddress", ResultArray[i+2]);
	  		 map.put("RAddress", ResultArray[i+3]);
	  		 map.put("Other", ResultArray[i+4]);
	  		 list.add(map);		 
	    }			      
	    listView = (ListView)findViewById(R.id.KindListView);
	    //SimpleAdapter可以用来显示文本/图片并存到List<? extends Map<String, ?>>,在AdapterView适配器中使用。
	    //Adapter来源于数据，比如List。Adater通过绑定Item视图与List的一个数据项，显示所有的数据项。
	    /*SimpleAdapter构造函数：
	    	  context：表示SimpleAdapter对应的Context，即SimpleAdapter所在的Activity。
	    	  data：表示Map对象组成的List。 //只显示这里传入的内容
	    	  resource：这个主要是对每个列表项布局的描述。
      	      from：这是一个字符串数组，需要和后面的to两个参数配合使用。其中from包含了我们前面定义Map中出现的所有key。
        	  to：这是一个整型数组，在to中的View类型需要和from参数中定义的value对应。
    	 */     
	    Adapter= new KindListAdapter3(this, list, R.layout.global_kind_list_items3,
	    		new String[] {"ID","Name","SAddress","RAddress","Other","ID"}, //对应map的Key	    		
		  		new int[] { R.id.IDTV,R.id.NameTV,R.id.SAddressTV,R.id.RAddressTV,R.id.OtherTV,R.id.CountTV });//对应R的Id		 
	    //底部栏
		if(bottomView==null)
		{
			// The footer view is inflated and added only on the first search; later searches keep
			// it and set their new adapters under it.
			bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom,null);
			// Added once, before the first setAdapter, as some platform releases require. Its
			// position equals Adapter.getCount(), which the paging check relies on.
			listView.addFooterView(bottomView); 
		}
	    
	    // ListView keeps the footer added earlier and wraps it around each new adapter, so it
	    // stays at position Adapter.getCount().
	    listView.setAdapter(Adapter); //把所有的item组合起来
	    
	    bottomTV=(TextView) bottomView.findViewById(R.id.BottomTV);
		// Hiding the text also clears the in-flight mark that onScrollStateChanged tests, so after
		// a new search paging can start again.
		bottomTV.setVisibility(View.GONE);
	  
		listView.setOnScrollListener(this);
	  }
	
	/**
	 * Receives next pages; on a throw the page number is stepped back and the footer text hidden,
	 * which allows a later scroll to retry the same page number.
	 */
	Handler mHandler2 = new Handler()//调用主线程的handler创建实例
	{
		@Override
		public void handleMessage(Message msg)//需要写方法体来处理其他线程传来的消息
		{
		  super.handleMessage(msg);
		  try
		  {
			  String[] ResultArray=(String[])msg.obj;    	    	   		    	  		    		  
			  FillData2(ResultArray);//调用主线程中的方法
		  } 	
		  catch (Exception e) //即使try出现异常，也不会中断程序，而是继续运行catch中代码
		  {
			  e.printStackTrace();
			  CurrentPage--;
			  bottomTV.setVisibility(View.GONE);
		  }		   	 				
		 }
	};
	
	/**
	 * Appends a later page to the list from FillData. An empty array adds nothing and hides the
	 * footer text. A null array throws first, and mHandler2 then hides the text.
	 */
	public void FillData2(String[] ResultArray) //返回的类别列表
	  {
		 for(int i=0;i < ResultArray.length; i=i+5)
		 {
			 Map<String, Object> map= new HashMap<String, Object>();
			 map.put("ID", ResultArray[i]);
	  		 map.put("Name", ResultArray[i+1]);
	  		 map.put("SAddress", ResultArray[i+2]);
	  		 map.put("RAddress", ResultArray[i+3]);
	  		 map.put("Other", ResultArray[i+4]);
	  		 list.add(map);		 
	    }			   
	    
	    Adapter.notifyDataSetChanged();//更新数据适配器，刷新listview
	    // Hiding the text ends the in-flight state, so the next footer load is allowed.
	    bottomTV.setVisibility(View.GONE);
	  }
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	   super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		// root is bound by ButterKnife before initTopBar uses mTopBar, and becomes the content
		// view only afterwards, which every later findViewById depends on.
		View root = LayoutInflater.from(this).inflate(R.layout.searchcenter_search_kind_list2, null);
		ButterKnife.bind(this, root);

		initTopBar();
		setContentView(root);
		   
		Bundle DistanceBundle=this.getIntent().getExtras();
		// getExtras returns null if the Intent has no extras, and this line then throws, so a
		// Bundle must be passed; Distance is shown in metres and sent as text.
		Distance=DistanceBundle.getString("Distance");
	
		TextView SearchInfoTV=(TextView)findViewById(R.id.SearchInfoTV);
		SearchInfoTV.setText("您查找的距离范围是："+Distance+"米");
					
	    SharedPreferences settings=SearchKindList2.this.getSharedPreferences("TownID",MODE_PRIVATE); //SharedPreferences(共享数据存取器),第二个参数为工作模式         
	    // When no TownID was stored, a single space is used and goes into the request path
	    // unchanged.
	    TownID = settings.getString("TownID", " ");	
              			    				
		// These two views carry the GPS fix from the listener to the search button; their text,
		// not the double fields, is what gets sent.
		final TextView LongitudeTV=(TextView)findViewById(R.id.LongitudeTV),LatitudeTV=(TextView)findViewById(R.id.LatitudeTV);
		
		locationListener=new LocationListener()//GPS探测结果
        {
            @Override            	
            public void onLocationChanged(Location location)//当坐标改变时激发此方法
            {                  
            	// Called on the main thread, because requestLocationUpdates was called there
            	// without a Looper, so setting view text here is allowed.
            	latitude=location.getLatitude();//记录纬度和经度
            	longitude=location.getLongitude();                
            	 	                 
            	LongitudeTV.setText(Double.toString(longitude));//将double型的大地坐标转变为string型显示
                LatitudeTV.setText(Double.toString(latitude));
            }

            @Override
            public void onProviderDisabled(String provider) //位置提供者被关闭时提示
            {            			
            	Toast.makeText(SearchKindList2.this, "位置提供服务未启用!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProviderEnabled(String provider) //位置提供者被打开时提示
            {            			
            	Toast.makeText(SearchKindList2.this, "位置提供服务已启用!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) 
            {				
			}                                    
            		
		};         	        	  
		
        locationManager=(LocationManager) getSystemService(LOCATION_SERVICE);//取得定位服务
        // GPS only: a fix is reported no more often than about every 4000 ms and after at least 4
        // metres of movement; the call throws SecurityException if location permission is not
        // granted at run time.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,4000,4,locationListener);//设置每4秒检测一次，如果距离改变4米则重新定位
                                    
        Button SearchKindBT=(Button)findViewById(R.id.SearchKindBT);
		SearchKindBT.setOnClickListener(new android.view.View.OnClickListener(){//使用内部类的方法进行事件监听
			//重写onClick方法				
			public void onClick(View arg0) 
			{	
				Longitude=LongitudeTV.getText().toString();
				Latitude=LatitudeTV.getText().toString();
				
				// The press is refused only when both texts are empty; after a fix both hold
				// numbers as written by Double.toString.
				if(Longitude.equals("")&&Latitude.equals(""))
		    	{
		    		Toast.makeText(SearchKindList2.this, "请打开GPS到室外获取经纬度。", Toast.LENGTH_LONG).show();	
		    
		    	}
		    	else
		    	{
					GetNetState GetNetState=new GetNetState();         
			  		boolean IsConnected=	GetNetState.IsConnected(SearchKindList2.this);         
			        
			        if(IsConnected)
			        {
			        	// Each new search restarts at page 1, matching the fresh list that
			        	// FillData builds.
			        	CurrentPage=1;
			        	thread = new Thread(new Runnable()//后台子线程开始执行，等于主线程演变为监控和控制子线程的角色
			  			{     
			    			public void run() 
			    			{
			    				// Results go through mHandler, which is bound to the main thread,
			    				// so delivery does not depend on this looper. It is quit before
			    				// Looper.loop(), so the thread returns after sending.
			    				Looper.prepare();//子线程没有Looper对象，必须初始化，Handler机制依赖于Looper                      	               	                    	           
			    				
			    				String[] ResultStringArray=null;	
			    				String ConnectionStringTemp;
			    				DataReturn DataReturn=new DataReturn();
			    				
		    					// E.g. Distance 500 on page 1 gives
		    					// ProSearchKindByDistance/TownID/500/Longitude/Latitude/1/10, with
		    					// the captured texts in place of the two coordinates.
		    					ConnectionStringTemp="ProSearchKindByDistance/"+TownID+"/"+Distance+"/"+Longitude+"/"+Latitude+"/"+CurrentPage+"/"+PageSize;
		    					
		    					ResultStringArray=DataReturn.ReturnData(ConnectionStringTemp);//此处禁止在第二线程修改UI界面
		    						    							    					    			    			                    
		    					// Sent to mHandler, not mHandler2, so the reply replaces the list
		    					// instead of being appended.
		    					Message msg=mHandler.obtainMessage();//获取现成的Message对象，就不用创建新的了
			    				
			    				msg.obj=ResultStringArray;
			    				mHandler.sendMessage(msg);//将消息放入队列  						
			    				Looper.myLooper().quit();
			    				Looper.loop();	   
			    			}
			    		});
			        	thread.start();//启动子线程      	
			        }
			        else
			        Toast.makeText(SearchKindList2.this,"网络无法连接！",Toast.LENGTH_SHORT).show();		    		                                    
		    	}
			}	 
		});
        		    	  	        
        final ListView listView=(ListView)findViewById(R.id.KindListView);//先用final声明，以便在监听器中使用只读的listview
		//通过限定setOnItemClickListener方法，添加并实现这个类别OnItemClickListener;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()//这里AdapterView是一个类是可以像内部匿名类一样编写
		{//定义其中的方法
			public void onItemClick(AdapterView parent, View view, int position, long id) //当listView的某个Item被点击后，调用此方法；parent 就是ListView
			{
				// The footer has no data object, so tapping it yields null and is ignored.
				Map<String,String> listItem = (Map<String,String>)listView.getItemAtPosition(position);//获取单击Item对应的值，只能使用只读的listview，所以上面声明时用到了final关键字
				if(listItem==null)
				{
					return;
				}
 			   String TypeIDSubmit=listItem.get("ID").toString();//根据map的键名，获取对应的值
 			   String TypeNameSubmit=listItem.get("Name").toString();
 				// Opens WaresInKind with the row's ID and Name under KindID and KindName.
 				Intent Intent=new Intent(SearchKindList2.this,WaresInKind.class);
 				Bundle KindIDName=new Bundle();
 				KindIDName.putString("KindID", TypeIDSubmit);
 				KindIDName.putString("KindName",TypeNameSubmit);
 				Intent.putExtras(KindIDName); //主要在已经创建好了Bundle的情况下,在用Intent的时候需要.putExtras(Bundle)一起传递getintent则可以一次性获取所有的值		 				 
 				startActivity(Intent); 				      		         			
			}
		});
	}

	@Override              
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, //firstVisibleItem为第一个可见item，visibleItemCount为总共可见item，totalItemCount为总列表数
		 int totalItemCount) 
	{	 
		// E.g. first visible 5 with 6 visible gives 10, equal to Adapter.getCount() for 10 rows,
		// which means the footer is on screen.
		lastVisibleIndex=firstVisibleItem+visibleItemCount-1;
	 }

	 @Override
	 public void onScrollStateChanged(AbsListView view, int scrollState) //当前滚动状态
	 {
		 //判断滚动到底部，且滑动停止 
		 if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&& lastVisibleIndex==Adapter.getCount()&&bottomTV.getVisibility()!=View.VISIBLE)
		 {
			 // Either text being empty blocks a next page, a stricter test than the search
			 // button's.
			 if(Longitude.equals("")||Latitude.equals(""))
		     {
		   		Toast.makeText(this, "经纬度不能为空！", Toast.LENGTH_SHORT).show();//经纬度不能为空的提醒窗口    					
		     }
		     else
		     {
				 GetNetState GetNetState=new GetNetState();         
			     boolean IsConnected=	GetNetState.IsConnected(this);         
			        
				 if(IsConnected)
				 {
					// The text is shown first so the load counts as in flight before the page
					// number rises and the worker starts.
					bottomTV.setVisibility(View.VISIBLE);
					//当前页加1，计算新的起始位置并查询 
					CurrentPage++;
					thread = new Thread(new Runnable()//后台子线程开始执行，等于主线程演变为监控和控制子线程的角色
					{     
						public void run() 
						{
							Looper.prepare();//子线程没有Looper对象，必须初始化，Handler机制依赖于Looper                      	               	                    	           
		        	               					
							String ResultStringArray[]=null;	
							String ConnectionStringTemp;
							DataReturn DataReturn=new DataReturn();
							
							ConnectionStringTemp="ProSearchKindByDistance/"+TownID+"/"+Distance+"/"+Longitude+"/"+Latitude+"/"+CurrentPage+"/"+PageSize;
							
							ResultStringArray=DataReturn.ReturnData(ConnectionStringTemp);//此处禁止在第二线程修改UI界面
		        	                			
							// Sent to mHandler2, so the reply is appended to the existing rows.
							Message msg=mHandler2.obtainMessage();//获取现成的Message对象，就不用创建新的了
							msg.obj=ResultStringArray;
							mHandler2.sendMessage(msg);//将消息放入队列  						
							Looper.myLooper().quit();
							Looper.loop();	   
						}
						});
					thread.start();//启动子线程      	
				 }
				 else
				 Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();	 	  			     		     
		     }
		 } 
	}
	 
	public void finish()
	{
		super.finish();		
	}
	
	protected void onPause()
	{
	  super.onPause();
	}
	
	protected void onStop()
	{  	           
	    super.onStop();
	   
	    // Only the most recent worker is referenced, since every search and page load overwrites
	    // thread.
	    if(thread!=null)//中断后台线程并释放引用
        {
        	thread.interrupt();
        	thread=null;
        }
	}
	protected void onDestroy()
	{		
		super.onDestroy();
		// Stops GPS updates so the listener, which writes into this activity's views, is no longer
		// called after destroy.
		if(locationManager!=null&&locationListener!=null)
		{
			locationManager.removeUpdates(locationListener);
		}
	}
		
	@Override  
    public boolean onCreateOptionsMenu(Menu menu) //初始化时调用
    {  
		MenuInflater inflater=new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);                              
        
        return true; //如果为true显示menu，否则不显示
    }  

	@Override	
    public boolean onOptionsItemSelected(MenuItem item)//调用系统插入的menu按钮而执行方法
    {        		
   		// Every selected item is passed to AppMenu.ShowMenu and reported as handled by returning
   		// true.
   		AppMenu AppMenu=new AppMenu();
   		AppMenu.ShowMenu(this, item);
        return true;
    }
    
}
