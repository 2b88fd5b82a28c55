/*
 * Shows the logged-in member's stores as a paged list and opens a store's detail screen when a row
 * is tapped. onCreate reads the member ID and starts a worker thread that fetches page 1. The
 * worker posts the reply to mHandler, whose FillData builds the row list, adapter and footer on
 * the UI thread. FillData also registers this activity as scroll listener. Each later idle scroll
 * onto the footer advances CurrentPage and fetches that page through mHandler2, whose FillData2
 * appends the rows. The footer text is shown while a page is loading, which blocks a second
 * request.
 */
package com.star.weidian.OwnerCenter;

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
import android.widget.ListAdapter;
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
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.StoreListAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商店列表
 */
public class MyStoreList extends Activity implements AbsListView.OnScrollListener {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Created in FillData; FillData2 and onScrollStateChanged use it, so both need a successful
     * first load.
     */
    private StoreListAdapter Adapter;
    /**
     * One map per store with keys ID, Image, Name, SAddress, RAddress and TownID. FillData
     * replaces it and FillData2 appends to it.
     */
    private List<Map<String, Object>> list;
    private ListView listView;
    private View bottomView;
    private TextView bottomTV;
    /**
     * Set by onScroll to the position of the last visible row, footer included.
     */
    private int lastVisibleIndex;
    /**
     * Holds only the most recently started loader thread, which onStop interrupts.
     */
    Thread thread;

    /**
     * Page number sent with each request. It starts at 1, is incremented before each later request
     * and decremented again when that request's reply cannot be handled.
     */
    private int CurrentPage = 1;
    /**
     * Rows asked for per page.
     */
    private int PageSize = 10;
    private String MemberID = "";

    /**
     * The left button closes this screen and the right overflow button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("商店列表");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyStoreList.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View mRoot = inflater.inflate(R.layout.ownercenter_my_store_list, null);
        // Must run before initTopBar, because binding is what sets mTopBar.
        ButterKnife.bind(this, mRoot);
        initTopBar();
        setContentView(mRoot);

        LoginVerify verify = new LoginVerify();
        verify.MemberLoginVerify(this);

        SharedPreferences MemberInfoShare = getSharedPreferences("MemberID",
                Context.MODE_PRIVATE);
        // Read from the private preferences file "MemberID" and used as a segment of every request
        // path.
        MemberID = MemberInfoShare.getString("MemberID", "");

        // 检查网络状态
        GetNetState ns = new GetNetState();
        if (ns.IsConnected(MyStoreList.this)) {
            // The request runs off the UI thread, and the reply is handed to mHandler. For
            // example, with member 7 the first path is "ProGetStorePictureByMemberID/7/1/10".
            thread =  new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn turn = new DataReturn();
                    String[] params = turn.ReturnData("ProGetStorePictureByMemberID/" + MemberID + "/" + CurrentPage + "/" + PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = params;
                    mHandler.sendMessage(msg);
                    // The looper is quit before loop() is called, so loop() returns at once and
                    // the thread ends after sending its message.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(MyStoreList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final ListView sListView = (ListView) findViewById(R.id.StoreListView);
        //绑定Item事件
        sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, int position, long id) {
                final Map itemMap = (Map) sListView.getItemAtPosition(position);
                // The footer row has no data item, so a tap on it returns here.
                if (itemMap == null) {
                    return;
                }
                final String ID = itemMap.get("ID").toString();
                final String Name = itemMap.get("Name").toString();
                Intent mainIntent = new Intent(MyStoreList.this, MyStoreDetail.class);
                Bundle bundle = new Bundle();// 该类用作携带数据
                bundle.putString("StoreID", ID);
                bundle.putString("StoreName", Name);
                mainIntent.putExtras(bundle);
                MyStoreList.this.startActivity(mainIntent);
            }
        });
    }

    /**
     * Runs on the UI thread from mHandler. It turns the flat reply into rows of six strings each:
     * ID, Image, Name, SAddress, RAddress and TownID. It then attaches the footer and adapter, and
     * only then starts listening for scrolls.
     */
    public void FillData(String[] values) {
        int i;
        //联网读取的信息  将值添加到map
        list = new ArrayList<Map<String, Object>>();
        // 12 strings give two rows. A length that is not a multiple of six throws here, and
        // mHandler's catch handles the exception.
        for (i = 0; i < values.length; i += 6) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", values[i]);
            map.put("Image", values[i + 1]);
            map.put("Name", values[i + 2]);
            map.put("SAddress", values[i + 3]);
            map.put("RAddress", values[i + 4]);
            map.put("TownID", values[i + 5]);
            list.add(map);
        }

