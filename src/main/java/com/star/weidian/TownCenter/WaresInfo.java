/*
 * Shows the wares of the stored town as a paged list, with buttons that open the goods and
 * services class lists and the ware search. onCreate starts a worker that fetches page one through
 * DataReturn and posts the string array to mHandler, whose FillData builds the list, adapter and
 * footer. Scrolling onto the footer fetches the next page on another worker, which posts to
 * mHandler2, and FillData2 appends it. CurrentPage is shared between the UI thread and the
 * workers, and the scroll listener is attached only once the first page has loaded.
 */
package com.star.weidian.TownCenter;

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
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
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
import com.star.weidian.Global.WaresListAdapter2;
import com.star.weidian.R;
import com.star.weidian.SearchCenter.SearchWares;
import com.star.weidian.WaresCenter.WaresCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaresInfo extends Activity implements OnScrollListener
{
    /**
     * Set by ButterKnife.bind in onCreate, which has to run before initTopBar uses it.
     */
    QMUITopBarLayout mTopBar;

    /**
     * One map per ware. It is built by FillData and appended to by FillData2, and the adapter
     * holds this same list.
     */
    private List<Map<String, Object>> list;
    private ListView listView;
    private WaresListAdapter2 Adapter;

    /**
     * Footer row whose bottomTV is the loading text. While that text is visible, no further page
     * load can start.
     */
    private View bottomView;
    private TextView bottomTV;
    private int lastVisibleIndex;

    /**
     * Page sent with each request. It is raised before each further page and lowered again when
     * that request fails or is not sent.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;

    private String TownID = "";

    /**
     * Holds only the most recently started worker, and onStop interrupts that one.
     */
    Thread thread = null;// 线程

    private void initTopBar() {
        // The left button closes this screen and the right one opens ReturnCenter.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("商品信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaresInfo.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Receives the first page on the main thread. A null result makes FillData throw on
     * Data.length, and the catch then shows the failure toast; other exceptions are only printed.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] Data = (String[]) msg.obj;
                FillData(Data);
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(WaresInfo.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Builds the list from a flat array of nine strings per ware, with no Other field. An
     * 18-element array runs the loop for i = 0 and i = 9, giving two rows, while a partial group
     * throws on its index and mHandler catches it.
     */
    public void FillData(String[] Data)
    {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < Data.length; i += 9)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Data[i]);
            map.put("Image", Data[i + 1]);
            map.put("Name", Data[i + 2]);
            map.put("Unit", Data[i + 3]);
            map.put("Price", Data[i + 4]);
            map.put("SAddress", Data[i + 5]);
            map.put("RAddress", Data[i + 6]);
            map.put("TownID", Data[i + 7]);
            map.put("StoreID", Data[i + 8]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.WaresLV);
        // Keys and view ids are given in matching order, nine of each, using the keys the loop
        // puts in every map.
        Adapter = new WaresListAdapter2(this, list, R.layout.global_wares_list_items2, new String[]{"ID", "Image", "Name", "Unit", "Price", "SAddress", "RAddress", "TownID", "StoreID"}, new int[]{R.id.PictureIV, R.id.PictureIV, R.id.NameTV, R.id.UnitTV, R.id.PriceTV, R.id.SAddressTV, R.id.RAddressTV, R.id.PictureIV, R.id.PictureIV},listView);
        // Only the onCreate request posts to mHandler, so FillData runs once and adds a single
        // footer.
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        // The footer is added before setAdapter, as older Android versions require.
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // The listener is attached only after the first page, so Adapter and bottomTV exist
        // whenever onScrollStateChanged runs.
        listView.setOnScrollListener(this);
    }

    /**
     * Receives a further page. On any exception, including a null result, it lowers CurrentPage so
     * that page is retried on the next scroll and hides the loading text.
     */
    Handler mHandler2 = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                String[] Data = (String[]) msg.obj;
                FillData2(Data);
            } catch (Exception e)
            {
                e.printStackTrace();
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
                if (msg.obj == null) {
                    Toast.makeText(WaresInfo.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Appends a further page, nine strings per ware, to the list the adapter already holds, then
     * notifies the adapter and hides the loading text.
     */
    public void FillData2(String[] Data)
    {
        for (int i = 0; i < Data.length; i += 9)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Data[i]);
            map.put("Image", Data[i + 1]);
            map.put("Name", Data[i + 2]);
            map.put("Unit", Data[i + 3]);
            map.put("Price", Data[i + 4]);
            map.put("SAddress", Data[i + 5]);
            map.put("RAddress", Data[i + 6]);
            map.put("TownID", Data[i + 7]);
            map.put("StoreID", Data[i + 8]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    /**
     * 程序载入
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        View layout = LayoutInflater.from(this).inflate(R.layout.towncenter_wares_info, null);
        ButterKnife.bind(this, layout);
        initTopBar();
        setContentView(layout);

        // The two class buttons open ClassesList with different ClassName extras, and the third
        // button opens SearchWares.
        Button Button01 = (Button) findViewById(R.id.GoodsWaresBT);
        Button01.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent GoodsWaresIntent = new Intent(WaresInfo.this, ClassesList.class);
                Bundle bundle = new Bundle();
                bundle.putString("ClassName", "实物类");
                GoodsWaresIntent.putExtras(bundle);
                startActivity(GoodsWaresIntent);
            }
        });

        Button Button02 = (Button) findViewById(R.id.ServiceWaresBT);
        Button02.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent ServiceWaresIntent = new Intent(WaresInfo.this, ClassesList.class);
                Bundle bundle = new Bundle();
                bundle.putString("ClassName", "服务类");
                ServiceWaresIntent.putExtras(bundle);
                startActivity(ServiceWaresIntent);
            }
        });

        Button Button03 = (Button) findViewById(R.id.SearchWaresBT);
        Button03.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent SearchWaresIntent = new Intent(WaresInfo.this, SearchWares.class);
                startActivity(SearchWaresIntent);
            }
        });

        // TownID defaults to an empty string when nothing is stored.
        SharedPreferences sharedPreferences = getSharedPreferences("TownID", Context.MODE_PRIVATE);
        TownID = sharedPreferences.getString("TownID", "");

        // The first page is requested once, on creation. Without a connection only a toast
        // appears, FillData never runs, and the scroll listener is never attached, so no further
        // pages load.
        if (new GetNetState().IsConnected(this))
        {
            // 线程
            thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The worker prepares its own Looper; after the message is sent, it is quit
                    // before Looper.loop, so this thread ends.
                    Looper.prepare();
                    DataReturn Dr = new DataReturn();
                    // TownID and CurrentPage are read when the worker runs. For example, town 5 on
                    // page 1 gives ProGetWaresByTownID/5/1/10.
                    String[] Data = Dr.ReturnData("ProGetWaresByTownID/" + TownID + "/" + CurrentPage + "/" + PageSize);

                    // 获取Message对象
                    Message msg = mHandler.obtainMessage();
                    msg.obj = Data;
                    // 发送更新界面的消息
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else
        {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final ListView listView = (ListView) findViewById(R.id.WaresLV);
        listView.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The footer was added without data, so clicking it yields null here and is
                // ignored.
                Map<String, Object> WaresInfo = (Map<String, Object>) listView.getItemAtPosition(position);
                if (WaresInfo == null) {
                    return;
                }
                String WaresID = WaresInfo.get("ID").toString();
                String WaresName = WaresInfo.get("Name").toString();
                Intent WaresIntent = new Intent(WaresInfo.this, WaresCenter.class);
                Bundle bundle = new Bundle();
                bundle.putString("WaresID", WaresID);
                bundle.putString("WaresName", WaresName);
                WaresIntent.putExtras(bundle);
                startActivity(WaresIntent);
            }
        });
    }

    /**
     * 滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount)
    {
        /**
         * firstVisibleItem指定第一个可见Item的位置，
         * visibleItemCount指定了能看到的Item的个数，
         * totalItemCount指定了所有Item的个数。
         */
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * 正在滚动时回调，回调2-3次，手指没抛则回调2次。
     * scrollState有三种状态，分别是SCROLL_STATE_IDLE、
     * SCROLL_STATE_TOUCH_SCROLL(手指正在滚动)、
     * SCROLL_STATE_FLING(手指抛动时，即手指离开屏幕后，
     * 由于惯性，ListView还会继续滚动一段距离).
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        /**
         * 当滚动停止时，而getCount方法返回的数值与最后一个Item的Position的数值一样的时候，
         * 就加载下一页数据
         */
        if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE) && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE)
        {
            // Showing the loading text first blocks a second load until mHandler2 or the branch
            // below hides it. With ten rows the footer is at position 10, so lastVisibleIndex 10
            // equals getCount 10 and this branch runs.
            bottomTV.setVisibility(View.VISIBLE);
            // The page is raised before the network check and taken back when no request is sent.
            CurrentPage++;
            if (new GetNetState().IsConnected(this))
            {
                // 线程
                thread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Looper.prepare();
                        DataReturn Dr = new DataReturn();
                        // The request uses the raised page: for example, town 5 on page 2 gives
                        // ProGetWaresByTownID/5/2/10.
                        String[] Data = Dr.ReturnData("ProGetWaresByTownID/" + TownID + "/" + CurrentPage + "/" + PageSize);

                        // 获取Message对象
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = Data;
                        // 发送更新界面的消息
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else
            {
                Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                // No request was sent, so the page is lowered and the loading text hidden, which
                // lets the next scroll try the same page again.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only calls the base finish.
     */
    @Override
    public void finish()
    {
        super.finish();
    }

    /*onPause()
    当activity不在前台时，onPause()方法被调用。
    通常是当用户开始启动另外一个activity，或者这个当前activity将要被撤消。
    这个方法被调用说明
    1.这个activity部分地可见，因为一个新的activity呈现在这个activity之上，
    2.或者用户将要离开这个activity.
    可以使用这个方法来提交changes
    The onPause() method is called when the activity is not in the foreground.
    This usually happens either when the user chooses to start another activity,
    or when the current activity is about to be destroyed.
    The method signifies either that the activity is only partially visible,
    because a new activity is coming to the forefront covering this activity,
    or that the user is about to leave this activity.
    This method can be used to commit changes.*/
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    // 在执行结束的时候调用
    @Override
    protected void onStop()
    {
        super.onStop();

        // Only the most recently started worker is held, so only that worker is interrupted.
        // Clearing the field makes a later onStop skip this step.
        if (thread != null)
        {
            thread.interrupt();// 中断线程
            thread = null;// 回收
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Inflates the shared app menu. AppMenu handles each selected item, and every selection is
     * reported as handled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
