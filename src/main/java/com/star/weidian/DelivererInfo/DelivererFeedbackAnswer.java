/*
 * Shows one suggestion's text, passed in by the previous screen, together with the answers to it.
 * onCreate reads the FeedbackID and Feedback extras and puts the text in FeedbackTV. A worker
 * thread then fetches the answers for that ID and posts the flat string array to mHandler, whose
 * FillData builds the list on the main thread. Nothing here pages or refreshes: the list is filled
 * once per launch.
 */
package com.star.weidian.DelivererInfo;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelivererFeedbackAnswer extends Activity {
	
	/**
	 * Worker fetching the answers; onStop interrupts it and clears the reference.
	 */
	Thread thread = null;
	QMUITopBarLayout mTopBar;

	/**
	 * Called after ButterKnife.bind so that mTopBar is set; the left button closes the screen and
	 * the right one opens the deliverer center.
	 */
	private void initTopBar() {
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitle("建议回答");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(DelivererFeedbackAnswer.this, ReturnDelivererCenter.class);
				startActivity(intent);
			}
		});
	}

	//用handler发消息给主线程
	Handler mHandler=new Handler() {
		// The handler is created while the activity is constructed on the main thread, so FillData
		// runs there; a null or malformed array is caught and logged, and the list stays empty.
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
	
	public void FillData(String[] vv) {
    	//生成动态数组，加入数据
    	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Reads four strings per answer (ID, text, author, time), e.g. 8 strings give 2 rows; a
		// length that is not a multiple of four throws, and mHandler catches it.
		for(int i=0;i<vv.length;i+=4) {
			//生成动态数组，加入数据
			Map<String, Object> map = new HashMap<String, Object>();
	        map.put("ID", vv[i]);
	        map.put("Info", vv[i+1]);
			map.put("Author", vv[i+2]);
			map.put("Time", vv[i+3]);
			list.add(map);
		}
		//生成适配器的Item和动态数组对应的元素
		InfoListAdapter Adapter=new InfoListAdapter(
				this,
				list,
				R.layout.global_info_list_items,
				new String[] {"ID","Info","Author","Time"},
				new int[] {R.id.IDTV,R.id.InfoTV,R.id.AuthorTV,R.id.TimeTV});
		// A fresh adapter replaces any previous one, so the list shows only this result.
		ListView listView=(ListView)findViewById(R.id.AnswerLV);
		listView.setAdapter(Adapter);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		QMUIStatusBarHelper.translucent(DelivererFeedbackAnswer.this);
        View listView_activity = LayoutInflater.from(this).inflate(R.layout.delivererinfo_feedback_answer, null);
        // findViewById()之前，先注入View
        ButterKnife.bind(this, listView_activity);
        // Binding has to come before initTopBar, which reads mTopBar.
        initTopBar();
        setContentView(listView_activity);
		
		//如果没有登录，则会跳转到登录界面
		new LoginVerify().DelivererLoginVerify(DelivererFeedbackAnswer.this);
		
		//建议的信息
		Intent intent2 = getIntent();
		Bundle extras = intent2.getExtras();
		// Both keys are set by the item click in DelivererFeedback.
		final String FeedbackID = extras.getString("FeedbackID");
		String FeedbackInfo = extras.getString("Feedback");
		TextView FeedbackTV = (TextView)findViewById(R.id.FeedbackTV);
		FeedbackTV.setText(FeedbackInfo);
		
		final GetNetState ns=new GetNetState();
		if(ns.IsConnected(DelivererFeedbackAnswer.this)) {
			thread = new Thread(new Runnable() {
				public void run() {
					Looper.prepare();
					DataReturn r=new DataReturn();
					// The path is the fixed prefix plus the suggestion ID; the call blocks this
					// worker, not the main thread.
					String[] vv=r.ReturnData("GetAnswerByFeedbackID/"+FeedbackID);
					
					Message msg = mHandler.obtainMessage();
					msg.obj=vv;
					mHandler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		}else {
			// Offline, only the suggestion text is shown.
			Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}
	}
	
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
			// Interrupts the worker when the screen is no longer visible and drops the reference.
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
		// Uses the same shared app menu as DelivererFeedback; AppMenu handles each selection and
		// every item counts as consumed.
		MenuInflater inflater=new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}
	
	//加入（也就是如何处理用户选择菜单项的动作）时会调用此方法
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		AppMenu AM=new AppMenu();
		AM.ShowMenu(DelivererFeedbackAnswer.this, item);
		//如果不想让其他的菜单选项执行，可以在此直接return true(已处理)
		return true;
	}
	
}
