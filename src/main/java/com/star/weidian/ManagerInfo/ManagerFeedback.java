/*
 * Shows a manager their own feedback entries as a paged list, lets them submit new feedback, and
 * opens a detail screen when an entry is tapped. onCreate starts a worker that fetches page 1 and
 * posts the result to mHandler, which builds the list, adds a loading footer and only then
 * registers this class as the scroll listener. Scrolling to the footer while idle starts another
 * worker for the next page, whose result reaches mHandler2 and is appended. CurrentPage,
 * isLoading, list and Adapter are shared by these steps. Submit workers register Loopers through
 * keepLooper so that onDestroy can quit them.
 */
package com.star.weidian.ManagerInfo;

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
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerFeedback extends Activity implements OnScrollListener {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	private boolean destroyed;

	/**
	 * Called by the submit worker after Looper.prepare(). If onDestroy already ran, the Looper is
	 * quit immediately; otherwise it is stored for onDestroy to quit.
	 */
	private void keepLooper() {
		synchronized (loopers) {
			if (destroyed) {
				Looper.myLooper().quit();
			} else {
				loopers.add(Looper.myLooper());
			}
		}
	}


	QMUITopBarLayout mTopBar;
	
	private void initTopBar() {
		// The left button finishes the screen, and the right button opens ReturnManagerCenter.
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	finish();
		    }
		});
	    mTopBar.setTitle("我的建议");
	    mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ManagerFeedback.this, ReturnManagerCenter.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * References only the most recent worker, whether it is a fetch or a submit. onStop interrupts
	 * it and clears the field.
	 */
	Thread thread = null;
	
	/**
	 * One-based page number sent to the server. It is raised before each next-page fetch and
	 * lowered again when that fetch cannot start or fails.
	 */
	private int CurrentPage = 1;
	/**
	 * True while a next-page fetch is in flight, so further scroll stops do not start another one.
	 */
	private boolean isLoading = false;
	private int PageSize = 10;
	private String ManagerName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		View view = LayoutInflater.from(this).inflate(R.layout.managerinfo_feedback, null);
	    ButterKnife.bind(this, view);
	    initTopBar();
	    setContentView(view);
	    //登录验证
  		LoginVerify LV = new LoginVerify();
  		LV.ManagerLoginVerify(this);
  	    
  	    SharedPreferences sharedPreferences = getSharedPreferences("ManagerName", Context.MODE_PRIVATE); 
  		// Read once and used by every fetch and submit URL. A missing entry leaves an empty
  		// segment.
  		ManagerName = sharedPreferences.getString("ManagerName", "");
  	    
  	    final GetNetState ns = new GetNetState();
		if(ns.IsConnected(this)) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					DataReturn dr = new DataReturn();
					// The first request asks for page 1 with 10 rows, for example
					// ProManagerGetFeedbackByManagerName/name/1/10.
					String[] dataA = dr.ReturnData("ProManagerGetFeedbackByManagerName/" + ManagerName + "/" + CurrentPage + "/" + PageSize);
					// The result goes through mHandler because FillData touches views, which must
					// happen on the UI thread where the handler was created.
					Message msg = mHandler.obtainMessage();
					msg.obj = dataA;
					mHandler.sendMessage(msg);
					// Quitting before loop() makes loop() return at once, so this fetch thread
					// ends right after posting the result.
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		}
        else {
        	Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();	
        }
		
		final EditText FeedbackEditText = (EditText) findViewById(R.id.FeedbackET);
		final Button addBtn = (Button)findViewById(R.id.addFeedbackBT);
		addBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final String Feedback = FeedbackEditText.getText().toString().trim();
				// The text is already trimmed, so input made only of spaces is rejected here.
				if(Feedback == null || Feedback.equals("")) {
					Toast.makeText(ManagerFeedback.this, "请输入您的建议，谢谢!", Toast.LENGTH_LONG).show();
				}
				else{
					if(ns.IsConnected(ManagerFeedback.this)) {
						Toast.makeText(ManagerFeedback.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
						// Prevents repeat taps from starting more submissions. Nothing in this
						// class turns the button back on.
						addBtn.setClickable(false);
						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								Looper.prepare();
								keepLooper();
								SharedPreferences sharedPreferences = getSharedPreferences("ManagerID", Context.MODE_PRIVATE); 
								String ManagerID = sharedPreferences.getString("ManagerID", "");
								// The feedback text, manager name and the ManagerID preference
								// become path segments in that order.
								String url = "ManagerAddFeedback/" + Feedback + "/" + ManagerName + "/" + ManagerID;
								DataSubmit ds = new DataSubmit();
								String isOK = ds.SubmitData(url);
								// OK shows success and starts a fresh ManagerFeedback so the list
								// is fetched again. NO shows a failure Toast, and any other reply
								// is silent.
								if (isOK.equals("OK")) {
									Toast.makeText(ManagerFeedback.this, "恭喜您，提交建议成功！", Toast.LENGTH_LONG).show();
									Intent intent = new Intent(ManagerFeedback.this, ManagerFeedback.class);
									startActivity(intent);
								}
								else if(isOK.equals("NO")) {
									Toast.makeText(ManagerFeedback.this, "很抱歉，提交建议失败了！", Toast.LENGTH_SHORT).show();	
								}
								// Stays in the loop for the Toast until keepLooper or onDestroy
								// quits this Looper.
								Looper.loop();
							}
						});
						thread.start();
					}
					else {
						Toast.makeText(ManagerFeedback.this, "网络无法连接！", Toast.LENGTH_SHORT).show();	
					}
				}
			}
		});
		
		final ListView listView = (ListView)findViewById(R.id.FeedbackLV); 
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				@SuppressWarnings("unchecked")
				Map<String, Object> item = (Map<String, Object>)listView.getItemAtPosition(position);
				if (item == null) {
					return;
				}
				// ID and Info are the keys FillData and FillData2 store for each row.
				final String FeedbackID = item.get("ID").toString();
				final String Feedback = item.get("Info").toString();
				
				Intent intent = new Intent(ManagerFeedback.this, ManagerFeedbackAnswer.class);
				Bundle bundle = new Bundle();
				bundle.putString("FeedbackID", FeedbackID);
				bundle.putString("Feedback", Feedback);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	private View bottomView;
	private TextView bottomTV;
	
	/**
	 * Created with the activity, so its messages run on the UI thread. Any exception from
	 * FillData, such as a null or short array, is printed and the list stays as it was.
	 */
	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            try {
            	String[] dataA = (String[]) msg.obj;
            	FillData(dataA);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    };
	
	/**
	 * The server reply is a flat array in groups of four: ID, Info, Author, Time. For example, 8
	 * strings give 2 rows. A length that is not a multiple of four throws once the loop reads past
	 * the end.
	 */
	public void FillData(String[] dataA) {
		list = new ArrayList<Map<String, Object>>(); 
		for(int i=0;i<dataA.length;i+=4) {
			Map<String, Object> map = new HashMap<String, Object>(); 
			map.put("ID", dataA[i]); 
			map.put("Info", dataA[i+1]); 
			map.put("Author", dataA[i+2]); 
			map.put("Time", dataA[i+3]); 
			list.add(map);
		}
		
		listView = (ListView) findViewById(R.id.FeedbackLV);
		Adapter = new InfoListAdapter(
				this,
				list,
				R.layout.global_info_list_items,
				new String[] { "ID", "Info", "Author", "Time" },
				new int[] { R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV });

		// The footer sits after the adapter's rows. It is hidden until a next-page load starts,
		// and the scroll check uses its position.
		bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
		listView.addFooterView(bottomView);
		listView.setAdapter(Adapter);
		
		bottomTV = (TextView)bottomView.findViewById(R.id.BottomTV);
		bottomTV.setVisibility(View.GONE);
		// The scroll listener is registered only after Adapter exists, so onScrollStateChanged
		// never sees a null Adapter.
		listView.setOnScrollListener(this);
	}
	
	// 追加下一页数据
	public void FillData2(String[] dataA) {
		// Uses the same four-field grouping as FillData, but appends to the existing list and
		// refreshes the adapter instead of rebuilding the list.
		for(int i=0;i<dataA.length;i+=4) {
			Map<String, Object> map = new HashMap<String, Object>(); 
			map.put("ID", dataA[i]); 
			map.put("Info", dataA[i+1]); 
			map.put("Author", dataA[i+2]); 
			map.put("Time", dataA[i+3]); 
			list.add(map);
		}
		Adapter.notifyDataSetChanged();
		bottomTV.setVisibility(View.GONE);
	}
	
	private ListView listView;
	private List<Map<String, Object>> list;
	private InfoListAdapter Adapter;
	private int lastVisibleIndex;
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Index of the last visible position, including the footer. With rows 0 to 9 and the
		// footer at 10, a view showing positions 3 to 10 gives 3 + 8 - 1 = 10.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling has stopped, the footer is the last visible position (its
		// index equals the adapter's count), and no fetch is running.
		if(scrollState==SCROLL_STATE_IDLE&&lastVisibleIndex==Adapter.getCount()&&!isLoading) {
			// 如果有新数据，就换成loading中
			bottomTV.setVisibility(View.VISIBLE);
			CurrentPage+=1;
			//网络检测
			GetNetState ns = new GetNetState();
			if(ns.IsConnected(this)) {
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						DataReturn dr = new DataReturn();
						// CurrentPage is read when the worker runs, which is after it was
						// incremented above.
						String[] dataA = dr.ReturnData("ProManagerGetFeedbackByManagerName/" + ManagerName + "/" + CurrentPage + "/" + PageSize);
						Message msg = mHandler2.obtainMessage();
						msg.obj = dataA;
						mHandler2.sendMessage(msg);
						Looper.myLooper().quit();
						Looper.loop();
					}
				});
				// Set before start, so a scroll stop arriving while the worker runs sees a fetch
				// in progress.
				isLoading = true;
				thread.start();
			}
			else {
				// Undoes the increment, so the next attempt asks for the same page again.
				CurrentPage-=1;
				bottomTV.setVisibility(View.GONE);
				Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();	
			}
		}
	}
	
	Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // Cleared before parsing, so a failed page still allows another attempt.
            isLoading = false;
            try {
            	String[] dataA = (String[]) msg.obj;
            	FillData2(dataA);
            } catch (Exception e) {
            	e.printStackTrace();
            	// On failure the page number goes back and the footer is hidden. The Toast appears
            	// only when no data arrived at all.
            	CurrentPage-=1;
            	bottomTV.setVisibility(View.GONE);
            	if (msg.obj == null) {
            		Toast.makeText(ManagerFeedback.this, "加载失败！", Toast.LENGTH_SHORT).show();
            	}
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
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Sets destroyed and quits each stored Looper under the lock keepLooper takes, so a submit
    	// worker that registers later quits itself.
    	synchronized (loopers) {
    		destroyed = true;
    		for (Looper looper : loopers) {
    			looper.quit();
    		}
    		loopers.clear();
    	}
    }
	
	// 調用菜單
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	// 菜單按鈕動作
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is handed to AppMenu and reported as handled.
		AppMenu ShowMenu = new AppMenu();
		ShowMenu.ShowMenu(this, item);
		return true;
	}
}
