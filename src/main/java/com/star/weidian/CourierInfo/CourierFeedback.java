/*
 * Shows the logged-in courier's feedback entries as a paged list and lets the courier submit new
 * feedback. onCreate starts a worker that fetches page 1 through DataReturn and posts the String[]
 * to mHandler. mHandler's FillData builds the list, adds the loading footer and only then attaches
 * the scroll listener. Scrolling to the footer bumps CurrentPage and fetches the next page on
 * another worker, and mHandler2 appends those rows through FillData2; isLoading keeps one page
 * request pending at a time. Tapping a row opens CourierFeedbackAnswer with that entry's ID and
 * text, while submitting goes through DataSubmit and, on "OK", starts a new instance of this
 * screen.
 */
package com.star.weidian.CourierInfo;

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
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourierFeedback extends Activity implements AbsListView.OnScrollListener {
    QMUITopBarLayout mTopBar;
    private ListView listView;
    private TextView bottomTV;
    private InfoListAdapter Adapter;
    private View bottomView;
    /**
     * Adapter position of the last row on screen, updated on every onScroll; it equals the
     * adapter's row count when the footer, one past the last data row, is the last visible row.
     */
    private int lastVisibleIndex;
    /**
     * Backing rows for Adapter: FillData replaces the list and FillData2 appends to it, so
     * FillData2 needs FillData to have run first.
     */
    private List<Map<String, Object>> list;

    /**
     * Needs mTopBar, which ButterKnife.bind sets, so onCreate calls this after binding. The left
     * button closes this screen and the right one opens ReturnCourierCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("我的建议");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierFeedback.this, ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 1-based page number sent in the request path. It is advanced before each next-page fetch and
     * stepped back when that fetch cannot start or its reply cannot be used.
     */
    private int CurrentPage = 1;
    private boolean isLoading = false;
    private int PageSize = 10;
    private String CourierName="";
    /**
     * Holds only the most recently started worker, since each start overwrites it.
     */
    Thread thread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        View contentView = LayoutInflater.from(this).inflate(R.layout.courierinfo_feedback, null);
        ButterKnife.bind(this, contentView);
        initTopBar();
        setContentView(contentView);
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.CourierLoginVerify(this);
        // Courier name saved under the "CourierName" preference, with an empty-string default; it
        // is the first path segment of both list requests and part of the submit request.
        SharedPreferences user = getSharedPreferences("CourierName", Context.MODE_PRIVATE);
        String CName = user.getString("CourierName", "");
        CourierName = CName;
        final GetNetState ns = new GetNetState();
        if (ns.IsConnected(CourierFeedback.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // Path segments are name, page and page size; with CurrentPage 1 and PageSize
                    // 10 the path ends in /1/10.
                    String url = "ProCourierGetFeedbackByCourierName/" + CourierName + "/" + CurrentPage + "/" + PageSize;
                    String[] DataList = dr.ReturnData(url);
                    // mHandler was created on the main thread, so FillData runs there although
                    // this code runs on the worker.
                    Message message = mHandler.obtainMessage();
                    message.obj = DataList;
                    mHandler.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            // Without a network nothing is fetched, and because the scroll listener is only
            // attached in FillData, scrolling cannot load pages either.
            Toast.makeText(CourierFeedback.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        final EditText FeedbackEditText = (EditText) findViewById(R.id.FeedbackET);
        final Button addBtn = (Button) findViewById(R.id.addFeedbackBT);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input of only spaces is rejected the same as empty input.
                final String Feedback = FeedbackEditText.getText().toString().trim();
                if (Feedback == null || Feedback.equals("")) {
                    Toast.makeText(CourierFeedback.this, "请输入您的建议，谢谢!", Toast.LENGTH_LONG).show();
                } else {
                    if (ns.IsConnected(CourierFeedback.this)) {
                        Toast.makeText(CourierFeedback.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
                        // Blocks repeat taps while the request runs.
                        addBtn.setClickable(false);
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The result is reported with toasts on the main thread.
                                Looper.prepare();
                                // The courier ID is read on the worker at submit time from the
                                // "CourierID" preference.
                                SharedPreferences CID = getSharedPreferences("CourierID", Context.MODE_PRIVATE);
                                String CourierID = CID.getString("CourierID", "");
                                DataSubmit dataSubmit = new DataSubmit();
                                // The trimmed feedback text goes in as a raw path segment,
                                // followed by courier name and ID.
                                String url = "CourierAddFeedback/" + Feedback + "/" + CourierName + "/" + CourierID;
                                String Result = dataSubmit.SubmitData(url);
                                // Only "OK" and "NO" produce a toast; any other reply shows
                                // nothing.
                                if (Result.equals("OK")) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(CourierFeedback.this, "恭喜您，提交建议成功！", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    // A new instance of this screen is started, so the list is
                                    // fetched again from page 1 and includes the new entry.
                                    Intent intent = new Intent(CourierFeedback.this, CourierFeedback.class);
                                    startActivity(intent);
                                } else if (Result.equals("NO")) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(CourierFeedback.this, "很抱歉，提交建议失败了！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(CourierFeedback.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Same view as the listView field that FillData sets later; this local reference serves
        // the click listener.
        final ListView listView = (ListView) findViewById(R.id.FeedbackLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> ItemMap = (Map<String, Object>) listView.getItemAtPosition(position);
                // The footer added in FillData carries no data, so tapping it gives null and is
                // ignored.
                if (ItemMap == null) {
                    return;
                }
                // Keys set by FillData and FillData2: ID travels as FeedbackID and Info as
                // Feedback, the two extras CourierFeedbackAnswer reads.
                String ID = ItemMap.get("ID").toString();
                String Feedback = ItemMap.get("Info").toString();
                Intent intent = new Intent(CourierFeedback.this, CourierFeedbackAnswer.class);
                Bundle bundle = new Bundle();
                bundle.putString("FeedbackID", ID);
                bundle.putString("Feedback", Feedback);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Created without a Looper argument on the main thread, so the first-page reply is handled on
     * the UI thread. A payload that cannot be read, such as a null array, is caught and logged,
     * and the list and scroll listener are then never set up.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] strings = (String[]) msg.obj;
                FillData(strings);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads a flat String[] with four fields per row, in the order ID, Info, Author, Time; eight
     * strings become two rows because i steps by 4. It also adds the footer, binds the adapter and
     * registers this activity as scroll listener, so next-page loading is only possible after this
     * has run once.
     */
    public void FillData(String[] strings) {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < strings.length; i += 4) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", strings[i]);
            map.put("Info", strings[i + 1]);
            map.put("Author", strings[i + 2]);
            map.put("Time", strings[i + 3]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.FeedbackLV);
        Adapter = new InfoListAdapter(this, list, R.layout.global_info_list_items, new String[]{"ID", "Info", "Author", "Time"}, new int[]{R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV});
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // The footer starts hidden; onScrollStateChanged shows it while a next page loads.
        bottomTV.setVisibility(View.GONE);
        listView.setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible position 3 with 8 rows on screen gives 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the footer last on screen: with 10 data rows at
        // positions 0–9, the footer is at 10 and Adapter.getCount() is 10. isLoading stops a
        // second request while one is pending.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && !isLoading) {
            bottomTV.setVisibility(View.VISIBLE);
            // Raised before the worker starts reading it, so the request asks for the following
            // page.
            CurrentPage = CurrentPage + 1;
            GetNetState ns = new GetNetState();
            if (ns.IsConnected(CourierFeedback.this)) {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        String url = "ProCourierGetFeedbackByCourierName/" + CourierName + "/" + CurrentPage + "/" + PageSize;
                        String[] DataList = dr.ReturnData(url);
                        Message message = mHandler2.obtainMessage();
                        message.obj = DataList;
                        mHandler2.sendMessage(message);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                // Set before start, so another scroll stop during the request cannot start a
                // second one.
                isLoading = true;
                thread.start();
            } else {
                // Undoes the increment so the same page is asked for on the next try.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(CourierFeedback.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles next-page replies on the main thread. isLoading is cleared before parsing, so a
     * failed page does not block later scrolls.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isLoading = false;
            try {
                String[] strings = (String[]) msg.obj;
                FillData2(strings);
            } catch (Exception e) {
                e.printStackTrace();
                // The page did not load (or was empty): hide the footer and ask for it again.
                bottomTV.setVisibility(View.GONE);
                CurrentPage = CurrentPage - 1;
            }
        }
    };

    /**
     * Appends rows in the same four-field layout as FillData to the list the adapter already
     * holds, then notifies it. It needs list and Adapter from FillData, and an empty array adds
     * nothing and only hides the footer.
     */
    public void FillData2(String[] strings) {
        for (int i = 0; i < strings.length; i += 4) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", strings[i]);
            map.put("Info", strings[i + 1]);
            map.put("Author", strings[i + 2]);
            map.put("Time", strings[i + 3]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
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
        // The reference is cleared after interrupting, so a later onStop with no new worker does
        // nothing.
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
        // Inflates the shared app_menu; every selection is passed to AppMenu.ShowMenu and reported
        // handled by returning true.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu am = new AppMenu();
        am.ShowMenu(CourierFeedback.this, item);
        return true;
    }
}
