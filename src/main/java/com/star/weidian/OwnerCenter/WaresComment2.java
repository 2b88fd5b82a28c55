/*
 * Shows the comments left for the signed-in owner as a paged list that grows as the user scrolls
 * to its end. Each page is fetched on a background thread with DataReturn and posted back as a
 * flat string array. mHandler hands the first page to FillData, which builds the list, adapter and
 * footer; mHandler2 hands each later page to FillData2, which appends to the same list. The footer
 * text also marks a load in progress: it is shown while a page is requested and hidden once that
 * page is handled, and the scroll listener asks for another page only while it is hidden. Tapping
 * a row opens WaresCommentResponse for that comment.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaresComment2 extends Activity implements AbsListView.OnScrollListener{
	// 当前页，默认10项
    private int CurrentPage = 1, PageSize=10;
    private String OwnerName = "";
    private List<Map<String, Object>> list;
    private ListView listView;
    private InfoListAdapter Adapter;
    private int lastVisibleIndex;//最后一项下标
	private View bottomView;//底部布局
    private TextView bottomTV;//底部文本

    // 线程实例
    Thread thread=null;
    /**
     * 消息传递
     */
    Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			try {
				String[] result = (String[]) msg.obj;
				FillData(result);
			} catch (Exception e) {

				e.printStackTrace();
				// A null result makes FillData fail on result.length, and only that case shows the
				// load-failure toast.
				if (msg.obj == null) {
					Toast.makeText(WaresComment2.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
    Handler mHandler2 = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			try {
				String[] result = (String[]) msg.obj;
				FillData2(result);
			} catch (Exception e) {

				e.printStackTrace();
				// A failed or empty page is asked for again on the next scroll.
				CurrentPage -= 1;
				bottomTV.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Builds the rows from a flat array holding four strings per comment, in the order ID, Info,
	 * Author, Time; for example, 40 strings give 10 rows. The footer is added before setAdapter
	 * and starts hidden.
	 */
	public void FillData(String[] result)
	{
		list = new ArrayList<Map<String, Object>>();
		for (int j = 0; j < result.length; j=j+4) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("ID", result[j]);
			m.put("Info", result[j+1]);
			m.put("Author", result[j+2]);
			m.put("Time", result[j+3]);
			list.add(m);
		}
		listView = (ListView) findViewById(R.id.CommentLV);
		Adapter = new InfoListAdapter(this, list,
				R.layout.global_info_list_items, 
				new String[] { "ID", "Info", "Author" ,"Time"},
				new int[] { R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV }); // 底部布局文件
		bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
		listView.addFooterView(bottomView);// 添加底部布局
		
		listView.setAdapter(Adapter);//设置适配器
		
		bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
		bottomTV.setVisibility(View.GONE);
		listView.setOnScrollListener(this);//添加滚动监听
	}
	/**
	 * Appends rows, parsed the same way, to the list the adapter already holds, so
	 * notifyDataSetChanged shows them below the old ones. It then hides the footer so that the
	 * next scroll to the end can load again.
	 */
	public void FillData2(String[] result)
	{
		for (int j = 0; j < result.length; j=j+4) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("ID", result[j]);
			m.put("Info", result[j+1]);
			m.put("Author", result[j+2]);
			m.put("Time", result[j+3]);
			list.add(m);
		}
		Adapter.notifyDataSetChanged();
		
		bottomTV.setVisibility(View.GONE);
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ownercenter_wares_comment);

		// 验证有效性
		LoginVerify LV = new LoginVerify();
		LV.MemberLoginVerify(this);
		
		// 获取会话中的信息
		SharedPreferences sp1 = getSharedPreferences("MemberName", MODE_PRIVATE);
		// When no member name is stored, an empty name goes into the request path.
		OwnerName = sp1.getString("MemberName", "");
		
		// ListView加载数据
		GetNetState getnetstate = new GetNetState();
		if (getnetstate.IsConnected(WaresComment2.this)) {
			//启动线程
			thread = new Thread(new Runnable() {
				public void run() {
					//非UI主线程
					Looper.prepare();
					DataReturn dr = new DataReturn();
					// The path carries owner name, page and page size, so the first call ends in
					// /1/10.
					String[] result = dr.ReturnData("ProGetCommentByOwnerName/" + OwnerName + "/" + CurrentPage + "/" + PageSize);
				    // 通过Message对象，返回数据到主线程
				    Message newmsg = mHandler.obtainMessage();
				    newmsg.obj = result;
				    mHandler.sendMessage(newmsg);				    
				    Looper.myLooper().quit();
				    Looper.loop();
				}
			});
			thread.start();
		}
		else
		{
			Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}
		
		//点击列表项跳转
		final ListView listView = (ListView) findViewById(R.id.CommentLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				//跳转to新界面
				Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(position);
				// The footer row has no data item, so tapping it yields null and opens nothing.
				if (map == null) {
					return;
				}
				String CommentID = map.get("ID").toString();
				String Comment = map.get("Info").toString();
			    Intent intent = new Intent(WaresComment2.this, WaresCommentResponse.class);
			    Bundle bundle = new Bundle();
			    bundle.putString("CommentID", CommentID);
			    bundle.putString("Comment", Comment);
			    intent.putExtras(bundle);
			    startActivity(intent); 
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Records the list position of the last visible row, counting the footer, for
		// onScrollStateChanged to compare against the adapter count.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//lastVisibleIndex == Adapter.getCount()表示滚动到底部 1是底部文本项
		 if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
				 lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
			GetNetState getnetstate = new GetNetState();
			if (getnetstate.IsConnected(WaresComment2.this)) {
				// The footer is shown before the thread starts, so further idle events fail the
				// visibility check and do not start a second request for the same page.
				bottomTV.setVisibility(View.VISIBLE);
				//当前页数加1
				CurrentPage+=1;
				//启动线程
				thread = new Thread(new Runnable() {
					public void run() {
						//非UI主线程
						Looper.prepare();
						DataReturn dr = new DataReturn();
						String[] result = dr.ReturnData("ProGetCommentByOwnerName/" + OwnerName + "/" + CurrentPage + "/" + PageSize);
					    // 通过Message对象，返回数据到主线程
					    Message newmsg = mHandler2.obtainMessage();
					    newmsg.obj = result;
					    mHandler2.sendMessage(newmsg);				    
					    Looper.myLooper().quit();
					    Looper.loop();
					}
				});
				thread.start();
			}
			else
			{
				Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	 public void finish()
	    {
	    	super.finish();
	    }
	    protected void onPause(){
	    	super.onPause();
	    }
	    protected void onStop(){
	    	super.onStop();
	    	// Only the most recently started worker is referenced, so only that one is
	    	// interrupted.
	    	if(thread!=null)
	    	{
	    		//终止线程thread
		        thread.interrupt();
		        thread=null;
	    	}	    	
	    }
	    protected void onDestroy(){
	    	super.onDestroy();
	    }
	    
	  //加载菜单布局
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater inflater = new MenuInflater(this);
			inflater.inflate(R.menu.app_menu, menu);
			return true;
		}
		//菜单项点击事件响应
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			AppMenu menuClass=new AppMenu();
			// AppMenu handles the chosen item, and true is returned for every item.
			menuClass.ShowMenu(this, item);
			
			
			return true;
		}
}