        listView = (ListView) findViewById(R.id.StoreListView);
        //新建适配器
        ListAdapter adapter = Adapter = new StoreListAdapter(this, list, R.layout.global_store_list_items,
                new String[]{"ID", "Image", "Name", "SAddress", "RAddress", "TownID"}, //这里要注意，这里的内容必须和map中的关键字相同
                new int[]{R.id.IDTV, R.id.PictureIV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.PictureIV},//view的idＩＤ
                listView);

        // The footer sits at the adapter position equal to Adapter.getCount(), which is how
        // onScrollStateChanged detects the end of the list.
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        //绑定Adapter
        listView.setAdapter(adapter);

        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // Registered only after a successful first load, so scroll callbacks always find Adapter
        // and bottomTV set.
        listView.setOnScrollListener(this);
    }

    /**
     * Appends a later page to the existing list in the same six-string layout and refreshes the
     * adapter. An empty reply adds no rows, but CurrentPage still stays advanced.
     */
    public void FillData2(String[] values) {
        int i;
        //联网读取的信息  将值添加到map
        for (i = 0; i < values.length; i += 6) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", values[i]);
            map.put("Image", values[i + 1]);
            map.put("Name", values[i + 2]);
            map.put("SAddress", values[i + 3]);
            map.put("RAddress", values[i + 4]);
            map.put("TownID", values[i + 5]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        // Hiding the footer text re-enables loading on the next idle scroll.
        bottomTV.setVisibility(View.GONE);
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there. A null reply
     * makes FillData throw, which leads to the failure toast.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] info = (String[]) msg.obj;
                FillData(info);

            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(MyStoreList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Handles replies for pages after the first.
     */
    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] info = (String[]) msg.obj;
                FillData2(info);

            } catch (Exception e) {
                e.printStackTrace();
                bottomTV.setVisibility(View.GONE);
                // Rolls back the page advanced in onScrollStateChanged, so the next scroll asks
                // for the same page again.
                CurrentPage--;
            }
        }
    };

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible 4 with 7 visible rows gives 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * With 10 rows (positions 0 to 9) the footer is at 10, which equals Adapter.getCount(), so
     * stopping with the footer last on screen triggers a load.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page once scrolling stops with the footer as the last visible row, unless
        // one is loading (the footer text shows while it is).
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount()
                && bottomTV.getVisibility() != View.VISIBLE) {

            // 检查网络状态
            GetNetState ns = new GetNetState();
            if (ns.IsConnected(MyStoreList.this)) {
                bottomTV.setVisibility(View.VISIBLE);
                // Advanced only when a request is actually sent.
                CurrentPage++;
                // The runnable reads CurrentPage when it runs, after the increment above, so for
                // page 2 it requests ".../2/10".
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn turn = new DataReturn();
                        String[] params = turn.ReturnData("ProGetStorePictureByMemberID/" + MemberID + "/" + CurrentPage + "/" + PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = params;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                Toast.makeText(MyStoreList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //销毁
    @Override
    public void finish() {
        super.finish();
    }

    //进入后台
    @Override
    protected void onPause() {
        super.onPause();
    }

    //停止
    @Override
    protected void onStop() {
        super.onStop();
        // Interrupts only the latest loader thread and drops the reference to it.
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
        // Inflates the shared app menu.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is delegated to AppMenu, and the event is always reported as consumed.
        AppMenu MyMenu = new AppMenu();
        MyMenu.ShowMenu(this, item);
        return true;
    }
}
