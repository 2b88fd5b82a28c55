/*
 * Shows the signed-in member's promoter notices as a list that loads ten at a time. onCreate reads
 * the stored member name and fetches page one on a worker thread, which posts the flat string
 * array to mHandler. FillData then builds the list, the adapter and the loading footer, and only
 * after that registers the scroll listener. Reaching the footer while the list is idle raises
 * CurrentPage and fetches the next page, which mHandler2 appends through FillData2. CurrentPage
 * and isLoading are shared by the scroll callbacks and the handlers, which all run on the main
 * thread.
 */
package com.star.weidian.MyselfCenter;

import android.app.Activity;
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

public class PromoterNotice extends Activity implements AbsListView.OnScrollListener {
    private ListView listView;
    private List<Map<String, Object>> list;
    private InfoListAdapter Adapter;
    private TextView bottomTV;
    private View bottomView;
    /**
     * Page number in the request URL, starting at 1. It is raised before each next-page request
     * and lowered again when that request cannot be made or its result fails.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    /**
     * Adapter index of the last row on screen, kept by onScroll. The footer's index equals
     * Adapter.getCount().
     */
    private int lastVisibleIndex;
    /**
     * True from the start of a next-page request until mHandler2 runs, so repeated idle scrolls at
     * the bottom start only one request at a time.
     */
    private boolean isLoading = false;
    private String MemberName = "";

    /**
     * Holds the most recently started worker; each new request replaces it.
     */
    Thread thread = null;

    /**
     * Created without a Looper while the activity is constructed, so it delivers on the main
     * thread and FillData may touch views. A null or malformed response fails inside the try and
     * is printed; a failed request (null) is also reported with a toast.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] Array = (String[]) msg.obj;

                FillData(Array);
            } catch (Exception ex) {
                ex.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(PromoterNotice.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Handles next-page results on the main thread, because it was created along with the
     * activity.
     */
    Handler mHandler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared first, outside the try, so even a null or malformed page lets the next
            // scroll start a request.
            isLoading = false;
            try {
                String[] Array = (String[]) msg.obj;

                FillData2(Array);
            } catch (Exception ex) {
                ex.printStackTrace();
                // The page did not load (or was empty), so the next scroll asks for it again.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
                if (msg.obj == null) {
                    Toast.makeText(PromoterNotice.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Rebuilds the list from the first page. The array is flat, with four strings per row in the
     * order ID, Info, Author, Time, so twelve strings give three rows. A length that is not a
     * multiple of four throws inside the loop, and the exception reaches mHandler's catch.
     */
    public void FillData(String[] Array) {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < Array.length; ) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Array[i++]);
            map.put("Info", Array[i++]);
            map.put("Author", Array[i++]);
            map.put("Time", Array[i++]);
            list.add(map);
        }

        listView = (ListView) findViewById(R.id.NoticeLV);
        Adapter = new InfoListAdapter(
                this,
                list,
                R.layout.global_info_list_items,
                new String[]{"ID", "Info", "Author", "Time"},
                new int[]{R.id.IDTV, R.id.InfoTV, R.id.AuthorTV,
                        R.id.TimeTV,});

        // The footer is added before setAdapter, as ListView on older platform versions requires.
        // Its text stays hidden until a next page is requested.
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);

        // Registered last, so paging can only start once the first page has built the list and
        // Adapter that FillData2 and onScrollStateChanged rely on.
        listView.setOnScrollListener(this);
    }

    /**
     * Appends a further page to the existing list, using the same four-strings-per-row layout,
     * then refreshes the adapter and hides the loading footer. It needs the list and Adapter from
     * an earlier FillData.
     */
    public void FillData2(String[] Array) {

        for (int i = 0; i < Array.length; ) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Array[i++]);
            map.put("Info", Array[i++]);
            map.put("Author", Array[i++]);
            map.put("Time", Array[i++]);
            list.add(map);
        }

        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myselfcenter_promoter_notice);

        new LoginVerify().MemberLoginVerify(this);


        // The name is empty when none has been stored. It becomes a path segment of every request
        // URL.
        SharedPreferences mesharedPre = getSharedPreferences("MemberName",
                MODE_PRIVATE);
        MemberName = mesharedPre.getString("MemberName", "");

        if (new GetNetState().IsConnected(this)) {
            // Runs the request off the main thread and hands the result, which may be null, to
            // mHandler as msg.obj.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();

                    // For page 1 this forms "ProGetNoticeIsPromoter/<name>/1/10".
                    String Url = "ProGetNoticeIsPromoter/" + MemberName + "/" + CurrentPage + "/" + PageSize;

                    DataReturn dr = new DataReturn();
                    String[] Array = dr.ReturnData(Url);

                    Message msg = mHandler.obtainMessage();

                    msg.obj = Array;
                    mHandler.sendMessage(msg);

                    // Calling quit() before loop() makes loop() return at once, so the thread
                    // finishes right after sending.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });

            thread.start();
        }else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Example: with rows 7 to 10 on screen, firstVisibleItem is 7 and visibleItemCount is 4,
        // so lastVisibleIndex is 10. That is the footer's index when the adapter holds ten rows.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // The footer sits at index Adapter.getCount(), so reaching it loads the next page
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleIndex == Adapter.getCount() && !isLoading) {
            bottomTV.setVisibility(View.VISIBLE);

            // Raised before the thread starts, because the worker reads this field when it builds
            // its URL.
            CurrentPage = CurrentPage + 1;


            if (new GetNetState().IsConnected(this)) {
                // Set only when a request actually starts; the offline branch leaves it false.
                isLoading = true;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();

                        // For the second page this is "ProGetNoticeIsPromoter/<name>/2/10".
                        String Url = "ProGetNoticeIsPromoter/" + MemberName + "/" + CurrentPage + "/" + PageSize;
                        DataReturn dr = new DataReturn();
                        String[] Array = dr.ReturnData(Url);

                        Message msg = mHandler2.obtainMessage();

                        msg.obj = Array;
                        mHandler2.sendMessage(msg);

                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });

                thread.start();
            }else {
                // No request was made, so the page number is restored and the footer hidden. The
                // next scroll then retries the same page.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        // Inflates the shared app_menu; returning true lets the menu be shown.
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        AppMenu am = new AppMenu();
        // Every item is passed to AppMenu and reported as handled.
        am.ShowMenu(this, item);
        return true;
    }
}
