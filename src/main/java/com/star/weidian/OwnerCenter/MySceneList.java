/*
 * Lists one store's scenes in pages of PageSize rows. onCreate reads StoreID and StoreName from
 * the intent and fetches page 1 on a worker thread; mHandler hands the String[] reply to FillData,
 * which builds the list, adapter and footer. Scrolling to the footer while idle fetches the next
 * page through mHandler2 and FillData2, which append to the same list. Each reply is a flat array
 * of 8 strings per scene, and tapping a row opens MySceneDetail with that row's ID and Name.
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
import com.star.weidian.Global.SceneListAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySceneList extends Activity implements AbsListView.OnScrollListener
{
    /**
     * One map per scene, shared with Adapter: FillData replaces it and FillData2 appends to it.
     */
    private List<Map<String, Object>> list;
    /**
     * One-based page number sent with each request. It is advanced before a scroll request and
     * rolled back when that reply cannot be used.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    private ListView listView;
    private SceneListAdapter Adapter;
    /**
     * Adapter position of the last visible row, footer included, as last reported by onScroll.
     */
    private int lastVisibleIndex;
    private View bottomView;
    /**
     * Footer text; its visibility also marks a further page as in flight.
     */
    private TextView bottomTV;
    Thread thread;
    /**
     * Set from the intent in onCreate and sent with every page request.
     */
    private String StoreID = "";

    QMUITopBarLayout mTopBar;

    private void initTopBar()
    {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        mTopBar.setTitle("商店场景");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ReturnCenterIntent = new Intent(MySceneList.this, ReturnCenter.class);
                startActivity(ReturnCenterIntent);
            }
        });
    }

    /**
     * Created during construction on the main thread, so it handles messages on the UI thread.
     * Exceptions from FillData, such as a short row, are printed; a failed request (null) is also
     * told to the user.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                final String[] obj = (String[]) msg.obj;
                FillData(obj);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                if(msg.obj == null)
                {
                    Toast.makeText(MySceneList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Each scene takes 8 consecutive strings; 16 strings give rows at i=0 and i=8. A length that
     * is not a multiple of 8 throws on the last partial row, and a null reply throws before the
     * loop, both caught by mHandler. An empty array still sets up the adapter and footer.
     */
    public void FillData(String[] objString)
    {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < objString.length; i = i + 8)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Image", objString[i + 0]);
            map.put("ID", objString[i + 1]);
            map.put("Name", objString[i + 2]);
            map.put("SAddress", objString[i + 3]);
            map.put("RAddress", objString[i + 4]);
            map.put("Other", objString[i + 5]);
            map.put("TownID", objString[i + 6]);
            map.put("StoreID", objString[i + 7]);
            list.add(map);
        }
        listView = (ListView) findViewById(R.id.SceneListView);
        Adapter = new SceneListAdapter(this, list, R.layout.global_scene_list_items, new String[] {"Image", "ID", "Name", "SAddress", "RAddress", "Other", "TownID", "StoreID"},
                new int[] {R.id.PictureIV, R.id.IDTV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV, R.id.PictureIV, R.id.PictureIV}, listView);
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer is added before setAdapter, which older Android versions require for footers.
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView)bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // The scroll listener is registered only here, so onScrollStateChanged never runs before
        // Adapter and bottomTV exist.
        listView.setOnScrollListener(this);
    }

    //下拉加载数据
    Handler mHandler2 = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                final String[] obj = (String[]) msg.obj;
                FillData2(obj);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Relies on list, Adapter and bottomTV from FillData and uses the same 8-strings-per-row
     * layout. An empty array appends nothing and hides the footer without throwing, so CurrentPage
     * stays advanced.
     */
    public void FillData2(String[] objString)
    {
        for (int i = 0; i < objString.length; i = i + 8)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Image", objString[i + 0]);
            map.put("ID", objString[i + 1]);
            map.put("Name", objString[i + 2]);
            map.put("SAddress", objString[i + 3]);
            map.put("RAddress", objString[i + 4]);
            map.put("Other", objString[i + 5]);
            map.put("TownID", objString[i + 6]);
            map.put("StoreID", objString[i + 7]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //透明状态栏
        QMUIStatusBarHelper.translucent(this);
        //获取当前的View
        View content = (LayoutInflater.from(this)).inflate(R.layout.ownercenter_my_scene_list, null);
        //绑定控件
        ButterKnife.bind(this, content);
        //显示上部
        initTopBar();
        //显示View
        setContentView(content);
        new LoginVerify().MemberLoginVerify(this);
        //获取从前页面通过Bundle携带过来的数据
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras; getExtras returns null otherwise.
        StoreID = bundle.getString("StoreID");
        String StoreName = bundle.getString("StoreName");
        TextView StoreNameTV = (TextView)findViewById(R.id.StoreNameTV);
        StoreNameTV.setText(StoreName);
        final GetNetState ns = new GetNetState();
        if(ns.IsConnected(this) == true)
        {
            thread = new Thread(new Runnable()
            {
                public void run()
                {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // For StoreID "8" on the first load the path is
                    // "ProGetAllSceneByStoreID/8/1/10".
                    String SqlString = "ProGetAllSceneByStoreID" + "/" + StoreID + "/" + CurrentPage + "/" + PageSize;
                    String[] ReturnData = dr.ReturnData(SqlString);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = ReturnData;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(MySceneList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        ListView SceneListView = (ListView)findViewById(R.id.SceneListView);
        SceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Map<String,Object> map = (Map<String,Object>)SceneListView.getItemAtPosition(position);
                // The footer was added without data, so tapping it yields null here and is
                // ignored.
                if(map == null)
                {
                    return;
                }
                String SceneID = map.get("ID").toString();
                String SceneName = map.get("Name").toString();
                Intent intent = new Intent(MySceneList.this, MySceneDetail.class);
                Bundle data = new Bundle();
                data.putString("SceneID", SceneID);
                data.putString("SceneName", SceneName);
                intent.putExtras(data);
                startActivity(intent);
            }
        });
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // For example, with firstVisibleItem 5 and 7 visible items, the last visible position is
        // 11.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // getCount counts data rows only, so the footer sits at this position: with 10 rows at 0
        // to 9 the footer is 10, and a match means the footer is in view.
        int itemsLastIndex = Adapter.getCount();
        int lastIndex = itemsLastIndex + 0;
        // The footer text shows while a page loads; no second page is asked for meanwhile.
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == lastIndex
                && bottomTV.getVisibility() != View.VISIBLE)
        {
            final GetNetState ns = new GetNetState();
            if(ns.IsConnected(this) == true)
            {
                bottomTV.setVisibility(View.VISIBLE);
                // The page advances only when the request is sent.
                CurrentPage = CurrentPage + 1;
                thread = new Thread(new Runnable()
                {
                    public void run()
                    {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        // CurrentPage is read on the worker after the increment, so the second
                        // page sends "ProGetAllSceneByStoreID/8/2/10" for StoreID "8".
                        String SqlString = "ProGetAllSceneByStoreID" + "/" + StoreID + "/" + CurrentPage + "/" + PageSize;
                        String[] ReturnData = dr.ReturnData(SqlString);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = ReturnData;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }
            else
            {
                Toast.makeText(MySceneList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Interrupts only the latest worker, whether the first load or a page request, and drops the
     * reference.
     */
    protected void onStop()
    {
        super.onStop();
        if(thread != null)
        {
            thread.interrupt();
            thread = null;
        }
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Every item goes to AppMenu.ShowMenu and is reported as handled by returning true.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        AppMenu mymenu = new AppMenu();
        mymenu.ShowMenu(this, item);
        return true;
    }
}
