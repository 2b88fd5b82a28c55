/*
 * Shows a paged list of verify records for the town saved in preferences, loading ten records per
 * page on worker threads and appending the next page when scrolling stops on the footer row.
 * onCreate checks the network, then a worker checks the manager name and sends the first page's
 * string array to mHandler, whose FillData builds the list, adapter and footer. Later pages go
 * through onScrollStateChanged, mHandler2 and FillData2, which add to that same list. Workers that
 * may show a Toast keep their Looper through keepLooper so onDestroy can quit it, and tapping a
 * row opens the detail screen with its two ids.
 */
package com.star.weidian.ManagerPromoter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Login.ManagerAccess;
import com.star.weidian.ManagerInfo.ManagerManagerCenter;
import com.star.weidian.ManagerInfo.ManagerManagerInfo;
import com.star.weidian.ManagerInfo.ManagerTotalInfo;
import com.star.weidian.ManagerMember.ManagerDeleteInfo;
import com.star.weidian.R;
import com.star.weidian.WeiDian;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerLocalVerifyList extends Activity implements AbsListView.OnScrollListener
{
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set only by onDestroy, under the loopers lock; a worker that registers after that quits its
     * looper at once instead of being listed.
     */
    private boolean destroyed;

    /**
     * Called on a worker right after Looper.prepare, so Looper.myLooper() is that worker's looper.
     * The lock orders this against onDestroy: either the looper is listed before onDestroy quits
     * the list, or destroyed is already true and it is quit here, so the worker's Looper.loop()
     * returns instead of waiting.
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

    Thread thread;
    /**
     * Page number sent to the server; it starts at 1 and onScrollStateChanged raises it before
     * each further request, and the worker reads it when building the path.
     */
    private int CurrentPage = 1;
    /**
     * Rows requested per page, sent as the last part of the request path.
     */
    private int PageSize = 10;
    private ManagerLocalVerifyAdapter Adapter;
    private TextView bottomTV;
    private View bottomView;
    private ListView listView;
    private List<Map<String, Object>> list;
    /**
     * Position of the last visible row, footer included, kept by onScroll and compared with the
     * adapter count to detect the bottom.
     */
    private int lastVisibleIndex;
    private String TownID = "";
    /**
     * Created on the main thread with no looper argument, so handleMessage runs there and may
     * touch views. Any exception, such as an array whose length is not a multiple of ten, is only
     * printed, which leaves the adapter and footer unset.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                //提取消息携带的耗时操作的执行结果
                String[] obj = (String[])msg.obj;
                FillData(obj);
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
    };
    /**
     * Same as mHandler but for later pages: the array goes to FillData2 so it is appended rather
     * than replacing the list.
     */
    Handler mHandler2 = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                //提取消息携带的耗时操作的执行结果
                String[] obj = (String[])msg.obj;
                FillData2(obj);
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
    };

    /**
     * Each record is ten consecutive strings in a fixed field order; an array of 20 strings gives
     * two rows, read at i = 0 and i = 10. It replaces list, builds a new adapter over it, adds the
     * footer and sets the scroll listener, so it has to run before FillData2 or any bottom check,
     * which rely on list, Adapter and bottomTV.
     */
    public void FillData(String[] temp)
    {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < temp.length; i = i + 10)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("VerifyID", temp[i]);
            map.put("StoreID", temp[i + 1]);
            map.put("StoreName", temp[i + 2]);
            map.put("Creator", temp[i + 3]);
            map.put("Member", temp[i + 4]);
            map.put("Value", temp[i + 5]);
            map.put("IsPay", temp[i + 6]);
            map.put("IsVerify", temp[i + 7]);
            map.put("IsBuyback", temp[i + 8]);
            map.put("Promoter", temp[i + 9]);
            list.add(map);
        }
        // Keys and view ids are matched by position, so the n-th key fills the n-th TextView in
        // each row layout; both arrays must keep the same length and order.
        Adapter = new ManagerLocalVerifyAdapter(this, list, R.layout.managerpromoter_local_verify_items
                , new String[]{"VerifyID", "StoreID", "StoreName", "Creator",
                "Member", "Value", "IsPay", "IsVerify", "IsBuyback", "Promoter"}, new int[]{R.id.VerifyIDTV
                , R.id.StoreIDTV, R.id.StoreNameTV, R.id.CreatorTV, R.id.MemberTV, R.id.StoreValueTV,
                R.id.IsPayTV, R.id.IsVerifyTV, R.id.IsBuybackTV, R.id.PromoterNameTV});
        listView = findViewById(R.id.VerifyLV);
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // Added before setAdapter, which older Android versions require for footers. The footer
        // sits at position Adapter.getCount(), the value onScrollStateChanged compares against.
        listView.addFooterView(bottomView);//设置列表底部视图
        listView.setAdapter(Adapter);
        bottomTV = bottomView.findViewById(R.id.BottomTV);
        // The footer text stays hidden until a bottom stop starts a page load, and FillData2 hides
        // it again when that page arrives.
        bottomTV.setVisibility(View.GONE);
        listView.setOnScrollListener(this);//添加滚动监听
    }

    /**
     * Reads the same ten-field records as FillData but adds them to the existing list and only
     * notifies the adapter, so rows already loaded and the scroll position stay.
     */
    public void FillData2(String[] temp)
    {
        for (int i = 0; i < temp.length; i = i + 10)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("VerifyID", temp[i]);
            map.put("StoreID", temp[i + 1]);
            map.put("StoreName", temp[i + 2]);
            map.put("Creator", temp[i + 3]);
            map.put("Member", temp[i + 4]);
            map.put("Value", temp[i + 5]);
            map.put("IsPay", temp[i + 6]);
            map.put("IsVerify", temp[i + 7]);
            map.put("IsBuyback", temp[i + 8]);
            map.put("Promoter", temp[i + 9]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.managerpromoter_local_verify_list);
        // The town id is read once here and reused by every page request from this screen.
        SharedPreferences TownID_user = getSharedPreferences("TownID", MODE_PRIVATE);
        TownID = TownID_user.getString("TownID", "");
        GetNetState networkState = new GetNetState();
        if (networkState.IsConnected(this))
        {
            //网络已连接
            thread =
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The worker needs its own Looper because the failure branch shows a
                            // Toast off the main thread; keepLooper then lets onDestroy end the
                            // loop below.
                            Looper.prepare();
                            keepLooper();
                            SharedPreferences ManagerName_user = getSharedPreferences("ManagerName"
                                    , MODE_PRIVATE);
                            String ManagerName = ManagerName_user.getString("ManagerName", "");
                            ManagerAccess managerAccess = new ManagerAccess();
                            if(managerAccess.ManagerAccessByName(ManagerName))
                            {
                                //获取数据
                                DataReturn data = new DataReturn();
                                // The path carries town, page and size, so the first request ends
                                // in TownID value followed by /1/10.
                                String[] DataReturn = data.ReturnData("ProManagerGetVerifyByTownID/" + TownID + "/" + CurrentPage + "/" + PageSize);
                                Message msg = mHandler.obtainMessage();
                                msg.obj = DataReturn;
                                //发送消息到主线程
                                mHandler.sendMessage(msg);
                            }
                            else
                            {
                                Toast.makeText(ManagerLocalVerifyList.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                            }
                            // Blocks so the Toast can be shown; it returns only once this looper
                            // is quit by onDestroy or by keepLooper.
                            Looper.loop();
                        }
                    });
            thread.start();
        }
        else
        {
            Toast.makeText(this, "很抱歉，您还没有打开网络！", Toast.LENGTH_SHORT).show();
        }

        final ListView sListView = findViewById(R.id.VerifyLV);
        sListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The footer was added without data, so tapping it gives a null item and the tap
                // is ignored.
                Map<String, Object> map = (Map<String, Object>) sListView.getItemAtPosition(position);
                if (map == null) {
                    return;
                }
                String VerifyNum = map.get("VerifyID").toString();
                String MemberNum = map.get("StoreID").toString();

                Toast.makeText(ManagerLocalVerifyList.this, "您选择了" + VerifyNum + ":" + MemberNum,
                        Toast.LENGTH_SHORT).show();
                // The detail screen gets both ids as strings in the extras bundle, under the keys
                // VerifyID and StoreID.
                Intent intent = new Intent(ManagerLocalVerifyList.this, ManagerLocalVerifyDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("VerifyID", VerifyNum);
                bundle.putString("StoreID", MemberNum);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Last visible position in list terms, footer included; for example, first 3 with 8
        // visible gives 3 + 8 - 1 = 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    // 滚动时使用
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // The bottom counts as reached when scrolling stops with the footer last: with ten rows
        // loaded the footer is position 10, equal to Adapter.getCount(). Each such stop raises
        // CurrentPage and starts one worker for that page.
        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                && (lastVisibleIndex == Adapter.getCount()))
        {
            // 如果最后一个可见的item也是adapter的最后一个item，即到了底部
            // 当滚到底部时首先要做的是将底部TextView由隐藏切换到显示状态
            bottomTV.setVisibility(View.VISIBLE);
            CurrentPage++;
            thread =
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Quitting the looper before loop makes loop return at once, so this
                            // worker ends right after sending its message and is not listed
                            // through keepLooper.
                            Looper.prepare();
                            //获取数据
                            DataReturn data = new DataReturn();
                            // CurrentPage was raised on the main thread just before this thread
                            // started, so after the first bottom stop the path ends in /2/10.
                            String[] DataReturn = data.ReturnData("ProManagerGetVerifyByTownID/" + TownID + "/" + CurrentPage + "/" + PageSize);
                            Message msg = mHandler2.obtainMessage();
                            msg.obj = DataReturn;
                            //发送消息到主线程
                            mHandler2.sendMessage(msg);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
            thread.start();
        }
    }

    //加载菜单xml文件
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the admin menu, whose item ids onOptionsItemSelected dispatches on.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.admin, menu);
        return true;

    }

    // 菜单选项事件
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Items one to five start other manager screens directly, while six and seven first ask
        // for confirmation in a dialog. The method returns true for any item, handled or not.
        if (item.getItemId() == R.id.sub_item1)
        {
            // 个人中心
            Intent intent = new Intent(this, ManagerManagerCenter.class);
            startActivity(intent);

        }
        else if (item.getItemId() == R.id.sub_item2)
        {
            // 管理员中心
            Intent intent = new Intent(this, ManagerManagerInfo.class);
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.sub_item3)
        {
            Intent intent = new Intent(this, ManagerVerifyInfo.class);
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.sub_item4)
        {
            Intent intent = new Intent(this, ManagerDeleteInfo.class);
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.sub_item5)
        {
            Intent intent = new Intent(this, ManagerTotalInfo.class);
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.sub_item6)
        {
            // 返回首页
            new AlertDialog.Builder(this).setTitle("返回首页").setMessage("确定要返回首页吗？").setPositiveButton("确定",
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // 跳转到该应用的全局主页
                            Intent intent = new Intent(getApplicationContext(), WeiDian.class);
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {

                }
            }).show();
        }
        else if (item.getItemId() == R.id.sub_item7)
        {
            // 退出系统
            new AlertDialog.Builder(this).setTitle("退出系统").setMessage("真的要退出系统吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The home screen is started before System.exit ends the process, so
                            // the launcher is what remains in front.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            System.exit(0);   //退出整个应用程序
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {

                }
            }).show();
        }
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Under the lock keepLooper uses: marks the screen destroyed and quits each listed looper,
        // letting those workers' Looper.loop() return and their threads finish.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
}
