/*
 * Shows a paged list of kinds found by one of four text searches, chosen by the first non-empty
 * extra among KindName, StoreName, SignAddress and RegisterAddress. onCreate starts a worker
 * thread that asks DataReturn for page 1 and posts the flat string array to mHandler. On the main
 * thread, mHandler passes it to FillData, which builds the list and adapter. When scrolling stops
 * with the footer as the last visible row, another worker fetches the next page and hands it to
 * mHandler2, and FillData2 appends it. CurrentPage, Loading, list, Adapter and the footer views
 * are shared by these steps.
 */
package com.star.weidian.SearchCenter;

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

public class SearchKindList extends Activity implements AbsListView.OnScrollListener
{
	/**
	 * Not assigned in this class's own code; initTopBar uses it only after ButterKnife.bind(this,
	 * root) has run in onCreate.
	 */
	QMUITopBarLayout mTopBar;
	
	/**
	 * CurrentPage is 1-based and is sent as-is in the request path. It grows once per
	 * footer-triggered load and steps back when that load brings no rows.
	 */
	private int CurrentPage=1,PageSize=10,lastVisibleIndex;
	/**
	 * Set on the main thread just before a next-page worker starts, and cleared by mHandler2 when
	 * the reply arrives, whether or not appending succeeds; onScrollStateChanged starts no load
	 * while it is true.
	 */
	private boolean Loading=false;
	/**
	 * Search terms come from the starting Intent and are tested in the same order by onCreate and
	 * both workers, so when several are non-empty only the first counts; TownID comes from
	 * preferences.
	 */
	private String KindName,StoreName,SignAddress,RegisterAddress,TownID,MemberID;
	
	/**
	 * One map per five reply strings; FillData replaces it, FillData2 appends to it, and this same
	 * list object is handed to the adapter.
	 */
	private List<Map<String,Object>> list;
	private KindListAdapter3 Adapter;
	/*为了保证用户体验，我们就常常需要使用Thread在后台完成操作，实现子线程。
      但是Android中是不允许子线程更新主线程（UI线程）的UI的。
	  为了实现子线程能为主线程返回信息，就需要使用到Handler这个组件。
      Handler可以让第二线程发送信息给主线程。
	 */
	
