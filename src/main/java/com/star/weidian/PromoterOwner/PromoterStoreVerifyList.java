/*
 * Shows a paged list of store-verification records for the town ID saved in preferences, and opens
 * PromoterStoreVerifyDetail with a row's VerifyID when that row is tapped. The first page is
 * fetched on a worker after PromoterAccess accepts the saved promoter name. mHandler then hands
 * that page to FillData on the main thread, which builds the list, adapter, footer and scroll
 * listener. After that, scrolling until the footer is the last visible row fetches the next page,
 * which mHandler2 passes to FillData2 to append. CurrentPage, isLoading, list, Adapter and
 * bottomTV are shared between these paths.
 */
package com.star.weidian.PromoterOwner;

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
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Login.PromoterAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoterStoreVerifyList extends Activity implements OnScrollListener {

	/**
	 * 1-based page number sent with each request; advanced before a next-page fetch and rolled
	 * back in mHandler2 when that fetch fails.
	 */
	private int CurrentPage=1;
	/**
	 * Number of records requested per page, sent as the last path segment.
	 */
	private int PageSize=10;
	private String TownID;
	/**
	 * Row data created by FillData and appended to by FillData2; the adapter reads this same list.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Last started fetch worker; each load overwrites it, so onStop can reach only the newest one.
	 */
	Thread thread;
    private PromoterStoreVerifyAdapter Adapter;
	/**
	 * Index of the bottom visible row, footer included; written by onScroll and read by
	 * onScrollStateChanged.
	 */
	private int lastVisibleIndex;
	/**
	 * Blocks a second next-page fetch while one is outstanding; set on the main thread and cleared
	 * in mHandler2.
	 */
	private boolean isLoading = false;
	private ListView listView;
    private View bottomView;
    private TextView bottomTV;

	/**
	 * Created on the main thread while the activity is built, so handleMessage runs there and may
	 * touch views; it receives only the first page.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// A null reply or an array of the wrong length makes FillData throw. The exception
				// is only printed, and the list is never built.
				String[] values = (String[]) msg.obj;
				FillData(values);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * Must run before any paging can happen, because it creates list and Adapter and registers the
	 * scroll listener that onScrollStateChanged relies on.
	 */
	public void FillData(String[] data) {  
	    list = new ArrayList<Map<String, Object>>(); 
	    // Each record spans eight consecutive fields
	    for (int i=0; i < data.length; i+=8) { 
	          // Sixteen fields give two rows. A trailing partial record throws
	          // ArrayIndexOutOfBoundsException at its first missing field.
	          Map<String, Object> map = new HashMap<String, Object>();
	          map.put("VerifyID", data[i]); 
	          map.put("StorePicture", data[i+1]);
	          map.put("StoreName", data[i+2]);
	          map.put("SAddress",data[i+3]);
	          map.put("RAddress",data[i+4]);
	          map.put("Time",data[i+5]);
	          map.put("IsVerify",data[i+6]);
	          map.put("TownID",data[i+7]);
	          list.add(map); 
	      }
	       listView=(ListView)this.findViewById(R.id.VerifyLV); 
	       // Keys and view ids pair up by position in the two arrays, so both arrays must keep the
	       // same length and order.
	       Adapter=new PromoterStoreVerifyAdapter(this,list,R.layout.promoterowner_store_verify_items,
	                new String[] { "VerifyID", "StorePicture", "StoreName", "SAddress","RAddress","Time","IsVerify","TownID"},  
	                new int[] { R.id.IDTV, R.id.PictureIV, R.id.NameTV, R.id.SAddressTV,R.id.RAddressTV,R.id.TimeTV,R.id.IsTV,R.id.PictureIV},
	                 listView);
	       // The footer row holds the loading text, and it is the row whose visibility triggers
	       // the next page.
	       bottomView= getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
	       // Added before setAdapter, so the footer appears as the list's last row.
	       listView.addFooterView(bottomView);
	       listView.setAdapter(Adapter);
	       bottomTV=(TextView)bottomView.findViewById(R.id.BottomTV);
	       bottomTV.setVisibility(View.GONE);
	       listView.setOnScrollListener(this);
	}
	
	/**
	 * Receives every later page. isLoading is cleared before parsing so that a failed page still
	 * lets the next scroll fetch.
	 */
	Handler mHandler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isLoading = false;
			try {
				String[] values = (String[]) msg.obj;
				FillData2(values);
			} catch (Exception ex) {
				ex.printStackTrace();
				// The page did not load (or was empty): hide the footer and ask for it again.
				CurrentPage--;
				bottomTV.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Appends records in the same eight-field layout and refreshes the adapter. A null array
	 * throws at the length read, which lands in mHandler2's catch; records added before a partial
	 * trailing record stay in the list.
	 */
	public void FillData2(String[] data) {  
	    for (int i=0; i < data.length; i+=8) { 
	          Map<String, Object> map = new HashMap<String, Object>(); 
	          map.put("VerifyID", data[i]); 
	          map.put("StorePicture", data[i+1]);
	          map.put("StoreName", data[i+2]);
	          map.put("SAddress",data[i+3]);
	          map.put("RAddress",data[i+4]);
	          map.put("Time",data[i+5]);
	          map.put("IsVerify",data[i+6]);
	          map.put("TownID",data[i+7]);
	          list.add(map); 
	      }  
          Adapter.notifyDataSetChanged();
          bottomTV.setVisibility(View.GONE);

	}

	/**
	 * Must run after ButterKnife.bind so that mTopBar is set. The logo closes this list, and the
	 * overflow button opens ReturnPromoterCenter.
	 */
	private void initTopBar() {

		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTopBar.setTitle("未验证商店列表");

		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PromoterStoreVerifyList.this, ReturnPromoterCenter.class);
				startActivity(intent);
			}
		});
	}

	@BindView(R.id.topbar) QMUITopBarLayout mTopBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {     
           super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		View view = LayoutInflater.from(PromoterStoreVerifyList.this).inflate(R.layout.promoterowner_store_verify_list, null);
		ButterKnife.bind(this, view);
		initTopBar();
		setContentView(view);

		// When nothing is saved in these preferences, an empty promoter name or town ID is used as
		// it is.
		SharedPreferences getUserName_return = getSharedPreferences("PromoterName", MODE_PRIVATE);
		final String PromoterName = getUserName_return.getString("PromoterName", "");
		SharedPreferences getTownID_return = getSharedPreferences("TownID", MODE_PRIVATE);
		TownID = getTownID_return.getString("TownID", "");
		// Offline, the start only shows a toast; FillData never runs, so the list stays empty and
		// no paging is set up.
		if(new GetNetState().IsConnected(this))        {
                thread = new Thread(new Runnable() {
                     public void run() {
                         Looper.prepare();
                         PromoterAccess access = new PromoterAccess();
                         if (access.PromoterAccessByName(PromoterName)) {
                        	 DataReturn data = new DataReturn();
                        	 // The first request uses page 1 and size 10, for example
                        	 // ProPromoterGetUnVerifyByTownID/<TownID>/1/10.
                        	 String[] result= data.ReturnData("ProPromoterGetUnVerifyByTownID/"+TownID+"/"+CurrentPage+"/"+PageSize);
                             // obtainMessage targets mHandler, so sendMessage hands the array over
                             // to the main thread.
                             Message msg = mHandler.obtainMessage();
                             msg.obj = result;
                             mHandler.sendMessage(msg);
          
                         } else {
                     		PromoterStoreVerifyList.this.runOnUiThread(new Runnable() {
                     			public void run() {
                     				Toast.makeText(PromoterStoreVerifyList.this, "用户名已失效！",Toast.LENGTH_SHORT).show();
                     			}
                     		});
                         }             
                         Looper.myLooper().quit();
                         Looper.loop();
                    }
                });
                thread.start();

		}  
		else{
			Toast.makeText(this, "网络无法连接！",Toast.LENGTH_SHORT).show();
        }
		final ListView sListView=(ListView)this.findViewById(R.id.VerifyLV);
		sListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer was added without data, so tapping it yields null here and is
				// ignored.
				Map<String, Object> map=(Map<String, Object>)sListView.getItemAtPosition(position);
				if (map == null) {
					return;
				}
				String VerifyID=map.get("VerifyID").toString();
			 	Intent intent = new Intent(PromoterStoreVerifyList.this, PromoterStoreVerifyDetail.class);
			 	Bundle data=new Bundle();
			 	data.putString("VerifyID", VerifyID);
			 	intent.putExtras(data);		  
			 	startActivity(intent);	
			}
		})
		;
	}
    
    @Override  
    public void onScroll(AbsListView view, int firstVisibleItem,  
                        int visibleItemCount, int totalItemCount) {  
         // Gives the bottom visible row, footer included: a first visible row of 5 with 6 rows
         // visible gives 10.
         lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;  
    }  
  
    @Override  
    public void onScrollStateChanged(AbsListView view, int scrollState) {  
         // Load the next page once the footer row becomes visible
         if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !isLoading) {  
                // Reached when scrolling stops with the footer last: 10 data rows put the footer
                // at index 10, which equals getCount of 10.
                bottomTV.setVisibility(View.VISIBLE);
                // Incremented before the worker starts, and Thread.start makes the new value
                // visible to that worker; after page 1, this requests page 2.
                CurrentPage++;
                isLoading = true;
					thread = new Thread(new Runnable() {
						public void run() {
							Looper.prepare();
							// Unlike the first load, later pages are fetched without a
							// PromoterAccess check.
							DataReturn data = new DataReturn();
							String[] result = data.ReturnData("ProPromoterGetUnVerifyByTownID/" + TownID + "/" + CurrentPage + "/" + PageSize);
							Message msg = mHandler2.obtainMessage();
							msg.obj = result;
							mHandler2.sendMessage(msg);

							Looper.myLooper().quit();
							Looper.loop();
						}
					});
					thread.start();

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
			// Only sets the interrupt flag on the newest worker and then forgets it; earlier
			// workers are no longer referenced.
			if (thread != null) {
				thread.interrupt();
				thread = null;
			}
    }  
    
    @Override  
    protected void onDestroy() {  
          super.onDestroy();  
    }  

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = new MenuInflater(this);
		menuInflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	/**
	 * Hands every item to AppMenu and always reports the selection as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		new AppMenu().ShowMenu(this, item);
		return true;
	}
}
