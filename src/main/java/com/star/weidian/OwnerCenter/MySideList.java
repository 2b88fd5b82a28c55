/*
 * Lists the sides of one wares item, page by page. onCreate reads WaresID and WaresName from the
 * launching intent and fetches page 1 on a worker thread. mHandler hands that reply to FillData,
 * which builds the rows, the adapter and the loading footer, and only then registers this activity
 * as scroll listener, so paging cannot start before the first page arrives. When scrolling stops
 * with the footer as the last visible row, onScrollStateChanged raises CurrentPage and fetches the
 * next page. mHandler2 appends that page through FillData2, or rolls the page back on failure.
 * Tapping a row opens MySideDetail with its SideID and SideName.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.SideListAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 我的侧面列表
 */

public class MySideList extends Activity implements AbsListView.OnScrollListener{

    /**
     * Holds only the latest worker; onStop interrupts that one.
     */
    Thread thread;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("商品侧面");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySideList.this,ReturnCenter.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Created once in FillData; FillData2 and the scroll check both rely on it being set.
     */
    private SideListAdapter Adapter; //ListView适配器
    private ListView listView; //显示ListView
    private List<Map<String, Object>> list; //列表信息
    /**
     * Page of the latest request, counted from 1; mHandler2 lowers it again when a follow-up page
     * fails.
     */
    private int CurrentPage=1; //当前页码
    private int PageSize = 10; //每页显示的侧面数
    private TextView bottomTV;
    private View bottomView; //底部文字描述
    /**
     * Position of the last visible row, footer included, as computed in onScroll.
     */
    private int lastVisibleIndex; //ListView的最后一项的索引

    private String WaresID = ""; //商品ID


