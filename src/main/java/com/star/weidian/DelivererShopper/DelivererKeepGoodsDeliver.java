/*
 * Lists goods-delivery records for the county and deliverer name kept in shared preferences, one
 * page at a time. onCreate starts a worker for page 1, and mHandler passes its reply to FillData,
 * which builds the list, footer and adapter and registers the scroll listener. When scrolling
 * stops with the footer in view, onScrollStateChanged raises CurrentPage and starts another
 * worker. That worker's reply goes through mHandler2 to FillData2, which appends rows to the same
 * list. list, Adapter, bottomTV and CurrentPage are shared by these steps, so FillData must finish
 * before any further page can be asked for.
 */
package com.star.weidian.DelivererShopper;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelivererKeepGoodsDeliver extends Activity implements AbsListView.OnScrollListener{
    private List<Map<String, Object>> list;
    private DelivererGoodsDeliverListAdapter2 Adapter;
    private ListView listView;
    /**
     * Updated on every onScroll and read when scrolling stops; it counts ListView positions, which
     * include the footer.
     */
    private int lastVisibleIndex;
    private View bottomView;
    private TextView bottomTV;
    private String CountyID;
    private String DelivererName;
    /**
     * One-based page number. It is raised on the main thread before each further worker starts,
     * read by that worker for the path, and lowered again by mHandler2 when a page fails.
     */
    private int CurrentPage = 1;
    /**
     * Rows asked for per request; it is sent as the last path segment.
     */
    private int PageSize = 10;
    Thread thread;
    QMUITopBarLayout mTopBar;
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//返回目前画面的上一个画面
            }
        });
        mTopBar.setTitle("我的已保运送");//设置标题
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回配送员中心
                Intent intent = new Intent(DelivererKeepGoodsDeliver.this, ReturnDelivererCenter.class);
                startActivity(intent);//启动另一个UI
            }
        });
    }
    /**
     * If FillData throws, neither the footer nor the scroll listener is added, so no further page
     * can ever be requested on this screen.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] showText = (String[]) msg.obj;
                FillData(showText);
            } catch (Exception e) {
                e.printStackTrace();
                // An empty reply only means there is nothing to show; a null one means the load failed.
                if (msg.obj == null) {
                    Toast.makeText(DelivererKeepGoodsDeliver.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Reads records of six strings: ID, post country, register address, member name, real name and
     * register time. For example, 12 strings give two rows, and an empty array gives an empty list
     * that still gets the footer.
     */
    public void FillData(String[] showText) // 填充数据的函数
    {
        //循环赋值数组
        list = new ArrayList<Map<String, Object>>();

        String GoodsDeliverID;
        String PostCountry;
        String RegisterAddress;
        String MemberName;
        String RealName;
        String RegisterTime;

        for (int i = 0; i < showText.length; i = i + 6) {
            Map<String, Object> map = new HashMap<String, Object>();

            GoodsDeliverID = showText[i];
            PostCountry = showText[i + 1];
            RegisterAddress = showText[i + 2];
            MemberName = showText[i + 3];
            RealName = showText[i + 4];
            RegisterTime = showText[i + 5];

            map.put("GoodsDeliverID", GoodsDeliverID);
            map.put("PostCountry", PostCountry);
            map.put("RegisterAddress", RegisterAddress);
            map.put("MemberName", MemberName);
            map.put("RealName", RealName);
            map.put("RegisterTime", RegisterTime);

            list.add(map);
        }
        listView = (ListView) findViewById(R.id.GoodsDeliverLV);

        Adapter = new DelivererGoodsDeliverListAdapter2(this, list,
                R.layout.deliverershopper_goods_deliver_list_items2, new String[] {
                "GoodsDeliverID","PostCountry","RegisterAddress","MemberName",
                "RealName","RegisterTime",},
                new int[] { R.id.IDTV , R.id.PostCountryTV, R.id.RegisterAddressTV, R.id.MemberNameTV,
                        R.id.RealNameTV, R.id.RegisterTimeTV }
        );
        //底部按钮
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer goes in before setAdapter, and its position follows the last data row.
        // onScrollStateChanged relies on that position to detect the end of the list.
        listView.addFooterView(bottomView);

        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // The footer text stays hidden until a further page is being loaded.
        bottomTV.setVisibility(View.GONE); //隐藏按钮
        // The scroll listener is only registered here, so paging cannot start before the first
        // page has been shown.
        listView.setOnScrollListener(this);
    }
    /**
     * oldSize is taken before FillData2 so a failed page can be rolled back. For example, with 10
     * rows and a 13-string reply, rows 11 and 12 are added and index 13 throws. subList(10,
     * 12).clear() then removes them, the footer hides and CurrentPage drops from 2 to 1, so the
     * next stop asks for the same page again. A null reply throws before adding anything, and the
     * toast is shown.
     */
    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int oldSize = list.size();
            try {
                String[] showText = (String[]) msg.obj;
                FillData2(showText);
            } catch (Exception e) {
                e.printStackTrace();
                list.subList(oldSize, list.size()).clear();
                bottomTV.setVisibility(View.GONE); //隐藏按钮
                CurrentPage = CurrentPage - 1;
                if (msg.obj == null) {
                    Toast.makeText(DelivererKeepGoodsDeliver.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Parses the same six-string records as FillData but appends them to the existing list, so it
     * needs list, Adapter and bottomTV set by FillData. notifyDataSetChanged redraws the ListView
     * with the new rows. An empty reply adds nothing, yet CurrentPage stays raised.
     */
    public void FillData2(String[] showText) // 填充数据的函数
    {
        //循环赋值数组
        String GoodsDeliverID;
        String PostCountry;
        String RegisterAddress;
        String MemberName;
        String RealName;
        String RegisterTime;

        for (int i = 0; i < showText.length; i = i + 6) {
            Map<String, Object> map = new HashMap<String, Object>();

            GoodsDeliverID = showText[i];
            PostCountry = showText[i + 1];
            RegisterAddress = showText[i + 2];
            MemberName = showText[i + 3];
            RealName = showText[i + 4];
            RegisterTime = showText[i + 5];

            map.put("GoodsDeliverID", GoodsDeliverID);
            map.put("PostCountry", PostCountry);
            map.put("RegisterAddress", RegisterAddress);
            map.put("MemberName", MemberName);
            map.put("RealName", RealName);
            map.put("RegisterTime", RegisterTime);

            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE); //隐藏按钮
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater inflater=LayoutInflater.from(this);
        View view=inflater.inflate(R.layout.deliverershopper_keep_goods_deliver, null);
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);
        // A missing value yields an empty string, which leaves an empty
        // segment in the request path.
        SharedPreferences preRemember = getSharedPreferences("CountyID", MODE_PRIVATE);
        // Each value is stored in its own preferences file, named after its key.
        CountyID = preRemember.getString("CountyID", "");
        preRemember = getSharedPreferences("DelivererName", MODE_PRIVATE);
        DelivererName = preRemember.getString("DelivererName", "");
        if (new GetNetState().IsConnected(DelivererKeepGoodsDeliver.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    //通过消息来刷新屏幕
                    Looper.prepare();
                    // The path carries county, name, page and size, e.g.
                    // ProDelivererGetGoodsDeliverByDelivererName2/<county>/<name>/1/10 for the
                    // first page.
                    String methodPara = "ProDelivererGetGoodsDeliverByDelivererName2/" + CountyID
                    +"/"+DelivererName + "/"+CurrentPage+"/"+PageSize;
                    DataReturn obj = new DataReturn();
                    String[] showText = obj.ReturnData(methodPara);
                    // The first page is sent to mHandler, which builds the list; later pages go to
                    // mHandler2.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = showText;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(DelivererKeepGoodsDeliver.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // This is the same ListView that FillData fills later, so the listener survives the
        // adapter being set.
        final ListView slistView = (ListView)findViewById(R.id.GoodsDeliverLV);
        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3) {
                Map<String,Object> map=(Map<String,Object>)slistView.getItemAtPosition(arg2);
                // A tap on the footer returns null here, since the footer was added without data,
                // so it opens nothing.
                if (map == null) return;
                String ID = map.get("GoodsDeliverID").toString();
                Intent intent = new Intent(DelivererKeepGoodsDeliver.this, DelivererGoodsDeliverDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("GoodsDeliverID", ID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    /**
     * For example, firstVisibleItem 3 with 8 visible items makes lastVisibleIndex 10.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        //计算可见的最后一项的索引
        lastVisibleIndex = firstVisibleItem+visibleItemCount-1;
    }
    /**
     * Adapter.getCount counts data rows only, so the footer sits at position getCount. For
     * example, with 10 rows the footer is position 10, and a stop with lastVisibleIndex 10
     * requests the next page.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //当滚动视图停止滚动时，判定是否是最后一项，是就加载新的一页
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleIndex == Adapter.getCount()) {
            if (new GetNetState().IsConnected(DelivererKeepGoodsDeliver.this)) {
                bottomTV.setVisibility(View.VISIBLE); //显示加载按钮
                // Raised before the worker starts, because the worker reads this field to build
                // its path.
                CurrentPage = CurrentPage + 1;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //通过消息来刷新屏幕
                        Looper.prepare();
                        String methodPara = "ProDelivererGetGoodsDeliverByDelivererName2/" + CountyID
                                +"/"+DelivererName + "/"+CurrentPage+"/"+PageSize;
                        DataReturn obj = new DataReturn();
                        String[] showText = obj.ReturnData(methodPara);
                        // Sends the reply to mHandler2, the append path, which also handles
                        // rollback on failure.
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = showText;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                Toast.makeText(DelivererKeepGoodsDeliver.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void finish()
    {
        super.finish();
    }
    @Override
    protected  void onPause()
    {
        super.onPause();
        //程序停留在前台，但随时都会退到后台
    }

    @Override
    protected  void onStop()
    {
        // interrupt only signals whichever worker was started last; clearing the field keeps
        // onStop from acting on it twice.
        super.onStop();
        //程序退到后台，返回程序之前都处于后台
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        //程序被回收
    }
    /*
    ************************
    点击actionbar中的actionmenu触发的事件
    引入菜单
    ************************
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated app_menu visible.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    /*
    ***************************
    具体操作菜单项来完成点击后触发的事件
    ***************************
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is handled by AppMenu, and true marks each selection as consumed.
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
