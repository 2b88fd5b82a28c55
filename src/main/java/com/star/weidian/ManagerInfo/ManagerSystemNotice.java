/*
 * Lists system notices for a manager, one page at a time. onCreate checks the connection and
 * starts a worker thread that requests page CurrentPage of PageSize rows; mHandler receives the
 * reply and FillData builds the list, its footer and the scroll listener. Scrolling to the footer
 * while idle raises CurrentPage and starts another worker, whose reply goes through mHandler2 to
 * FillData2, which appends rows to the same list. isLoading blocks a second load-more while one is
 * pending, and CurrentPage is stepped back when a load-more cannot be sent or its reply cannot be
 * used.
 */
package com.star.weidian.ManagerInfo;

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
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerSystemNotice extends Activity implements AbsListView.OnScrollListener
{
	private ListView listView;
	private InfoListAdapter Adapter;
	private List<Map<String, Object>> list;

	/**
	 * Position of the last visible list entry, updated by onScroll and compared with the adapter's
	 * count to tell when the footer is in view.
	 */
	private int lastVisibleIndex;
	private View bottomView;
	private TextView bottomTV;

	/**
	 * Starts at 1, rises before each load-more request and falls back by one when that request is
	 * not sent or fails.
	 */
	private int CurrentPage=1; 
	private boolean isLoading=false;
	private int PageSize=10;

	@BindView(R.id.topbar) QMUITopBarLayout mTopBar;

	private void initTopBar()
	{
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		mTopBar.setTitle("系统通知");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent=new Intent(ManagerSystemNotice.this,ReturnManagerCenter.class);
				startActivity(intent);
			}
		});
	}

	Thread thread=null;

	/**
	 * Created while the activity is constructed, so it runs on that thread. It receives the first
	 * page, and any exception, such as a null or malformed reply, is only printed and leaves the
	 * list unbuilt.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try
			{
				final String[] Result = (String[])msg.obj;
				FillData(Result);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		}
	};

	/**
	 * Reads the flat array four strings per notice, in the order ID, Info, Author, Time; 8 strings
	 * give 2 rows. A length that is not a multiple of four throws once an index runs past the end.
	 * Because the scroll listener is attached only here, load-more cannot start until this has
	 * run.
	 */
	public void FillData(String[] result){
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < result.length; i += 4) {
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("ID", result[i]);
			map.put("Info", result[i+1]);
			map.put("Author", result[i+2]);
			map.put("Time", result[i+3]);
			list.add(map);
		}

		listView = (ListView) findViewById(R.id.NoticeLV);
		Adapter = new InfoListAdapter(this, list, R.layout.global_info_list_items,
				new String[] { "ID" ,"Info", "Author","Time" }, new int[] { R.id.IDTV,
				R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV });
		bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
		listView.addFooterView(bottomView);
		listView.setAdapter(Adapter);
		bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
		bottomTV.setVisibility(View.GONE);
		listView.setOnScrollListener(this);
	}
	
	/**
	 * Receives load-more pages. isLoading is cleared first, so a later scroll can retry whatever
	 * happens here. On an exception the page number is rolled back and the footer hidden, and the
	 * failure toast appears only when no reply came back.
	 */
	Handler mHandler2 = new Handler(){
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			isLoading=false;
			try
			{
				final String[] Result = (String[])msg.obj;
				FillData2(Result);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				CurrentPage=CurrentPage-1;
				bottomTV.setVisibility(View.GONE);
				if(msg.obj==null){
					Toast.makeText(ManagerSystemNotice.this, "加载失败！", Toast.LENGTH_SHORT).show();
				}
			}

		}
	};

	/**
	 * Appends to the list FillData built. An empty array adds nothing but still hides the footer,
	 * and rows added before a short record throws stay in the list.
	 */
	public void FillData2(String[] result){
			for (int i = 0; i < result.length; i += 4) {
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("ID", result[i]);
			map.put("Info", result[i+1]);
			map.put("Author", result[i+2]);
			map.put("Time", result[i+3]);
			list.add(map);
		}
			Adapter.notifyDataSetChanged();
			bottomTV.setVisibility(View.GONE);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(ManagerSystemNotice.this);
		View root = LayoutInflater.from(this).inflate(R.layout.managerinfo_system_notice, null);
		ButterKnife.bind(this, root);
		initTopBar();
		setContentView(root);
		LoginVerify LV=new LoginVerify();
		LV.ManagerLoginVerify(ManagerSystemNotice.this);

		GetNetState ns=new GetNetState();
		boolean IsConnect=ns.IsConnected(this);
		if(IsConnect){

			thread=new Thread(new Runnable()
			{
				public void run()
				{
					// The looper is quit before loop is called, so loop returns at once and the
					// worker ends after posting its reply.
					Looper.prepare();
					DataReturn dr=new DataReturn();
					// Blocks this worker until the server answers the path built from the current
					// page and size, for example ProGetNoticeIsSystem/1/10 on first load.
					String[] Result=dr.ReturnData("ProGetNoticeIsSystem/"+CurrentPage+"/"+PageSize);
					//在这里阻塞着等结果
					Message msg=mHandler.obtainMessage();
					msg.obj=Result;
					mHandler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		}else{
			Toast.makeText(ManagerSystemNotice.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * For example, firstVisibleItem 3 and visibleItemCount 8 give lastVisibleIndex 10.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * With an adapter counting 10 rows, the footer sits at position 10, so the onScroll example
	 * above triggers a request for page 2 once scrolling stops and no load is pending.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleIndex == Adapter.getCount() && !isLoading) {
			bottomTV.setVisibility(View.VISIBLE);
			// Raised before the worker starts, because the worker reads CurrentPage when it builds
			// its request.
			CurrentPage=CurrentPage+1;
			//加载更多代码
			GetNetState ns=new GetNetState();
			boolean IsConnect=ns.IsConnected(this);
			if(IsConnect){

				thread=new Thread(new Runnable()
				{
					public void run()
					{
						Looper.prepare();
						DataReturn dr=new DataReturn();
						String[] Result=dr.ReturnData("ProGetNoticeIsSystem/"+CurrentPage+"/"+PageSize);
						//在这里阻塞着等结果
						Message msg=mHandler2.obtainMessage();
						msg.obj=Result;
						mHandler2.sendMessage(msg);
						Looper.myLooper().quit();
						Looper.loop();
					}
				});
				// Set before start, so an idle event that arrives while this worker runs cannot
				// launch a second request.
				isLoading=true;
				thread.start();
			}else{
				// No request went out, so the page number and footer return to their previous
				// state.
				CurrentPage=CurrentPage-1;
				bottomTV.setVisibility(View.GONE);
				Toast.makeText(ManagerSystemNotice.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void finish(){
		super.finish();
	}

	protected void onPause(){
		super.onPause();
	}

	protected void onStop(){
		super.onStop();
		if(thread!=null){
			thread.interrupt();
			thread=null;
		}
	}

	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater=new MenuInflater(this);
		inflater.inflate(R.menu.app_menu,menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		AppMenu APPMENU=new AppMenu();
		APPMENU.ShowMenu(ManagerSystemNotice.this,item);
		return true;
	}


}
