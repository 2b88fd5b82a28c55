/*
 * Shows a delivery worker's own suggestions in a paged list, lets them submit a new one, and opens
 * a suggestion's answers when it is tapped. onCreate starts a worker thread that fetches page one
 * through DataReturn and posts the flat string array to mHandler. On the main thread, mHandler's
 * FillData builds the list, adapter and footer. Scrolling to the footer fetches the next page on
 * another thread, and mHandler2 appends it with FillData2. CurrentPage, isLoading and the shared
 * list carry the paging state between these calls, and scroll callbacks are registered only inside
 * FillData, so paging cannot start before the first page is shown.
 */
package com.star.weidian.DelivererInfo;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelivererFeedback extends Activity implements AbsListView.OnScrollListener {

    /**
     * Rows backing the adapter, one map per record; FillData replaces the list and FillData2
     * appends to it in place.
     */
    private List<Map<String, Object>> list;
    private InfoListAdapter Adapter;
    private ListView listView;
    /**
     * Position of the last visible row, footer included, set by onScroll and compared with the
     * adapter count to detect the bottom.
     */
    private int lastVisibleIndex;
    private View bottomView;
    private TextView bottomTV;
    /**
     * Page number sent to the server, starting at 1, and rows per page; CurrentPage is raised
     * before each next-page request and lowered again when that request fails.
     */
    private int CurrentPage=1,PageSize=10;
    /**
     * True while a next-page request is running, so repeated idle events at the bottom do not
     * start a second fetch for the same page.
     */
    private boolean isLoading=false;
    private  String DelivererName="";
    
    /**
     * The most recently started worker; each new request overwrites it, and onStop interrupts only
     * this one.
     */
    Thread thread = null;
    QMUITopBarLayout mTopBar;

    /**
     * Needs mTopBar already bound by ButterKnife, which is why onCreate calls it only after bind.
     * The left button closes the screen and the right one opens the deliverer center.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	finish();
                    }
                });
        mTopBar.setTitle("我的建议");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent=new Intent(DelivererFeedback.this, ReturnDelivererCenter.class);
				startActivity(intent);
            }
        });
    }
    
    //查询数据显示
    public void FillData(String[] vv) {
    	list = new ArrayList<Map<String, Object>>();
		// Turns the flat server array into rows by reading four strings per record (ID, text,
		// author, time), e.g. 12 strings give 3 rows; a length that is not a multiple of four
		// throws ArrayIndexOutOfBoundsException, which mHandler catches.
		for(int i=0;i<vv.length;i+=4) {
			//生成动态数组，加入数据
			Map<String, Object> map = new HashMap<String, Object>();
	        map.put("ID", vv[i]);
	        map.put("Info", vv[i+1]);
			map.put("Author", vv[i+2]);
			map.put("Time", vv[i+3]);
			list.add(map);
		}
		listView=(ListView)findViewById(R.id.FeedbackLV);
		//生成适配器的Item和动态数组对应的元素
		Adapter=new InfoListAdapter(
				this,
				list,
				R.layout.global_info_list_items,
				new String[] {"ID","Info","Author","Time"},
				new int[] {R.id.IDTV,R.id.InfoTV,R.id.AuthorTV,R.id.TimeTV });
		// 添加并且显示
		bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom,null);
		// The footer is added before setAdapter and stays hidden until a next page is loading; it
		// sits as an extra row after the data, which onScrollStateChanged relies on.
		listView.addFooterView(bottomView);
		listView.setAdapter(Adapter);
		
		bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
		bottomTV.setVisibility(View.GONE);
		
		listView.setOnScrollListener(this);
    }
    
    //用于向LISTVIEW添加查询的数据
    public void FillData2(String[] vv) {
		// Uses the same four-strings-per-record layout as FillData but appends, so earlier pages
		// stay; it needs FillData to have run first to create list, Adapter and bottomTV.
		for(int i=0;i<vv.length;i+=4) {
			//生成动态数组，加入数据
			Map<String, Object> map = new HashMap<String, Object>();
	        map.put("ID", vv[i]);
	        map.put("Info", vv[i+1]);
			map.put("Author", vv[i+2]);
			map.put("Time", vv[i+3]);
			list.add(map);
		}
		// The adapter holds this same list object, so notifying it is enough to show the new rows.
		Adapter.notifyDataSetChanged();
		bottomTV.setVisibility(View.GONE);
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		QMUIStatusBarHelper.translucent(DelivererFeedback.this);
        View listView_activity = LayoutInflater.from(this).inflate(R.layout.delivererinfo_feedback, null);
        // findViewById()之前，先注入View
        ButterKnife.bind(this, listView_activity);
        initTopBar();
        setContentView(listView_activity);
		
		//如果没有登录，则会跳转到登录界面
		new LoginVerify().DelivererLoginVerify(DelivererFeedback.this);
		//获取送餐员姓名
		SharedPreferences DelivererNameSP = getSharedPreferences("DelivererName", MODE_PRIVATE);
		// Empty when no name was saved; the name becomes a path segment of every list request.
		DelivererName = DelivererNameSP.getString("DelivererName", "");
		
		final GetNetState ns=new GetNetState();
		// Without a connection nothing is fetched, so the list stays empty, with no footer and no
		// scroll listener.
		if(ns.IsConnected(DelivererFeedback.this)) {
			thread = new Thread(new Runnable() { 
				@SuppressLint("ShowToast")
				public void run() {
					Looper.prepare();
					DataReturn r=new DataReturn();
					// The path is name/page/size, e.g. .../name/1/10 for the first page; the call
					// blocks this worker thread rather than the main one.
					String[] vv=r.ReturnData("ProDelivererGetFeedbackByDelivererName/"+DelivererName+"/"+CurrentPage+"/"+PageSize);
					// The result goes to mHandler so that FillData, which touches views, runs on
					// the main thread.
					Message msg = mHandler.obtainMessage();
					msg.obj=vv;
					mHandler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		}else {
			Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}
		
		final EditText FeedbackEditText = (EditText) findViewById(R.id.FeedbackET);
		final Button addBtn = (Button) findViewById(R.id.addFeedbackBT);
		
		//“添加”按钮
		addBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				//获取用户输入的信息
				final String Feedback = FeedbackEditText.getText().toString().trim();
				if (Feedback!=null&&!Feedback.equals(""))
				{
					if(ns.IsConnected(DelivererFeedback.this)) {
						Toast.makeText(DelivererFeedback.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
						// Disabled while submitting so a second tap cannot send the same
						// suggestion twice.
						addBtn.setClickable(false);
						thread = new Thread(new Runnable() { 
							@SuppressLint("ShowToast")
							public void run() {
								Looper.prepare();
								//获取送餐员ID
								SharedPreferences DelivererIDSP = getSharedPreferences("DelivererID", MODE_PRIVATE);
								String DelivererID = DelivererIDSP.getString("DelivererID", "");
								DataSubmit dds=new DataSubmit();
								// The trimmed text, name and ID are joined as path segments; only
								// the exact replies OK and NO are handled, and any other reply
								// shows nothing.
								String str=dds.SubmitData("DelivererAddFeedback/"+Feedback+"/"+DelivererName+"/"+DelivererID);
								// On success a new instance of this screen is started, whose
								// onCreate fetches page one again and so lists the new suggestion.
								if (str.equals("OK")) {
						        	// Toasts are posted with runOnUiThread because this code runs
						        	// on the worker thread.
						        	runOnUiThread(new Runnable() {
						        		public void run() {
						        			Toast.makeText(DelivererFeedback.this, "恭喜您，提交建议成功！", Toast.LENGTH_LONG).show();
						        		}
						        	});
						        	//找到intent所要跳转的类（要跳转的界面）
									Intent intent=new Intent(DelivererFeedback.this,DelivererFeedback.class);
									//启动intent
									startActivity(intent);
								}
					        	else if (str.equals("NO")) {
					        		runOnUiThread(new Runnable() {
					        			public void run() {
					        				Toast.makeText(DelivererFeedback.this, "很抱歉，提交建议失败了！", Toast.LENGTH_SHORT).show();
					        			}
					        		});
					        	}
								Looper.myLooper().quit();
								Looper.loop();
							}
						});
						thread.start();
					}else {
						Toast.makeText(DelivererFeedback.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(DelivererFeedback.this, "请输入您的建议，谢谢!", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		//点击某一条建议项，跳转到另一个界面
		final ListView listView = (ListView)findViewById(R.id.FeedbackLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				//获取用户点击列表里的详细信息,并跳转到展示详情的界面
				@SuppressWarnings("unchecked")
				Map<String, Object> obj=(Map<String, Object>) listView.getItemAtPosition(position);
				// Tapping the footer row yields null here, since the footer was added without
				// data, so the tap is ignored.
				if (obj == null) {
					return;
				}
				final String FeedbackID=obj.get("ID").toString();
				final String FeedbackInfo=obj.get("Info").toString();
				//找到intent所要跳转的类（要跳转的界面）
				Intent intent=new Intent(DelivererFeedback.this,DelivererFeedbackAnswer.class);
				//要传递的轻量级数据包
				Bundle bundle_other=new Bundle();
		        // DelivererFeedbackAnswer reads these two keys to load the answers and show the
		        // suggestion text.
		        bundle_other.putString("FeedbackID", FeedbackID);
		        bundle_other.putString("Feedback", FeedbackInfo);
		        intent.putExtras(bundle_other);
				//启动intent
				startActivity(intent);
			}
		});
	}
    
    //用handler发消息给主线程
  	Handler mHandler=new Handler() {
  		// The handler is created while the activity is constructed on the main thread, so
  		// handleMessage runs there; a null or malformed first page is only logged.
  		@Override
  		public void handleMessage(Message msg) {
  			super.handleMessage(msg);
  			try {
  				String[] vv=(String[])msg.obj;
  				FillData(vv);
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
  		}
  	};

  	//当滚动状态发生改变的时候回掉
  	@Override
  	public void onScrollStateChanged(AbsListView view, int scrollState) {
  		// Loads more only when scrolling has stopped, the last visible position equals the data
  		// count (the footer row, one past the last data row) and no load is running. Example: 10
  		// rows plus the footer, firstVisibleItem 3 and 8 visible give lastVisibleIndex 10, which
  		// equals getCount() 10.
  		if(scrollState==SCROLL_STATE_IDLE && lastVisibleIndex==Adapter.getCount() && !isLoading) {
  			bottomTV.setVisibility(View.VISIBLE);
  			// Raised before the request so the worker asks for the next page.
  			CurrentPage++;
  			GetNetState ns=new GetNetState();
		    if(ns.IsConnected(DelivererFeedback.this)) {
			    thread = new Thread(new Runnable() { 
					@SuppressLint("ShowToast")
					public void run() {
						Looper.prepare();
						DataReturn r=new DataReturn();
						String[] vv=r.ReturnData("ProDelivererGetFeedbackByDelivererName/"+DelivererName+"/"+CurrentPage+"/"+PageSize);
						Message msg = mHandler2.obtainMessage();
						msg.obj=vv;
						mHandler2.sendMessage(msg);
						Looper.myLooper().quit();
						Looper.loop();
					}
				});
				// Set before start so the flag is already true for any further scroll event on the
				// main thread.
				isLoading=true;
				thread.start();
			}else {
				// Undo the page bump so the next attempt asks for the same page again.
				CurrentPage--;
				bottomTV.setVisibility(View.GONE);
				Toast.makeText(DelivererFeedback.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
			}
  		}
  	}
  	
  	//当滚动的时候
  	@Override
  	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  	    // The footer counts as a row, e.g. firstVisibleItem 0 with 11 visible gives 10.
  	    lastVisibleIndex=firstVisibleItem+visibleItemCount-1;
  	}
  	
	//用handler发消息给主线程
	Handler mHandler2=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Appends the next page. A null or malformed result is caught and logged, the
			// footer hidden and the page asked for again.
			super.handleMessage(msg);
			// Cleared before parsing so a failed page does not block later loads.
			isLoading=false;
			try {
				String[] vv=(String[])msg.obj;
				FillData2(vv);
			} catch (Exception e) {
				e.printStackTrace();
				CurrentPage--;
				bottomTV.setVisibility(View.GONE);
			}
		}
	};

	@Override
    public void finish() {
        super.finish();
    }
	
    @Override
    protected void onPause() {
        super.onPause();
    }
    
	@Override
	protected void onStop() {
		super.onStop();
		//释放内存资源
		if(thread !=null) {
			// Interrupts only the last started worker and drops the reference; a later request
			// creates a fresh thread.
			thread.interrupt();
			thread = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	//创建菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Builds the shared app menu from R.menu.app_menu.
		MenuInflater inflater=new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}
	
	//加入（也就是如何处理用户选择菜单项的动作）时会调用此方法
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// AppMenu decides what every item does; returning true marks each selection as handled.
		AppMenu AM=new AppMenu();
		AM.ShowMenu(DelivererFeedback.this, item);
		//如果不想让其他的菜单选项执行，可以在此直接return true(已处理)
		return true;
	}
}
