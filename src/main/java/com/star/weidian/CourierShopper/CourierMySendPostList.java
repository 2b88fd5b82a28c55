/*
 * Shows a paged list of the parcels the signed-in courier has delivered, loading ten rows per page
 * from a web service on a background thread. onCreate reads the town and courier name from shared
 * preferences and fetches page 1; mHandler passes that result to FillData, which builds the list,
 * the adapter and a hidden footer. When scrolling stops with the footer in view, CurrentPage is
 * raised and the next page is fetched; mHandler2 appends it through FillData2. Tapping a row opens
 * the parcel detail screen with that row's ID and name.
 */
package com.star.weidian.CourierShopper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.Global.WaresPostAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourierMySendPostList extends Activity implements AbsListView.OnScrollListener {
    QMUITopBarLayout mTopBar;

    /**
     * Both are read once in onCreate from shared preferences and used as path segments of every
     * page request.
     */
    private String TownID, CourierName;
    /**
     * Page number sent to the service, starting at 1. It is raised before each next-page request
     * and lowered again if that page's result fails to parse.
     */
    private int CurrentPage = 1;//当前页
    private int PageSize = 10;//每页显示10个
    private List<Map<String, Object>> list;
    private ListView listView;
    private View bottomView;    //底部组件布局对象
    private TextView bottomTV;   //底部组件文字对象
    private WaresPostAdapter Adapter;
    private int lastVisibleIndex;     //最后可视位置
    Thread thread;

    /*----------------------------------------------------------------------
      初始化导航条
      ---------------------------------------------------------------------*/
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("我的已送快递");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierMySendPostList.this, ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    /*---------------------------------------------------------------------------
   在Handler里定义一个消息队列
   ----------------------------------------------------------------------------*/
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] str = (String[]) msg.obj;
                FillData(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Turns the flat result into rows. Each group of eight strings is one parcel, in the order ID,
     * image, name, sender address, receiver address, other, town ID, store ID. For 16 strings the
     * loop runs at i=0 and i=8 and gives two rows. A length not divisible by eight throws on the
     * last group, and mHandler catches that.
     */
    public void FillData(String[] str) {
        list = new ArrayList<Map<String, Object>>();
        //处理成list
        int i = 0;
        while (i < str.length) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", str[i]);
            map.put("Image", str[i + 1]);
            map.put("Name", str[i + 2]);
            map.put("SAddress", str[i + 3]);
            map.put("RAddress", str[i + 4]);
            map.put("Other", str[i + 5]);
            map.put("TownID", str[i + 6]);
            map.put("StoreID", str[i + 7]);
            list.add(map);
            i = i + 8;
        }

        //显示在listview中
        listView = (ListView) findViewById(R.id.WaresPostLV);

        // Several keys map to the same PictureIV view id, and the adapter also receives the
        // ListView itself.
        Adapter = new WaresPostAdapter(
                CourierMySendPostList.this,
                list,
                R.layout.global_wares_post_items,
                new String[]{"ID", "Image", "Name", "SAddress", "RAddress", "Other", "TownID", "StoreID"},
                new int[]{R.id.PictureIV, R.id.PictureIV,
                        R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV, R.id.PictureIV, R.id.PictureIV}, listView);

        //创建底部组件对象
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);   //添加到listview的底部，需在setAdapter前添加
        listView.setAdapter(Adapter);    //填充数据
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // The footer stays hidden until a next-page load starts. Its visibility also serves as the
        // in-flight flag checked in onScrollStateChanged.
        bottomTV.setVisibility(View.GONE);
        listView.setOnScrollListener(this); //滚动监听
    }

    /*-------------------------------------------------------------------------
  在Handler里定义一个消息队列
  -------------------------------------------------------------------------*/
    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] str = (String[]) msg.obj;
                FillData2(str);
            } catch (Exception e) {
                e.printStackTrace();
                bottomTV.setVisibility(View.GONE);
                CurrentPage = CurrentPage - 1;
            }
        }
    };

    /**
     * Appends rows in the same eight-string layout as FillData to the existing list and adapter,
     * so FillData must have run first. It then refreshes the view and hides the footer, which lets
     * the next load start.
     */
    public void FillData2(String[] str) {
        int i = 0;
        while (i < str.length) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", str[i]);
            map.put("Image", str[i + 1]);
            map.put("Name", str[i + 2]);
            map.put("SAddress", str[i + 3]);
            map.put("RAddress", str[i + 4]);
            map.put("Other", str[i + 5]);
            map.put("TownID", str[i + 6]);
            map.put("StoreID", str[i + 7]);
            list.add(map);
            i = i + 8;
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏模式，状态栏露出来
        QMUIStatusBarHelper.translucent(this);
        View layoutView = LayoutInflater.from(this).inflate(R.layout.couriershopper_my_send_post_list, null);
        ButterKnife.bind(this, layoutView);
        initTopBar();
        setContentView(layoutView);

        //获取当前的位置
        TownID = getSharedPreferences("TownID", MODE_PRIVATE).getString("TownID", "");
        CourierName = getSharedPreferences("CourierName", MODE_PRIVATE).getString("CourierName", "");

        //显示快递
        if (new GetNetState().IsConnected(CourierMySendPostList.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The looper is quit before Looper.loop() below, so this thread ends after
                    // posting its result.
                    Looper.prepare();
                    // The first request asks for page 1 with page size 10, e.g.
                    // .../TownID/CourierName/1/10.
                    String WebServiceName = "ProCourierGetSendPostByCourierName/" + TownID + "/" + CourierName
                            + "/" + CurrentPage + "/" + PageSize;
                    DataReturn Return = new DataReturn();
                    String[] str = Return.ReturnData(WebServiceName);
                    // The message goes to mHandler, which is bound to the UI thread's looper, so
                    // the result is handled there and not on this thread.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = str;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(CourierMySendPostList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //单击选择数据，转到快递详情
        final ListView listView = (ListView) findViewById(R.id.WaresPostLV);
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {    Map<String, Object> selectob = (Map<String, Object>) listView.getItemAtPosition(position);
                        // The footer row carries no data item, so getItemAtPosition yields null
                        // for it and a tap on the footer is ignored.
                        if (selectob == null) {
                            return;
                        }
                        String selectid = selectob.get("ID").toString();
                        String returnname = selectob.get("Name").toString();
                        //转到快递详情
                        Intent intent = new Intent(CourierMySendPostList.this, CourierWaresPostDetail.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("WaresPostID", selectid);
                        bundle.putString("WaresName", returnname);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
    }

    /*----------------------------------------------------------------------
   增加OnScrollListener2个实现方法，及对应的线程、消息队列
   ----------------------------------------------------------------------*/
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with rows 4 through 10 on screen, firstVisibleItem is 4 and visibleItemCount is
        // 7, so lastVisibleIndex is 10. With 10 data rows, index 10 is the footer.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;//扣除尾部组件
    }


    /**
     * Starts a next-page load only when three things hold. Scrolling has stopped (state 0 is
     * idle). The last visible index equals Adapter.getCount(), which puts the footer on screen
     * when that count is the number of data rows. No load is already running, as the footer's
     * visibility shows.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //判断滚动停止且最后可视索引等于数据长度
        if (scrollState == 0 && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            //显示加载框
            bottomTV.setVisibility(View.VISIBLE);
            //从网络重新下载
            if (new GetNetState().IsConnected(CourierMySendPostList.this)) {
                //修改分页查询参数
                CurrentPage = CurrentPage + 1;
                // CurrentPage is raised before the thread starts and is read inside run, so the
                // request asks for the new page, e.g. 2 after the first scroll to the end.
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        String WebServiceName = "ProCourierGetSendPostByCourierName/" + TownID + "/" + CourierName
                                + "/" + CurrentPage + "/" + PageSize;
                        DataReturn Return = new DataReturn();
                        String[] str = Return.ReturnData(WebServiceName);
                        // These results go to mHandler2, which appends them to the list instead of
                        // replacing it.
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = str;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                // Without a connection the footer is hidden again so that a later scroll can
                // retry; CurrentPage has not been raised.
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(CourierMySendPostList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
