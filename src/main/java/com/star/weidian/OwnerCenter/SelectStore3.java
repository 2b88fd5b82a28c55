/*
 * Lists the stores linked to the logged-in member, ten per page, and opens SelectKindList3 for a
 * tapped store when the server reports the member as its owner. onCreate fetches page 1 on a
 * worker thread. mHandler brings the result back to FillData on the main thread, which creates the
 * list, adapter and loading footer. When scrolling settles with the footer visible, CurrentPage is
 * raised and the next page flows through mHandler2 into FillData2, which appends it. Paging
 * depends on FillData having run first, because the scroll listener, list, Adapter and bottomTV
 * are all set up there.
 */
package com.star.weidian.OwnerCenter;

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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class SelectStore3 extends Activity implements AbsListView.OnScrollListener {
    private ListView listView;
    private List<Map<String, Object>> list;
    private StoreListAdapter Adapter;
    private View bottomView;
    private TextView bottomTV;
    /**
     * Written by onScroll; the footer counts as a row, so the value can reach Adapter.getCount().
     */
    private int lastVisibleIndex;
    /**
     * Page requested from the server, starting at 1 and raised before each further load.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    private String MemberID = "";
    /**
     * Holds only the last request thread started, which is the one onStop interrupts.
     */
    Thread thread;
    /**
     * Assigned by ButterKnife.bind in onCreate; package-private so the binding class in this
     * package can set it.
     */
    QMUITopBarLayout mTopBar;

    /**
     * Must run after ButterKnife.bind, since it uses mTopBar. The left button finishes this screen
     * and the right overflow button starts ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectStore3.this.finish();
            }
        });
        mTopBar.setTitle("选择商店3");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SelectStore3.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Created on the main thread with the no-argument constructor, so FillData runs there; a null
     * or malformed result makes FillData throw, which is printed and leaves the screen without a
     * list.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] result = (String[]) msg.obj;
                FillData(result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Same thread as mHandler, used for pages after the first.
     */
    Handler mHandler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] result = (String[]) msg.obj;
                FillData2(result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Reads the flat result six strings per store in the order ID, Image, Name, SAddress,
     * RAddress, TownID. Eighteen strings make three rows, while a length that is not a multiple of
     * six throws when i + 5 passes the end.
     */
    public void FillData(String[] result) {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < result.length; i += 6) {
            Map<String, Object> product = new HashMap<String, Object>();
            product.put("ID", result[i]);
            product.put("Image", result[i + 1]);
            product.put("Name", result[i + 2]);
            product.put("SAddress", result[i + 3]);
            product.put("RAddress", result[i + 4]);
            product.put("TownID", result[i + 5]);
            list.add(product);
        }
        listView = (ListView) findViewById(R.id.StoreListView);
        Adapter = new StoreListAdapter(this, list, R.layout.global_store_list_items, new String[]{"ID", "Image", "Name", "SAddress", "RAddress", "TownID"}
                , new int[]{R.id.IDTV, R.id.PictureIV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.PictureIV}, listView);
        // Added before setAdapter, as older ListView versions require; the footer then takes the
        // position just after the last store.
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // Paging can only begin once this line has run.
        listView.setOnScrollListener(this);
    }

    /**
     * Adds the next page to the existing list in the six-string layout; an empty array adds
     * nothing and only hides the loading text.
     */
    public void FillData2(String[] result) {
        for (int i = 0; i < result.length; i += 6) {
            Map<String, Object> product = new HashMap<String, Object>();
            product.put("ID", result[i]);
            product.put("Image", result[i + 1]);
            product.put("Name", result[i + 2]);
            product.put("SAddress", result[i + 3]);
            product.put("RAddress", result[i + 4]);
            product.put("TownID", result[i + 5]);
            list.add(product);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View root = LayoutInflater.from(this).inflate(R.layout.ownercenter_select_store3, null);
        // ButterKnife.bind runs before initTopBar so that mTopBar is set when the buttons are
        // added.
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        LoginVerify Verify = new LoginVerify();
        Verify.MemberLoginVerify(SelectStore3.this);
        // Fetched once and sent with every page request.
        MemberID = getSharedPreferences("MemberID", MODE_PRIVATE).getString("MemberID", "");

        final GetNetState ns = new GetNetState();
        if (ns.IsConnected(SelectStore3.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The looper is quit before loop, so loop returns immediately and the worker
                    // ends after sending its message.
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // Sends member, page and size in the path, for example page 1 and size 10 on
                    // the first load.
                    String[] result = dr.ReturnData("ProGetStorePictureByMemberID/" + MemberID + "/" + CurrentPage + "/" + PageSize);
                    Message message = mHandler.obtainMessage();
                    message.obj = result;
                    mHandler.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(SelectStore3.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final ListView sListView = (ListView) findViewById(R.id.StoreListView);
        sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
                // The footer carries no data item, so a tap on it returns null here and is
                // ignored.
                Map<String, Object> map = (Map<String, Object>) sListView.getItemAtPosition(pos);
                if (map == null) {
                    return;
                }
                final String StoreID = map.get("ID").toString();
                final String StoreName = map.get("Name").toString();
                final String MemberName = getSharedPreferences("MemberName", MODE_PRIVATE).getString("MemberName", "");

                if (ns.IsConnected(SelectStore3.this)) {
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Gives the worker a Looper so the Toast in the else branch can be
                            // shown; the looper is quit before loop only when the member owns the
                            // store.
                            Looper.prepare();
                            DataReturn dr = new DataReturn();
                            // The owner name is taken from the first element of the response.
                            String str = dr.ReturnData("GetOwnerNameByStoreID/" + StoreID)[0];
                            // On a match SelectKindList3 starts with StoreID and StoreName;
                            // otherwise a message says the member cannot add goods.
                            if (MemberName.equals(str)) {
                                Intent intent = new Intent(SelectStore3.this, SelectKindList3.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("StoreID", StoreID);
                                bundle.putString("StoreName", StoreName);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                Looper.myLooper().quit();
                            } else {
                                Toast.makeText(SelectStore3.this, "很抱歉，您还不是店主，不能添加商品！", Toast.LENGTH_LONG).show();
                            }
                            Looper.loop();
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(SelectStore3.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The result includes the footer's position.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Zero is SCROLL_STATE_IDLE. With 10 stores, rows 3 to 10 visible give 3 + 8 - 1 = 10,
        // equal to getCount(), so the footer is showing.
        if (scrollState == 0 && lastVisibleIndex == Adapter.getCount()) {
            bottomTV.setVisibility(View.VISIBLE);
            // Raised before the worker starts so the worker requests the new page; it stays raised
            // even when the network check fails.
            CurrentPage = CurrentPage + 1;
            GetNetState ns = new GetNetState();
            if (ns.IsConnected(SelectStore3.this)) {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        String[] result = dr.ReturnData("ProGetStorePictureByMemberID/" + MemberID + "/" + CurrentPage + "/" + PageSize);
                        Message message = mHandler2.obtainMessage();
                        message.obj = result;
                        mHandler2.sendMessage(message);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                Toast.makeText(SelectStore3.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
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
        // Interrupts only the latest request thread, then clears the field.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        // 对menu做初始化
        menuInflater.inflate(R.menu.app_menu, menu);
        // True makes the inflated menu visible.
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu am = new AppMenu();
        am.ShowMenu(SelectStore3.this, item);
        // AppMenu.ShowMenu acts on the selection, and true marks every item as handled.
        return true;
    }
}
