/*
 * Shows the logged-in member's store favorites as a paged list. onCreate reads the member name
 * and, when online, fetches page 1 on a worker thread and posts the flat result to mHandler, whose
 * FillData builds the list, adapter and footer. Scrolling to the footer while idle fetches the
 * next page through mHandler2 and FillData2, which append rows. CurrentPage and the footer text's
 * visibility are shared by these paths: the page steps back on failure, and a visible footer
 * blocks a second request. Tapping a row opens that store, and deleteCollect, run from the
 * adapter, restarts this screen after a successful delete.
 */
package com.star.weidian.ShopperCenter;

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
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;
import com.star.weidian.StoreCenter.StoreCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyStoreCollect extends Activity implements AbsListView.OnScrollListener  {

    QMUITopBarLayout mTopBar;
    /**
     * 1-based page index sent to the server; raised before each next-page request and lowered
     * again when that request fails.
     */
    private int CurrentPage=1;
    private int PageSize=10;
    private List<Map<String,Object>> list;
    private ListView listView;

    /**
     * Adapter position of the last visible row, set by onScroll and compared with the adapter
     * count to detect the footer.
     */
    private int lastVisibleIndex;
    private View bottomView;
    private TextView bottomTV;

    private MyStoreCollectAdapter Adapter;
    private String MemberName="";

    /**
     * The left button closes this screen and the right one opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("商店收藏");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyStoreCollect.this,ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Created on the main thread, so FillData runs there even though the message comes from a
     * worker. A null result makes FillData throw on values.length, and only that case shows the
     * load-failure toast; other errors, such as a length not a multiple of eight, are only
     * printed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] values=(String[])msg.obj;
                FillData(values);
            }catch(Exception ex) {
                ex.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(MyStoreCollect.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Handles next-page results on the main thread, as mHandler does for the first page.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] values=(String[])msg.obj;
                FillData2(values);
            }catch(Exception ex) {
                ex.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage = CurrentPage - 1;
                // Hiding the footer text again clears the pending-request flag that
                // onScrollStateChanged checks.
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    Thread thread;

    /**
     * values is a flat array with eight strings per favorite in the order of the keys below; for
     * example 16 strings give two rows, the second from values[8] to values[15]. It replaces list
     * and the adapter, so it serves the first page.
     */
    public void FillData(String[] values) {
        list = new ArrayList<Map<String,Object>>();
        for (int i = 0; i < values.length; i=i+8) {
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("ID",values[i]);
            map.put("Image",values[i+1]);
            map.put("sID",values[i+2]);
            map.put("Name",values[i+3]);
            map.put("SAddress",values[i+4]);
            map.put("RAddress",values[i+5]);
            map.put("Time",values[i+6]);
            map.put("TownID",values[i+7]);
            list.add(map);
        }
        listView=(ListView)findViewById(R.id.CollectLV);

        // The keys must stay in this order because MyStoreCollectAdapter reads them by position,
        // the last one, TownID, naming the picture folder.
        Adapter=new MyStoreCollectAdapter(MyStoreCollect.this, list,R.layout.shoppercenter_my_store_collect_items,
                new String[] { "ID","Image","sID","Name","SAddress","RAddress","Time" ,"TownID"},
                new int[] { R.id.IDTV,R.id .PictureIV, R.id .sIDTV,R.id.NameTV,R.id.SAddressTV,R.id.RAddressTV,R.id.TimeTV,R.id.PictureIV},listView);

        // The footer is added before setAdapter, as older Android versions require; it also sits
        // at position Adapter.getCount(), which onScrollStateChanged uses to detect the end of the
        // list.
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);

        listView.setAdapter(Adapter);

        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        // The scroll listener is registered only here, after Adapter exists, so the paging check
        // never runs without an adapter.
        listView.setOnScrollListener(this);
    }

    /**
     * Appends to the same list the adapter holds, so notifyDataSetChanged is enough; FillData must
     * have run first to create list and Adapter.
     */
    public void FillData2(String[] values) {
        for (int i = 0; i < values.length; i=i+8) {
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("ID",values[i]);
            map.put("Image",values[i+1]);
            map.put("sID",values[i+2]);
            map.put("Name",values[i+3]);
            map.put("SAddress",values[i+4]);
            map.put("RAddress",values[i+5]);
            map.put("Time",values[i+6]);
            map.put("TownID",values[i+7]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);

        View root = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_store_collect, null);
        // Binding runs before initTopBar because mTopBar is set only by the binding;
        // setContentView then lets findViewById below reach the list.
        ButterKnife.bind(this,root);
        initTopBar();
        setContentView(root);

        LoginVerify loginVerify=new LoginVerify();
        loginVerify.MemberLoginVerify(MyStoreCollect.this);

        // An empty name is used when none is stored, which leaves an empty segment in the request
        // path.
        SharedPreferences sp=getSharedPreferences("MemberName",MODE_PRIVATE);
        MemberName=sp.getString("MemberName","");

        GetNetState getNetState=new GetNetState();
        boolean isConnected=getNetState.IsConnected(MyStoreCollect.this);
        if(isConnected==true)
        {
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.prepare gives the worker a Looper; quit is called before loop, so
                    // loop returns at once and the thread ends after posting its result.
                    Looper.prepare();

                    DataReturn dataReturn=new DataReturn();
                    // With member "m", page 1 and size 10 the request is
                    // "ProGetStoreCollect202001/m/1/10".
                    String[] values=dataReturn.ReturnData("ProGetStoreCollect202001/"+MemberName+"/"+CurrentPage+"/"+PageSize);

                    Message msg=mHandler.obtainMessage();
                    msg.obj=values;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
            Toast.makeText(MyStoreCollect.this, "网络无法连接！", Toast.LENGTH_SHORT).show();

        final ListView sListView=(ListView)findViewById(R.id.CollectLV);
        // Set on the ListView before any adapter exists; tapping the footer yields a null item and
        // is ignored.
        sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Map<String, Object> map=(Map<String, Object>)sListView.getItemAtPosition(i);
                if (map == null) {
                    return;
                }
                String StoreID=map.get("sID").toString();
                String StoreName=map.get("Name").toString();

                Intent intent=new Intent(MyStoreCollect.this, StoreCenter.class);
                Bundle bundle=new Bundle();
                bundle.putString("StoreID",StoreID);
                bundle.putString("StoreName",StoreName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // i is the first visible position and i1 the visible count; with first 3 and 8 visible the
        // last index is 10, which with 10 rows is the footer.
        lastVisibleIndex = i + i1 - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Loads more only when scrolling has stopped with the footer in view and no request
        // pending, the footer text's visibility serving as that flag.
        if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            bottomTV.setVisibility(View.VISIBLE);
            CurrentPage=CurrentPage+1;

            //进行网络连接
            GetNetState getNetState=new GetNetState();
            boolean isConnected=getNetState.IsConnected(MyStoreCollect.this);
            if(isConnected==true) {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();

                        DataReturn dataReturn = new DataReturn();
                        String[] values = dataReturn.ReturnData("ProGetStoreCollect202001/"+MemberName+"/"+CurrentPage+"/"+PageSize);

                        Message msg = mHandler2.obtainMessage();
                        msg.obj = values;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }
            else {
                // Offline, the page number and footer are rolled back so a later scroll retries
                // the same page.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(MyStoreCollect.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called by MyStoreCollectAdapter on its own worker thread, so the DataSubmit call and toasts
     * here run off the main thread. The member name must pass MemberAccessByName before the delete
     * is sent, and a reply other than OK or NO shows nothing.
     */
    public void deleteCollect(long CollectID)
    {
        GetNetState getNetState=new GetNetState();
        boolean isConnected=getNetState.IsConnected(MyStoreCollect.this);
        if(isConnected==true) {
            MemberAccess memberAccess=new MemberAccess();
            boolean isExist=memberAccess.MemberAccessByName(MemberName);
            if(isExist==true) {
                String ID=String.valueOf(CollectID);

                DataSubmit dataSubmit=new DataSubmit();
                String data=dataSubmit.SubmitData("DeleteStoreCollect/"+ID);
                if(data.equals("OK"))
                {
                    Toast.makeText(MyStoreCollect.this,"恭喜您，删除商店收藏成功",Toast.LENGTH_SHORT).show();
                    // On success a new MyStoreCollect reloads the list from page 1 in place of
                    // this one.
                    Intent intent=new Intent(MyStoreCollect.this,MyStoreCollect.class);
                    startActivity(intent);
                    finish();
                }
                else
                if(data.equals("NO"))
                {
                    Toast.makeText(MyStoreCollect.this,"很抱歉，删除商店收藏失败",Toast.LENGTH_SHORT).show();
                }

            }
            else
                Toast.makeText(MyStoreCollect.this, "很抱歉，用户名已失效！", Toast.LENGTH_SHORT).show();
        }
        else
            Toast.makeText(MyStoreCollect.this, "网络无法连接！", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void finish(){
        super.finish();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Only the most recently started load thread is kept, so only it is interrupted when the
        // screen stops.
        if(null != thread)
        {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    /**========================================================== 菜单实现 ==========================================================**/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater=new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Every menu item is handed to AppMenu and reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }

}