	Thread thread;
	/**
	 * Created on the main thread, so its messages run there and FillData may touch views; it
	 * receives only the first page from the onCreate worker.
	 */
	Handler mHandler = new Handler()//调用主线程的handler创建实例
	{
		@Override
		public void handleMessage(Message msg)//需要写方法体来处理其他线程传来的消息
		{
		  super.handleMessage(msg);
		  try
		  {
			  // A null array, or one whose length is not a multiple of 5, makes FillData throw.
			  // The catch below tells a null array and the list is left without an adapter.
			  String[] ResultArray=(String[])msg.obj;    	    	   		    	  		    		  
			  FillData(ResultArray);//调用主线程中的方法
		  } 	
		  catch (Exception e) //即使try出现异常，也不会中断程序，而是继续运行catch中代码
		  {
			  e.printStackTrace();
			  if(msg.obj==null)
			  {
				  Toast.makeText(SearchKindList.this,"数据加载失败！",Toast.LENGTH_SHORT).show();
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
		mTopBar.setTitle("搜索类别列表");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SearchKindList.this, ReturnCenter.class);
						startActivity(intent);
					}
				});
	}

	/**
	 * Turns the flat reply into rows, each group of five strings being ID, Name, SAddress,
	 * RAddress and Other, so a 10-string reply gives two rows from indices 0-4 and 5-9. It then
	 * builds a new adapter, adds the footer and sets the adapter. It also registers this activity
	 * as the scroll listener, so paging can begin only after the first page has arrived.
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
		bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom,null);
		// The footer sits right after the last row, at position Adapter.getCount(): with 10 rows
		// the rows are positions 0 to 9 and the footer is 10, which is what onScrollStateChanged
		// compares against.
		listView.addFooterView(bottomView); 
	    
	    listView.setAdapter(Adapter); //把所有的item组合起来
	    
	    bottomTV=(TextView) bottomView.findViewById(R.id.BottomTV);
		// Hidden until a next-page load starts; onScrollStateChanged shows it, and FillData2 or
		// the mHandler2 catch hides it again.
		bottomTV.setVisibility(View.GONE);
	  
		listView.setOnScrollListener(this);
	  }
	
	/**
	 * Receives each next page. Loading is cleared before FillData2, so a reply that throws still
	 * lets a later scroll retry; the catch steps CurrentPage back, so that retry asks for the same
	 * page number.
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
			  Loading=false;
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
	 * Appends without replacing the adapter, so rows already shown keep their positions, and
	 * notifyDataSetChanged redraws with the added rows. An empty reply adds nothing and only hides
	 * the footer text.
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
	    bottomTV.setVisibility(View.GONE);
	  }
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	   super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		// root is bound by ButterKnife before initTopBar uses mTopBar, and becomes the content
		// view only afterwards; every later findViewById, including the one in FillData, depends
		// on setContentView having run.
		View root = LayoutInflater.from(this).inflate(R.layout.searchcenter_search_kind_list, null);
		ButterKnife.bind(this, root);

		initTopBar();
	   setContentView(root);
	   
	   Bundle Kind;
	   // getExtras returns null when the Intent carries no extras, and the next line would then
	   // throw, so this screen must be started with a Bundle.
	   Kind=this.getIntent().getExtras();
	   KindName=Kind.getString("KindName");		
		StoreName=Kind.getString("StoreName");
		SignAddress=Kind.getString("SignAddress");
		RegisterAddress=Kind.getString("RegisterAddress");
		
		TextView SearchInfoTV=(TextView)findViewById(R.id.SearchInfoTV);
		// If all four terms are null or empty, the header text is left as it is.
		if(KindName!=null&&!"".equals(KindName))
		{
			SearchInfoTV.setText("您查找的类别名是："+KindName);
		}
		else if(StoreName!=null&&!"".equals(StoreName))
		{
			SearchInfoTV.setText("您查找的商店名是："+StoreName);
		}
		else if(SignAddress!=null&&!"".equals(SignAddress))
		{
			SearchInfoTV.setText("您查找的标志地址是："+SignAddress);
		}
		else if(RegisterAddress!=null&&!"".equals(RegisterAddress))
		{
			SearchInfoTV.setText("您查找的注册地址是："+RegisterAddress);
		}
		
	    SharedPreferences settings=SearchKindList.this.getSharedPreferences("TownID",MODE_PRIVATE); //SharedPreferences(共享数据存取器),第二个参数为工作模式         
	    // When no TownID was stored, a single space is used and goes into the request path as is.
	    TownID = settings.getString("TownID", " ");	
              
        GetNetState GetNetState=new GetNetState();         
  		// Checked only here at start; without a connection no worker runs, the list never gets an
  		// adapter and paging cannot begin.
  		boolean IsConnected=	GetNetState.IsConnected(this);         
        
        if(IsConnected)
        {
        	thread = new Thread(new Runnable()//后台子线程开始执行，等于主线程演变为监控和控制子线程的角色
  			{     
  				public void run() 
  				{
  					// Delivery does not depend on this thread's looper, because results go through
  					// mHandler, which belongs to the main thread. This thread's looper is quit
  					// before Looper.loop() at the end, so loop returns at once and the thread
  					// ends after sending.
  					Looper.prepare();//子线程没有Looper对象，必须初始化，Handler机制依赖于Looper                      	               	                    	           
  					
  					String ResultStringArray[]=null;	
  					String ConnectionStringTemp;
  					DataReturn DataReturn=new DataReturn();
  					if(KindName!=null&&!"".equals(KindName))
  					{
  						// The term is wrapped in % on both sides and followed by town, page and
  						// size; e.g. KindName tea on page 1 gives
  						// ProSearchKindByKindName/%tea%/TownID/1/10.
  						ConnectionStringTemp="ProSearchKindByKindName/%"+KindName+"%/"+TownID+"/"+CurrentPage+"/"+PageSize;
  						ResultStringArray=DataReturn.ReturnData(ConnectionStringTemp);//此处禁止在第二线程修改UI界面
  					}
  					else if(StoreName!=null&&!"".equals(StoreName))
  					{
  						ConnectionStringTemp="ProSearchKindByStoreName/%"+StoreName+"%/"+TownID+"/"+CurrentPage+"/"+PageSize;
  						ResultStringArray=DataReturn.ReturnData(ConnectionStringTemp);
  					}
  					else if(SignAddress!=null&&!"".equals(SignAddress))
  					{
  						ConnectionStringTemp="ProSearchKindBySignAddress/%"+SignAddress+"%/"+TownID+"/"+CurrentPage+"/"+PageSize;
  						ResultStringArray=DataReturn.ReturnData(ConnectionStringTemp);
  					}
  					else if(RegisterAddress!=null&&!"".equals(RegisterAddress))
  					{
  						ConnectionStringTemp="ProSearchKindByRegisterAddress/%"+RegisterAddress+"%/"+TownID+"/"+CurrentPage+"/"+PageSize;
  						ResultStringArray=DataReturn.ReturnData(ConnectionStringTemp);
  					}
  								
  					// If none of the four branches ran, msg.obj is null, and mHandler then shows
  					// its failure toast.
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
        Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();	   	   	 
        	        
        // A local with the same name as the field, declared final so the anonymous listener can
        // read it; the click listener is set before any adapter exists and keeps working once
        // FillData sets one.
        final ListView listView=(ListView)findViewById(R.id.KindListView);//先用final声明，以便在监听器中使用只读的listview
		//通过限定setOnItemClickListener方法，添加并实现这个类别OnItemClickListener;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()//这里AdapterView是一个类是可以像内部匿名类一样编写
		{//定义其中的方法
			public void onItemClick(AdapterView parent, View view, int position, long id) //当listView的某个Item被点击后，调用此方法；parent 就是ListView
			{
				Map<String,String> listItem = (Map<String,String>)listView.getItemAtPosition(position);//获取单击Item对应的值，只能使用只读的listview，所以上面声明时用到了final关键字
				// The footer was added with addFooterView(view), which gives it no data object, so
				// tapping it yields null and is ignored here.
				if(listItem==null)
				{
					return;
				}
 			   String TypeIDSubmit=listItem.get("ID").toString();//根据map的键名，获取对应的值
 			   String TypeNameSubmit=listItem.get("Name").toString();
 				// Opens WaresInKind with the tapped row's ID and Name under the keys KindID and
 				// KindName.
 				Intent Intent=new Intent(SearchKindList.this,WaresInKind.class);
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
		// Position of the last visible row, counting the footer; e.g. first visible 5 with 6
		// visible gives 10, which equals Adapter.getCount() for 10 rows and so means the footer is
		// on screen.
		lastVisibleIndex=firstVisibleItem+visibleItemCount-1;

	 }

	 @Override
	 public void onScrollStateChanged(AbsListView view, int scrollState) //当前滚动状态
	 {
		
		 //判断滚动到底部，且滑动停止 
		 if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&& lastVisibleIndex==Adapter.getCount()&&!Loading)
		 {
	         GetNetState GetNetState=new GetNetState();         
	    		boolean IsConnected=	GetNetState.IsConnected(this);         
	          
	          if(IsConnected)
	          {
	        	// The footer text shows while the page loads; the page number is raised on the
	        	// main thread before the worker starts, so the worker's path carries the new
	        	// value, e.g. page 2 after page 1.
	        	bottomTV.setVisibility(View.VISIBLE);
	        	//当前页加1，计算新的起始位置并查询 
	        	CurrentPage++;
	        	Loading=true;
	        	thread = new Thread(new Runnable()//后台子线程开始执行，等于主线程演变为监控和控制子线程的角色
	  			{     
	  				public void run() 
	  				{
	  					Looper.prepare();//子线程没有Looper对象，必须初始化，Handler机制依赖于Looper                      	               	                    	           
	  					
	  					String ResultStringArray[]=null;	
	  					DataReturn DataReturn=new DataReturn();
	  					String ConnectionStringTemp;
	  					if(KindName!=null&&!"".equals(KindName))
	  					{
	  						ConnectionStringTemp="ProSearchKindByKindName/%"+KindName+"%/"+TownID+"/"+CurrentPage+"/"+PageSize;
	  						ResultStringArray=DataReturn.ReturnData(ConnectionStringTemp);//此处禁止在第二线程修改UI界面
	  					}
	  					else if(StoreName!=null&&!"".equals(StoreName))
	  					{
	  						ConnectionStringTemp="ProSearchKindByStoreName/%"+StoreName+"%/"+TownID+"/"+CurrentPage+"/"+PageSize;
	  						ResultStringArray=DataReturn.ReturnData(ConnectionStringTemp);
	  					}
	  					else if(SignAddress!=null&&!"".equals(SignAddress))
	  					{
	  						ConnectionStringTemp="ProSearchKindBySignAddress/%"+SignAddress+"%/"+TownID+"/"+CurrentPage+"/"+PageSize;
	  						ResultStringArray=DataReturn.ReturnData(ConnectionStringTemp);
	  					}
	  					else if(RegisterAddress!=null&&!"".equals(RegisterAddress))
	  					{
	  						ConnectionStringTemp="ProSearchKindByRegisterAddress/%"+RegisterAddress+"%/"+TownID+"/"+CurrentPage+"/"+PageSize;
	  						ResultStringArray=DataReturn.ReturnData(ConnectionStringTemp);
	  					}  					                    
	  				               			
	  					// Sent to mHandler2 rather than mHandler, so the reply is appended instead
	  					// of replacing the list.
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
	   
	    // Only the most recent worker is referenced, since each load overwrites thread.
	    if(thread!=null)//中断后台线程并释放引用
        {
        	thread.interrupt();
        	thread=null;
        }
	}
	protected void onDestroy()
	{		
		super.onDestroy();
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
