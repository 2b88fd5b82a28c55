/*
 * Shows a paged list of side pictures for one ware and loads more rows as the user scrolls to the
 * end. Each page comes from `DataReturn` on a short-lived background thread, using a URL built
 * from the ware ID, page number and page size. The resulting string array is posted to a
 * main-thread `Handler`. The first page builds the list, the adapter and a footer; later pages are
 * appended by `FillData2`. The footer text's visibility doubles as an "a page request is running"
 * flag. Tapping a row opens `SideDetail` with that row's ID and name.
 */
package com.star.weidian.WaresCenter;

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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.SideListAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SideInWares extends Activity implements AbsListView.OnScrollListener{

    //页码
    private int CurrentPage = 1;
    //单页显示条数
    private int PageSize = 10;
    //商品ID
    private String WaresID = "";

    /**
     * One map per row, keyed by the same names the adapter's `from` array uses; `FillData`
     * replaces it and `FillData2` appends to it.
     */
    private List<Map<String,Object>> list;
    private ListView listView;
    private SideListAdapter Adapter;
    /**
     * Rewritten on every `onScroll` and compared against the adapter's row count to detect that
     * the footer row has come into view.
     */
    private int lastVisibleIndex;//ListView中最后一个可视Item项的位置
    private View bottomView;//底部布局====进度条、文本显示文件====
    /**
     * While this is visible a next-page request is treated as running, so `onScrollStateChanged`
     * will not start another; every success or failure path hides it again.
     */
    private TextView bottomTV;//底部布局===文本显示文件=====

    /**
     * Holds only the most recently started loader thread; `onStop` interrupts that one.
     */
    Thread thread;//线程

    QMUITopBarLayout mTopBar;

    /**
     * Needs `mTopBar` to be bound already, which is why `onCreate` calls `ButterKnife.bind` first.
     * The left button closes this screen and the right one opens `ReturnCenter`.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(com.star.weidian.R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("商品侧面");
        mTopBar.addRightImageButton(com.star.weidian.R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SideInWares.this, ReturnCenter.class);
                startActivity(intent);

            }
        });
    }

    //运用Handler机制获取列表中显示的数据
    Handler mHandler = new Handler() {
        // Created by a field initializer on the main thread, so it runs on the main looper and
        // worker-thread results are handled where views may be touched.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                //取出信息并解析
                String[] Information = (String[]) msg.obj;
                FillData(Information);

            } catch (Exception e) {
                e.printStackTrace();
                // Only a null result shows the toast; a non-null array that fails to parse is just
                // logged.
                if (msg.obj == null) {
                    Toast.makeText(SideInWares.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    //运用Handler机制获取列表中显示的数据
    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                //取出信息并解析
                String[] Information = (String[]) msg.obj;
                FillData2(Information);

            } catch (Exception e) {
                e.printStackTrace();
                // Rolls the page number back so the same page is requested again on the next
                // scroll, and clears the in-flight flag.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 功能：将数据填充到列表
     */
    public void FillData(String[] Info) {

        // A fresh list each time, so a repeated first-page load replaces rows instead of adding to
        // them.
        list = new ArrayList<Map<String, Object>>();

        // The array is flat, nine strings per row. For example, 18 strings give two rows, starting
        // at i = 0 and i = 9. A length that is not a multiple of 9 throws an index exception,
        // which the calling handler catches.
        for(int i=0;i< Info.length;i=i+9){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Image",Info[i]);
            map.put("ID",Info[i+1]);
            map.put("Name",Info[i+2]);
            map.put("PUnit",Info[i+3]);
            map.put("PPrice",Info[i+4]);
            map.put("Other",Info[i+5]);
            map.put("TownID",Info[i+6]);
            map.put("StoreID",Info[i+7]);
            map.put("WaresID", Info[i + 8]);
            list.add(map);
        }

        // The same `ListView` object that `onCreate` looked up and gave the click listener.
        listView = (ListView) findViewById(R.id.SideListView);

        Adapter = new SideListAdapter(this,list,R.layout.global_side_list_items,
                new String[] { "Image","ID", "Name",
                        "PUnit","PPrice","Other","TownID","StoreID", "WaresID" }, new int[] { R.id.PictureIV,
                R.id.IDTV, R.id.NameTV,R.id.PUnitTV,R.id.PPriceTV, R.id.OtherTV,
                R.id.PictureIV,R.id.PictureIV,R.id.PictureIV}, listView);

        //初始化“正在加载”的布局
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        //将footerView添加进ListView
        listView.addFooterView(bottomView);

        // The footer is added before `setAdapter`, the order that older platform versions require
        // for footers.
        listView.setAdapter(Adapter);

        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);

        // The scroll listener is registered only here, so `onScrollStateChanged` never runs before
        // `Adapter` and `bottomTV` exist.
        listView.setOnScrollListener(this);
    }

    /**添加数据**/
    public void FillData2(String[] info) {

        // Uses the same nine-strings-per-row layout as `FillData`, but appends to the existing
        // list instead of replacing it.
        for(int i = 0;i< info.length;i = i+9){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Image",info[i]);
            map.put("ID",info[i+1]);
            map.put("Name",info[i+2]);
            map.put("PUnit",info[i+3]);
            map.put("PPrice",info[i+4]);
            map.put("Other",info[i+5]);
            map.put("TownID",info[i+6]);
            map.put("StoreID",info[i+7]);
            map.put("WaresID", info[i + 8]);
            list.add(map);
        }

        //通知ListView，数据已经发生改变！
        Adapter.notifyDataSetChanged();

        // Clears the in-flight flag so the next scroll to the end can request another page.
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //状态栏透明
        QMUIStatusBarHelper.translucent(this);

        View getView = LayoutInflater.from(this).inflate(R.layout.warescenter_side_in_wares,null);

        // Binding must come before `initTopBar`, because that method uses the bound `mTopBar`.
        ButterKnife.bind(this,getView);

        initTopBar();

        setContentView(getView);

        // Reads the preference files that `WaresCenter`'s `onCreate` writes; if they are absent
        // the ID is the empty default.
        SharedPreferences sp = this.getSharedPreferences("WaresID", MODE_PRIVATE);//读取商品ID
        WaresID = sp.getString("WaresID", "");

        sp = this.getSharedPreferences("WaresName", MODE_PRIVATE);//读取商品名字
        String WaresName = sp.getString("WaresName", "");

        TextView WaresNameTV = (TextView)findViewById(R.id.WaresNameTV);
        WaresNameTV.setText(WaresName);

        GetNetState gns = new GetNetState();
        // With no connection no request is made. `FillData` never runs, so the list stays empty
        // and paging is never enabled.
        if (gns.IsConnected(SideInWares.this)) {

            thread = new Thread(new Runnable()//线程开始
            {
                public void run() {
                    // The looper is quit before Looper.loop(), so this thread ends after posting
                    // its result.
                    Looper.prepare();

                    // With the defaults this is ware ID, then page 1, then size 10, for example
                    // `ProGetSidePictureByWaresID/<id>/1/10`.
                    String url = "ProGetSidePictureByWaresID/" + WaresID + "/" + CurrentPage + "/" + PageSize;

                    DataReturn dr = new DataReturn();
                    String[] BankData = dr.ReturnData(url);

                    // The message targets `mHandler`, so `FillData` runs on the main thread.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = BankData;
                    mHandler.sendMessage(msg);

                    Looper.myLooper().quit();
                    Looper.loop();
                }//线程结束
            });
            thread.start();
        } else {
            Toast.makeText(SideInWares.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        //绑定Layout里面的ListView
        final ListView sListView = (ListView) findViewById(R.id.SideListView);

        sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Returns null for the footer row, because a footer added with
                // `addFooterView(view)` carries no data; such taps are ignored.
                Map<String,Object> map = (Map<String, Object>) sListView.getItemAtPosition(position);
                if (map == null) {
                    return;
                }

                //获取控件
                String SideID = map.get("ID").toString();
                String SideName = map.get("Name").toString();

                Intent intent = new Intent(SideInWares.this,SideDetail.class);
                Bundle sData3 = new Bundle();
                sData3.putString("SideID", SideID);
                sData3.putString("SideName", SideName);
                intent.putExtras(sData3);

                startActivity(intent);
            }
        });
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with 10 data rows and the first visible row at 5 with 6 rows on screen, this
        // gives 10, which is the footer's position.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Triggers only when scrolling stops with the footer (position equal to the data row
        // count) visible and no request already running.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {

            bottomTV.setVisibility(View.VISIBLE);

            // The page number is raised before the thread starts, and the thread reads the field
            // when it builds its URL, so the second load asks for page 2.
            CurrentPage = CurrentPage + 1;//页码递增

            GetNetState gns = new GetNetState();
            if (gns.IsConnected(SideInWares.this)) {

                thread = new Thread(new Runnable()//线程开始
                {
                    public void run() {
                        Looper.prepare();

                        // This request's result goes to `mHandler2`, which appends rows instead of
                        // rebuilding the list.
                        String url = "ProGetSidePictureByWaresID/" + WaresID + "/" + CurrentPage + "/" + PageSize;

                        DataReturn dr = new DataReturn();
                        String[] BankData = dr.ReturnData(url);

                        Message msg = mHandler2.obtainMessage();
                        msg.obj = BankData;
                        mHandler2.sendMessage(msg);

                        Looper.myLooper().quit();
                        Looper.loop();
                    }//线程结束
                });
                thread.start();

            } else {
                Toast.makeText(SideInWares.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                // Undoes the increment and clears the flag, so the same page is asked for on the
                // next scroll.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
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

        // Only the latest thread reference is interrupted and cleared.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /****** Create menu  when the first time touch the menu button*******/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every selected item is handed to `AppMenu`, and the method always reports it as handled.
        AppMenu AM = new AppMenu();
        AM.ShowMenu(SideInWares.this,item);
        return true;
    }

}
