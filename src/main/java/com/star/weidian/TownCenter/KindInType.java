/*
 * Lists the kinds of one type in the current town, fetched page by page from a remote service.
 * onCreate reads the type from the intent extras and the town from shared preferences, then a
 * worker thread calls DataReturn.ReturnData and posts the reply to mHandler, which builds the list
 * through FillData. When the user stops scrolling with the footer as the lowest row,
 * onScrollStateChanged requests the next page on a new thread, and mHandler2 appends it through
 * FillData2. CurrentPage, list, Adapter and bottomTV are shared between these steps, so FillData
 * must run before any paging can start.
 */
package com.star.weidian.TownCenter;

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
import com.star.weidian.Global.KindListAdapter3;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own scroll listener so the two scroll callbacks below can drive paging; it is
 * registered as listener only inside FillData.
 */
public class KindInType extends Activity implements AbsListView.OnScrollListener {

    private List<Map<String, Object>> list;
    private ListView listView;
    private KindListAdapter3 Adapter;
    private View bottomView;
    private TextView bottomTV;
    /**
     * Adapter position of the lowest visible row, footer included, updated on every scroll
     * callback.
     */
    private int lastVisibleIndex;
    Handler handler;

    /**
     * CurrentPage is the 1-based page last requested and PageSize the rows asked for per request;
     * a failed next-page request steps CurrentPage back by one.
     */
    private int CurrentPage = 1, PageSize = 10;
    /**
     * Worker thread of the latest request; onStop interrupts it and drops the reference.
     */
    Thread thread = null;
    private String TownID, TypeID;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new
                                                                                        View.OnClickListener() {

                                                                                            @Override
                                                                                            public void onClick(View view) {
                                                                                                finish();
                                                                                            }
                                                                                        });
        mTopBar.setTitle("类内类别");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id
                .topbar_right_change_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(KindInType.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Turns the server's flat reply into rows: every five consecutive strings form one row of ID,
     * Name, SAddress, RAddress and Other, so a ten-element array gives two rows. It replaces list,
     * builds a new adapter and adds the footer, so it serves the first page. A length that is not
     * a multiple of five throws ArrayIndexOutOfBoundsException, which reaches the handler's catch.
     */
    public void FillData(String[] CenterID) {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < CenterID.length; i = i + 5) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", CenterID[i]);
            map.put("Name", CenterID[i + 1]);
            map.put("SAddress", CenterID[i + 2]);
            map.put("RAddress", CenterID[i + 3]);
            map.put("Other", CenterID[i + 4]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.KindLV);
        // ID is paired twice, with IDTV and with CountTV, so both views are fed the same value.
        Adapter = new KindListAdapter3(this, list, R.layout.global_kind_list_items3, new
                String[]{"ID", "Name", "SAddress", "RAddress", "Other", "ID"}, new int[]{R.id
                .IDTV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV, R.id
                .CountTV});
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer sits right after the data rows, so its position equals Adapter.getCount(),
        // which is what the scroll check compares against.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // The footer text stays hidden until a next-page request is in flight; its visibility
        // serves as the loading flag in onScrollStateChanged.
        bottomTV.setVisibility(View.GONE);
        // Registering here rather than in onCreate means paging cannot begin before the first page
        // and Adapter exist.
        listView.setOnScrollListener(this);
    }


    //填充第2页
    public void FillData2(String[] CenterID) {
        // Appends the next page to the same list the adapter holds, using the same
        // five-strings-per-row layout as FillData; a null or short array throws before the
        // refresh, and mHandler2 handles it.
        for (int i = 0; i < CenterID.length; i = i + 5) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", CenterID[i]);
            map.put("Name", CenterID[i + 1]);
            map.put("SAddress", CenterID[i + 2]);
            map.put("RAddress", CenterID[i + 3]);
            map.put("Other", CenterID[i + 4]);
            list.add(map);
        }

        // Redraws with the appended rows, and hiding the footer text lets the next scroll to the
        // bottom trigger another page.
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.towncenter_kind_in_type,
                null);
        // Binds mTopBar from the inflated view before initTopBar uses it; setContentView then lets
        // the later findViewById calls find views in this layout.
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);

        Bundle bundle = this.getIntent().getExtras();
        // SortID and SortName are only passed on to KindInType1000; TypeID is kept in a field for
        // the request path.
        final String SortID = bundle.getString("SortID");
        final String SortName = bundle.getString("SortName");
        TypeID = bundle.getString("TypeID");
        final String TypeName = bundle.getString("TypeName");
        TextView TypeNameTV = (TextView) findViewById(R.id.TypeNameTV);
        TypeNameTV.setText(TypeName);

        SharedPreferences sp1 = getSharedPreferences("TownName", MODE_PRIVATE);
        String TownName = sp1.getString("TownName", "");
        TextView TownNameTV = (TextView) findViewById(R.id.TownNameTV);
        TownNameTV.setText(TownName);

        // Opens KindInType1000 with the same four extras; that screen reads TypeID and TypeName
        // from them.
        Button KindIn2Button = (Button) findViewById(R.id.KindIn1000Button);
        KindIn2Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(KindInType.this,
                        KindInType1000.class);

                Bundle bundle1 = new Bundle();
                bundle1.putString("SortID", SortID);
                bundle1.putString("SortName", SortName);
                bundle1.putString("TypeID", TypeID);
                bundle1.putString("TypeName", TypeName);
                intent.putExtras(bundle1);

                startActivity(intent);
            }
        });

        SharedPreferences sp2 = getSharedPreferences("TownID", MODE_PRIVATE);
        TownID = sp2.getString("TownID", "");

        GetNetState gns = new GetNetState();
        // Without a connection only a toast is shown and no page is loaded, so FillData never runs
        // and the scroll listener is never attached.
        if (gns.IsConnected(KindInType.this)) {
            //加载数据
            this.thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A looper is prepared for this worker and quit before loop() is entered, so
                    // loop() returns at once and the thread ends after posting its result.
                    Looper.prepare();
                    DataReturn dr = new DataReturn(); //返回数据实例
                    // Builds a path such as ProGetKindByTownAndType/12/3/1/10 for town 12, type 3,
                    // page 1 and ten rows per page.
                    String[] CenterID = dr.ReturnData("ProGetKindByTownAndType/" + TownID + "/" + TypeID + "/" + CurrentPage + "/" + PageSize);

                    // The reply, possibly null, is handed to mHandler, which runs on the main
                    // thread where the list may be touched.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = CenterID;
                    mHandler.sendMessage(msg);

                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            this.thread.start();
        } else {
            Toast.makeText(KindInType.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // This local ListView is the same view FillData later stores in the field; the click
        // listener can be set before any adapter exists.
        ListView listView = (ListView) this.findViewById(R.id.KindLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Map<String, Object> typeMap = (Map<String, Object>)
                        listView.getItemAtPosition(arg2);
                // The footer row has no data item, so a click on it yields null and is ignored.
                if (typeMap == null) {
                    return;
                }
                final String KindID = typeMap.get("ID").toString();
                final String KindName = typeMap.get("Name").toString();

                // Opens WaresInKind for the tapped row, passing its ID and Name as KindID and
                // KindName.
                Intent intent = new Intent(KindInType.this, WaresInKind.class);
                //用Bundle携带数据
                Bundle bundle = new Bundle();
                bundle.putString("KindID", KindID);
                bundle.putString("KindName", KindName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run there. A
     * null reply makes FillData throw on CenterID.length, which is caught and reported with a
     * load-failure toast.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] CenterID = (String[]) msg.obj;
                FillData(CenterID);

            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(KindInType.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Handles a next-page reply. On any exception the page counter is stepped back, so the same
     * page is requested on the next scroll, and the footer is hidden again; only a null reply also
     * gets the failure toast.
     */
    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] CenterID = (String[]) msg.obj;
                FillData2(CenterID);


            } catch (Exception e) {
                e.printStackTrace();
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
                if (msg.obj == null) {
                    Toast.makeText(KindInType.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Example: first visible 5 and 6 visible rows give lastVisibleIndex 10, which with ten
        // data rows is the footer's position.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    //监听ListView停止滚动的状态
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when scrolling has stopped, the lowest visible row is the
        // footer, and no request is already running, as shown by bottomTV being visible.
        if (scrollState == this.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            bottomTV.setVisibility(View.VISIBLE);
            // CurrentPage is advanced before the thread starts so the thread reads the new value;
            // each failure path below and in mHandler2 undoes this.
            CurrentPage = CurrentPage + 1;
            GetNetState gns = new GetNetState();
            if (gns.IsConnected(KindInType.this)) {
                //加载数据
                this.thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn(); //返回数据实例
                        // Same path as the first load with the advanced page, e.g. page 2 on the
                        // first scroll to the bottom.
                        String[] CenterID = dr.ReturnData("ProGetKindByTownAndType/" + TownID
                                + "/" + TypeID + "/" + CurrentPage + "/" + PageSize);

                        Message msg2 = mHandler2.obtainMessage();
                        msg2.obj = CenterID;
                        mHandler2.sendMessage(msg2);

                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                this.thread.start();
            } else {
                Toast.makeText(KindInType.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    }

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
        // Interrupts the worker and clears the reference once the screen is no longer visible.
        if (this.thread != null) {
            this.thread.interrupt();
            this.thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu selections go to AppMenu.ShowMenu, and true marks every item as handled.
        AppMenu appmenu = new AppMenu();
        appmenu.ShowMenu(KindInType.this, item);
        return true;
    }
}