    //处理服务器返回的数据
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage (Message msg) {
            super.handleMessage(msg);
            // A null result, or one whose length is not a multiple of 9, throws inside FillData
            // and is logged; a null one (failed request) is also shown to the user. The adapter,
            // footer and scroll listener are then never set up.
            try {
                String[] ResultStr =(String[]) msg.obj;
                FillData(ResultStr);                                  //填充数据
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(MySideList.this,"数据加载失败！",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    //处理服务器返回的并向适配器填充更多数据的数据
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage (Message msg) {
            super.handleMessage(msg);
            try {
                String[] ResultStr =(String[]) msg.obj;
                FillData2(ResultStr);                                //填充数据
            } catch (Exception e) {
                e.printStackTrace();
                // Example: asking for page 2 and getting [""] (length 1), FillData2 reads index 1
                // and throws before adding a row. CurrentPage drops back to 1, the footer hides,
                // and the next idle scroll at the bottom asks for page 2 again.
                CurrentPage -= 1;
                if (bottomTV != null) {
                    bottomTV.setVisibility(View.GONE);
                }
                // An empty reply [""] is the end of the list, not a failure.
                if (msg.obj == null) {
                    Toast.makeText(MySideList.this,"数据加载失败！",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    //填充适配器数据
    public void FillData(String[] ResultStr)
    {

        list = new ArrayList<>();                     //列表信息
        // Each row takes nine consecutive strings. 18 strings give two rows (i = 0 and 9). With 10
        // strings the first row is added, then ResultStr[10] throws, so the adapter and footer are
        // never created.
        for (int i=0;i < ResultStr.length;i+=9)
        {
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("Image", ResultStr[i]);           //侧面图片
            map.put("ID", ResultStr[i+1]);           //侧面ID
            map.put("Name", ResultStr[i+2]);         //侧面名
            map.put("PUnit", ResultStr[i+3]);        //宣传单位
            map.put("PPrice", ResultStr[i+4]);       //宣传价格
            map.put("Other", ResultStr[i+5]);        //其他信息
            map.put("TownID", ResultStr[i+6]);       //所属城镇ID
            map.put("StoreID", ResultStr[i+7]);      //所属商店ID
            map.put("WaresID", ResultStr[i+8]);      //所属商品ID
            list.add(map);
        }

        //生成适配器
        listView = (ListView)findViewById(R.id.SideListView); //显示ListView
        Adapter = new SideListAdapter(MySideList.this,list,R.layout.global_side_list_items,
                new String[] { "Image","ID","Name","PUnit","PPrice","Other","TownID","StoreID","WaresID"},
                new int[] { R.id.PictureIV,R.id.IDTV,R.id.NameTV,R.id.PUnitTV,R.id.PPriceTV,
                        R.id.OtherTV,R.id.PictureIV,R.id.PictureIV,R.id.PictureIV},
                listView);

        //加载底部显示正在加载的文字View
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom,null);
        //将底部显示正在加载的布局加入到ListView中
        listView.addFooterView(bottomView);
        //设置适配器
        listView.setAdapter(Adapter);

        //获取显示正在加载的文字TextView
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        //初始化隐藏
        bottomTV.setVisibility(View.GONE);
        //设置滑动监听
        listView.setOnScrollListener(this);

    }

    //向适配器填充更多数据
    public void FillData2(String[] ResultStr)
    {
        // The same nine-string layout as FillData. A reply whose length is not a multiple of 9
        // throws partway through, after some rows may already be appended.
        for (int i=0;i < ResultStr.length;i+=9)
        {
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("Image", ResultStr[i]);            //侧面图片
            map.put("ID", ResultStr[i+1]);            //侧面ID
            map.put("Name", ResultStr[i+2]);          //侧面名
            map.put("PUnit", ResultStr[i+3]);         //宣传单位
            map.put("PPrice", ResultStr[i+4]);        //宣传价格
            map.put("Other", ResultStr[i+5]);         //其他信息
            map.put("TownID", ResultStr[i+6]);        //所属城镇ID
            map.put("StoreID", ResultStr[i+7]);       //所属商店ID
            map.put("WaresID", ResultStr[i+8]);       //所属商品ID
            list.add(map);
        }

        //刷新适配器
        Adapter.notifyDataSetChanged();
        //隐藏底部TextView
        bottomTV.setVisibility(View.GONE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置沉浸
        QMUIStatusBarHelper.translucent(this);
        View convertView = LayoutInflater.from(MySideList.this).inflate(R.layout.ownercenter_my_side_list,null);
        ButterKnife.bind(this,convertView);
        initTopBar();
        setContentView(convertView);

        //登录验证类
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(MySideList.this);

        //获取Bundle
        Bundle bundle = this.getIntent().getExtras();
        // getExtras() must not be null. A missing WaresID leaves null here, and it appears as
        // "null" in the request URL.
        WaresID = bundle.getString("WaresID");
        String WaresName = bundle.getString("WaresName");

        //设置商品名称
        ((TextView) findViewById(R.id.WaresNameTV)).setText(WaresName);


        GetNetState ns = new GetNetState();
        if (ns.IsConnected(MySideList.this))
        {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    // Example: WaresID 7 on the first load gives "ProGetAllSideByWaresID/7/1/10".
                    String URL = "ProGetAllSideByWaresID/"+WaresID+"/"+CurrentPage+"/"+PageSize;
                    String[] ResultStr = dataReturn.ReturnData(URL);
                    Message msg_updatelist = mHandler.obtainMessage();
                    msg_updatelist.obj = ResultStr;
                    mHandler.sendMessage(msg_updatelist);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            Toast.makeText(MySideList.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }



        //获取ListView
        final ListView sListView = (ListView) findViewById(R.id.SideListView);

        //点击事件
        sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the footer returns its data, which is null because it was added without
                // any, so that tap does nothing.
                Map<?,?> it = (Map<?, ?>) sListView.getItemAtPosition(position);
                if (it == null) {
                    return;
                }
                String SideID = it.get("ID").toString();
                String SideName = it.get("Name").toString();
                Intent intent = new Intent(MySideList.this,MySideDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("SideID",SideID);
                bundle.putString("SideName",SideName);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }


    //滑动时调用的回调方法
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: firstVisibleItem 5 and visibleItemCount 6 give 10, the footer's position when
        // ten rows are loaded.
        lastVisibleIndex = firstVisibleItem + visibleItemCount -1;

    }

    //滑动状态监听
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        //判断是否滚动到底部
        // The footer text shows while a page loads; no second page is asked for meanwhile.
        if (scrollState== SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE){

                // Example: with 10 rows loaded, Adapter.getCount() is 10. The fetch starts only
                // when scrolling settles with position 10, the footer, as the last visible row.
                GetNetState ns = new GetNetState();
                if (ns.IsConnected(MySideList.this))
                {
                    //显示底部文字提示
                    bottomTV.setVisibility(View.VISIBLE);

                    //页码增加
                    CurrentPage +=1;

                    // CurrentPage is raised before this worker starts, so its URL asks for the new
                    // page (page 2 after the first load). mHandler2 lowers it again if the reply
                    // fails.
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            DataReturn dataReturn = new DataReturn();
                            String URL = "ProGetAllSideByWaresID/"+WaresID+"/"+CurrentPage+"/"+PageSize;
                            String[] ResultStr = dataReturn.ReturnData(URL);
                            Message msg_updatelist = mHandler2.obtainMessage();
                            msg_updatelist.obj = ResultStr;
                            mHandler2.sendMessage(msg_updatelist);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();
                }else{
                    Toast.makeText(MySideList.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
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
        // Interrupting only flags the latest worker; clearing the field keeps a later onStop from
        // touching it again.
        if (null != thread) {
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
        // The shared app_menu resource; returning true lets it be shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        // Every item is handed to AppMenu, and true marks each selection as consumed.
        appMenu.ShowMenu(this,item);

        return true;
    }
}
