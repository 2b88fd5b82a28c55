/*
 * Lists the stores of one category near the device's GPS position, ten per page. onCreate reads
 * the category from the intent extras and the town ID from preferences. It starts GPS updates that
 * write the coordinates into two text views, and wires a search button that reads those views and
 * fetches page one on a worker thread. The worker hands the String[] reply to mHandler, whose
 * FillData builds the list, adapter and footer and only then registers the scroll listener.
 * Scrolling to the footer fetches the next page through mHandler2 and FillData2, which append to
 * the same list; CurrentPage, list and Adapter are shared by both paths.
 */
package com.star.weidian.TownCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.StoreListAdapter2;
import com.star.weidian.R;
import com.star.weidian.StoreCenter.StoreCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreInCategory1000 extends Activity implements AbsListView.OnScrollListener{
    private String TownID;//镇ID
    private String CateID;//分类ID
    /**
     * Coordinate text copied from the views when search is pressed; the paging requests reuse
     * these fields, so later pages use the position of the last search even if GPS has moved
     * since.
     */
    private String  Longitude;//经度
    private String  Latitude;//纬度

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    private ListView listView;
    private StoreListAdapter2 Adapter;
    private List<Map<String, Object>> list;
    private TextView bottomTV;

    Handler handler;
    Thread thread;
    /**
     * Adapter position of the last visible row, kept by onScroll; the footer counts as a position,
     * so this equals Adapter.getCount() while the footer is on screen.
     */
    private int lastVisibleIndex;
    private View bottomView;
    /**
     * 1-based page of the last request; search resets it to 1, each scroll load adds one, and a
     * load that fails or is not sent takes that one back.
     */
    private int CurrentPage=1;//当前页码
    private LocationManager lm;
    private LocationListener locationListener;
    private int PageSize=10;//每页显示条数
    /**
     * Last GPS fix written by the location listener; requests are built from the text views, not
     * from these fields.
     */
    private double longitude;
    private double latitude;

    /**
     * 初始化标题
     */
    private void initTopBar() {
        // Left button closes this screen; the right button opens ReturnCenter on top of it.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreInCategory1000.this.finish();
            }
        });
        mTopBar.setTitle("范围商店");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreInCategory1000.this,ReturnCenter.class);
                StoreInCategory1000.this.startActivity(intent);
            }
        });
    }

    /**
     * Created during field initialisation on the main thread, so FillData can touch views. msg.obj
     * must be a String[]; a bad cast or a short record is caught and printed, a null one told.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                Object obj = msg.obj;
                String[] results = (String []) obj;
                FillData(results);
            } catch (Exception e) {

                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(StoreInCategory1000.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Splits the flat reply into rows of seven values in the order image, ID, name, two addresses,
     * other, town ID; for example 14 values give two rows, read at offsets 0 and 7. Each call
     * replaces list and Adapter, so a new search drops any pages loaded before it.
     */
    public void FillData(String[] values){
        list= new ArrayList<Map<String, Object>>();
        for(Integer i=0;i<values.length;i+=7){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Image",values[i]);
            map.put("ID",values[i+1]);
            map.put("Name", values[i+2]);
            map.put("SAddress",values[i+3]);
            map.put("RAddress",values[i+4]);
            map.put("Other",values[i+5]);
            map.put("TownID",values[i+6]);
            list.add(map);
        }
        listView =(ListView)findViewById(R.id.StoreListView);
        // A new adapter is built on every search, while the footer view below is created once and
        // kept for later searches.
        Adapter =new StoreListAdapter2(this,list,R.layout.global_store_list_items2,
                new String[]{"Image","ID","Name","SAddress","RAddress","Other","TownID"},
                new int[]{R.id.PictureIV,R.id.IDTV, R.id.NameTV,R.id.SAddressTV,R.id.RAddressTV,R.id.OtherTV,R.id.PictureIV},listView);


        if (bottomView == null) {
            bottomView =getLayoutInflater().inflate(R.layout.global_listview_bottom,null);
            // The footer is added once, before the first setAdapter, because older platform
            // versions accept footers only before an adapter is set.
            listView.addFooterView(bottomView);//设置列表底部视图
        }
        listView.setAdapter(Adapter);

        // The footer text doubles as the in-progress mark; hiding it here lets the next scroll to
        // the end start a load.
        bottomTV =(TextView)bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);

        // The scroll listener is attached only after the first page arrives, so
        // onScrollStateChanged can rely on Adapter, bottomTV and Longitude already being set.
        listView.setOnScrollListener(this);
    }

    /**
     * Receives later pages from the scroll loader on the main thread. On any failure, including a
     * null reply, it takes back the page increment and hides the footer, so scrolling to the end
     * again retries the same page number.
     */
    Handler mHandler2 = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                Object obj = msg.obj;
                String[] results = (String []) obj;
                FillData2(results);
            } catch (Exception e) {

                e.printStackTrace();
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
                if (msg.obj == null) {
                    Toast.makeText(StoreInCategory1000.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Appends rows of seven to the existing list and refreshes the current adapter; the list must
     * already exist, which FillData ensures. Hiding the footer afterwards re-enables the next
     * load.
     */
    public void FillData2(String[] values){

        for(Integer i=0;i<values.length;i+=7){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Image",values[i]);
            map.put("ID",values[i+1]);
            map.put("Name", values[i+2]);
            map.put("SAddress",values[i+3]);
            map.put("RAddress",values[i+4]);
            map.put("Other",values[i+5]);
            map.put("TownID",values[i+6]);
            list.add(map);
        }

        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏
        // The layout is inflated by hand so ButterKnife can bind mTopBar from root and initTopBar
        // can run before setContentView.
        View root = LayoutInflater.from(this).inflate(R.layout.towncenter_store_in_category1000, null);
        ButterKnife.bind(this, root);

        initTopBar();
        setContentView(root);

        // The screen must be started with extras holding CategoryID and CategoryName; without
        // extras getExtras returns null and the next line throws.
        Bundle bundle = this.getIntent().getExtras();
        CateID=bundle.getString("CategoryID");
        String CateName=bundle.getString("CategoryName");
        TextView CategoryNameTV=(TextView)findViewById(R.id.CategoryNameTV);
        CategoryNameTV.setText(CateName);

        // Town name and town ID come from two separate preference files, each read under its own
        // key, with a single space as the default.
        SharedPreferences TownName =getSharedPreferences("TownName",MODE_PRIVATE);//镇名称
        String UserTown=TownName.getString("TownName", " ");
        TextView TownNameTV=(TextView)this.findViewById(R.id.TownNameTV);
        TownNameTV.setText(UserTown);

        SharedPreferences TownIDPrefs =getSharedPreferences("TownID",MODE_PRIVATE);//镇ID
        this.TownID=TownIDPrefs.getString("TownID", " ");

        final TextView LongitudeTV=(TextView)this.findViewById(R.id.LongitudeTV);
        final TextView LatitudeTV=(TextView)this.findViewById(R.id.LatitudeTV);
        //获取位置
        locationListener =new LocationListener() {


            public void onStatusChanged(String provider, int status,
                                        Bundle extras) {}

            public void onProviderEnabled(String provider) {
                Toast.makeText(StoreInCategory1000.this,"位置提供服务已启用!", Toast.LENGTH_SHORT).show();
            }

            public void onProviderDisabled(String provider) {
                Toast.makeText(StoreInCategory1000.this,"位置提供服务未启用!", Toast.LENGTH_SHORT).show();
            }

            // Only the text views are read back by search, so coordinates reach the request as
            // Double.toString text.
            public void onLocationChanged(Location location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                LongitudeTV.setText(Double.toString(longitude));
                LatitudeTV.setText(Double.toString(latitude));
            }

        };

        lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        //方法说明：用于从指定的定位提供者在一定时间间隔内接受定位消息
        lm.requestLocationUpdates("gps", 5000, 4, locationListener);

        // 检索商家按钮
        Button SearchStoreBT=(Button) findViewById(R.id.SearchStoreBT);
        SearchStoreBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Longitude=LongitudeTV.getText().toString();
                Latitude=LatitudeTV.getText().toString();
                // The search is refused only when both views are empty, which is the case before
                // the first GPS fix.
                if (Longitude.equals("")&&Latitude.equals("")) {
                    Toast.makeText(StoreInCategory1000.this, "请您打开GPS以获得经纬度!", Toast.LENGTH_LONG).show();
                } else {
                    GetNetState gns = new GetNetState();//获取网络状态
                    boolean IsNet = gns.IsConnected(StoreInCategory1000.this);
                    if (IsNet) {
                        // The page is reset before the worker starts, because the worker reads
                        // CurrentPage when it builds the path.
                        CurrentPage=1;
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A looper is prepared for this worker and quit before loop is
                                // called, so loop returns at once and the thread ends right after
                                // sending.
                                Looper.prepare();

                                DataReturn dr = new DataReturn();
                                // Path segments in order: town, category, longitude, latitude,
                                // page, page size; a new search sends page 1 with size 10.
                                String[] values = dr.ReturnData("ProGetStoreByLongitudeAndLatitude/" + TownID + "/"+CateID+"/"+Longitude+"/"+Latitude+"/"+CurrentPage+"/"+PageSize);
                                // The reply, which may be null, goes to mHandler so FillData runs
                                // on the main thread.
                                Message message = mHandler.obtainMessage();
                                message.obj = values;
                                mHandler.sendMessage(message);
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();

                    } else {
                        Toast.makeText(StoreInCategory1000.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //处理列表项的点击事件
        ListView sListView=(ListView)this.findViewById(R.id.StoreListView);
        sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //获取选中的项
                Map<String,Object> map=(Map<String,Object>)sListView.getItemAtPosition(position);
                // The footer was added without data, so tapping it gives a null item and the click
                // is ignored.
                if (map == null) {
                    return;
                }
                // The row's ID and name are passed to the store screen under StoreID and
                // StoreName.
                String StoreID=map.get("ID").toString();
                String StoreName=map.get("Name").toString();

                Intent intent=new Intent(StoreInCategory1000.this,StoreCenter.class);
                Bundle bundle=new Bundle();
                bundle.putString("StoreID", StoreID);
                bundle.putString("StoreName",StoreName);
                intent.putExtras(bundle);
                startActivity(intent) ;

            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible 5 with 6 rows visible gives index 10, which is the footer
        // once 10 rows are loaded.
        this.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

    }

    //底部加载更多
    @Override
    public void onScrollStateChanged(AbsListView view,int scrollState) {
        // Loads only when scrolling stops with the footer in view and no load is running; the
        // visible footer text serves as that flag, so repeated stops at the end send no duplicate
        // requests.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            bottomTV.setVisibility(View.VISIBLE);//正在加载
            // Advanced before the checks below, and taken back when no request is sent.
            CurrentPage=CurrentPage+1;//加载下一页
            if(Longitude.equals("")|| Latitude.equals("")) {
                Toast.makeText(this, "经纬度不能为空！", Toast.LENGTH_SHORT).show();
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }else {
                GetNetState gns = new GetNetState();//获取网络状态
                boolean IsNet = gns.IsConnected(this);
                if (IsNet) {
                    // The worker reads CurrentPage after the increment, so it asks for the next
                    // page, and its reply goes to mHandler2.
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            DataReturn dr = new DataReturn();
                            String[] values = dr.ReturnData("ProGetStoreByLongitudeAndLatitude/" + TownID + "/"+CateID+"/"+Longitude+"/"+Latitude+"/"+CurrentPage+"/"+PageSize);
                            Message message = mHandler2.obtainMessage();
                            message.obj = values;
                            mHandler2.sendMessage(message);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    CurrentPage = CurrentPage - 1;
                    bottomTV.setVisibility(View.GONE);
                }
            }
        }
    }

    public void finish()
    {
        super.finish();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
        // Only the most recent worker is held, so only that one is interrupted; a reply it has
        // already posted still reaches its handler.
        if(thread!=null) {
            thread.interrupt();//终止线程thread
            thread=null;//垃圾回收
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops the GPS updates registered in onCreate.
        if (lm != null && locationListener != null) {
            lm.removeUpdates(locationListener);
        }
    }

    /**
     * The menu comes from app_menu; every selection is passed to AppMenu.ShowMenu and reported as
     * handled.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        AppMenu appmenu=new AppMenu();
        appmenu.ShowMenu(this,item);

        return true;
    }
}
