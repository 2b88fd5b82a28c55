/*
 * Lists the logged-in member's stores in pages. On a tap, it opens the kind editor only if that
 * member owns the store. onCreate reads MemberID from SharedPreferences, and a worker fetches page
 * 1 for mHandler and FillData, which build the list, adapter, footer and scroll listener. Later
 * pages come through onScrollStateChanged, mHandler2 and FillData2 and are appended to the same
 * list. A tap starts another worker that fetches the store's owner name and compares it with the
 * saved MemberName before starting SelectTypeKind.
 */
package com.star.weidian.OwnerCenter;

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

import butterknife.BindView;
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

public class SelectStore1 extends Activity implements AbsListView.OnScrollListener {
    /**
     * Holds the latest worker, whether it is a page load or an ownership check; onStop interrupts
     * only that one.
     */
    Thread thread;
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;//自定义顶部bar

    private ListView listView;
    private StoreListAdapter Adapter;
    private View bottomView;
    private TextView bottomTV;
    private int lastVisibleIndex;
    private List<Map<String, Object>> list;

    private int CurrentPage=1;//当前页
    private int PageSize=10;//页容量
    /**
     * Read from SharedPreferences in onCreate and placed in every page request.
     */
    private String MemberID="";


    // 初始化topbar的方法
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("选择商店1");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectStore1.this,ReturnCenter.class);
                startActivity(intent);
            }
        });
    }


    Handler mHandler = new Handler() { //创建消息处理器对象
        @Override

        public void handleMessage(Message msg) {//在主线程中处理从子线程发送过来的消息
            super.handleMessage(msg);

            try
            {
                String[] Result=(String[])msg.obj;

                FillData(Result);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    };

    //第一次向ListView填充数据
    public void FillData(String[] Result){
        //定义一个集合
        list=new ArrayList<Map<String,Object>>();

        //定义一个Map存储数据
        Map<String,Object> map;

        int nRet=0;
        // Each record is six consecutive strings: ID, Image, Name, SAddress, RAddress, TownID. An
        // 18-entry array gives three rows; a length not divisible by six throws partway, and
        // mHandler prints the exception.
        while (nRet<Result.length)//循环读取数据
        {
            map=	new HashMap<String, Object> ();
            map.put("ID", Result[nRet++]);
            map.put("Image", Result[nRet++]);
            map.put("Name", Result[nRet++]);
            map.put("SAddress", Result[nRet++]);
            map.put("RAddress", Result[nRet++]);
            map.put("TownID", Result[nRet++]);
            list.add(map);
        }

        listView=(ListView)findViewById(R.id.StoreListView);

		/*定义一个适配器，要填充的数据源是list，数据格式是Map<String,Object>格式，
		 * 要填充到item布局中，想对应的field是item布局id和include布局id及值*/
        Adapter=new StoreListAdapter(this, list, R.layout.global_store_list_items, new String[]{"ID","Image","Name","SAddress","RAddress","TownID"},
                new int[]{R.id.IDTV,R.id.PictureIV,R.id.NameTV,R.id.SAddressTV,R.id.RAddressTV,R.id.PictureIV},listView);

        //向listview中添加底部布局
        bottomView=getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // Placed after the data rows, the footer's position equals the adapter's count, which
        // onScrollStateChanged checks.
        listView.addFooterView(bottomView);

        //给listview设置适配器
        listView.setAdapter(Adapter);

        bottomTV=(TextView)bottomView.findViewById(R.id.BottomTV);
        // Hidden until a next-page load begins. The scroll listener is registered after this line,
        // so paging cannot start before Adapter and bottomTV exist.
        bottomTV.setVisibility(View.GONE);
        //设置滑动监听器
        listView.setOnScrollListener(this);
    }

    Handler mHandler2 = new Handler() { //创建消息处理器对象
        @Override

        public void handleMessage(Message msg) {//在主线程中处理从子线程发送过来的消息
            super.handleMessage(msg);

            try
            {
                String[] Result=(String[])msg.obj;

                FillData2(Result);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    };

    //第二次向ListView填充数据
    public void FillData2(String[] Result) {
        // Appends records with the same six-entry layout as FillData into the list FillData
        // created, then notifies the existing adapter.
        int nRet=0;
        Map<String,Object> map;
        while (nRet<Result.length)//循环读取数据
        {
            map=	new HashMap<String, Object> ();
            map.put("ID", Result[nRet++]);
            map.put("Image", Result[nRet++]);
            map.put("Name", Result[nRet++]);
            map.put("SAddress", Result[nRet++]);
            map.put("RAddress", Result[nRet++]);
            map.put("TownID", Result[nRet++]);

            list.add(map);
        }
        //设置listview中的内容
        Adapter.notifyDataSetChanged();
        // Hides the footer shown when this load began.
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {//活动创建事件
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);  // 沉浸式状态栏

        View frame = LayoutInflater.from(this).inflate(R.layout.ownercenter_select_store1, null);
        ButterKnife.bind(this, frame);//ButterKnife绑定视图
        initTopBar();//初始化顶部bar

        setContentView(frame);//设置当前Activity和布局文件联系起来
        new LoginVerify().MemberLoginVerify(this);//会员登录验证
        // Both the preferences file and the key are named MemberID; when nothing is stored, the
        // supplied default is used.
        SharedPreferences sp=this.getSharedPreferences("MemberID",MODE_PRIVATE);//从保存的文件中读取数据
        MemberID=sp.getString("MemberID", "");//获取会员ID

        //判断网络连接情况
        final GetNetState ns=new GetNetState();
        if(ns.IsConnected(this)){//网络连接OK
            //开启后台线程，执行网络操作，获取数据
            thread=new Thread(new Runnable(){
                @Override
                public void run(){
                    Looper.prepare();
                    DataReturn dr=new DataReturn();
                    // The path joins the procedure name, member, page and page size; page 2 with
                    // size 10 ends in "/2/10".
                    String[] Result=dr.ReturnData("ProGetStorePictureByMemberID/"+MemberID+"/"+CurrentPage+"/"+PageSize);

                    // The reply is handed to mHandler because only the main thread may change the
                    // ListView.
                    Message m=mHandler.obtainMessage(); //获取一个消息对象
                    m.obj=Result;//填充消息对象
                    mHandler.sendMessage(m);//将消息对象发送给主线程
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else{//网络连接失败
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //获取当前的listview
        final ListView sListView=(ListView) findViewById(R.id.StoreListView);
        //添加list中条目的点击响应监听
        sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 想获取被点击的条目，通过parent和position
                ListView Item=(ListView) parent;
                Map<String,Object> data=(Map<String,Object>)Item.getItemAtPosition(position);
                // Tapping the footer yields null, because it was added without a data object, so
                // the tap is ignored.
                if (data == null) {
                    return;
                }
                final String StoreID=data.get("ID").toString();//店铺ID
                final String StoreName=data.get("Name").toString();//店铺名

                //取出登陆的用户名变量
                SharedPreferences sp=getSharedPreferences("MemberName",MODE_PRIVATE);//保存的文件
                // The logged-in name comes from its own preferences file and is compared with the
                // store owner's name in the worker.
                final String MemberName=sp.getString("MemberName", "");//获取用户名

                //判断网络连接情况
                if(ns.IsConnected(SelectStore1.this)){//网络连接OK
                    //开启后台线程，执行网络操作，获取数据
                    thread=new Thread(new Runnable(){
                        public void run() {
                            // Gives this worker a Looper, which Toast needs when it is created off
                            // the main thread.
                            Looper.prepare();
                            //根据选中的StoreID获取商家所属用户名
                            DataReturn dr=new DataReturn();
                            String[] Result=dr.ReturnData("GetOwnerNameByStoreID/"+StoreID);

                            // Only the first element of the reply is compared; because equals is
                            // called on MemberName, a null first element gives false.
                            if (MemberName.equals(Result[0])) {
                                //显示店铺类别界面
                                Intent SelectTypeKind=new Intent(SelectStore1.this,SelectTypeKind.class);//创建Intent对象
                                Bundle bundle = new Bundle();	//创建Bundle对象
                                bundle.putString("StoreID", StoreID);
                                bundle.putString("StoreName", StoreName);
                                SelectTypeKind.putExtras(bundle);	//把 Bundle对象，放入到Intent
                                // The chosen store's ID and Name are forwarded to SelectTypeKind
                                // under the keys StoreID and StoreName.
                                startActivity(SelectTypeKind);		//启动Activity
                                Looper.myLooper().quit();
                            }
                            else {
                                Toast.makeText(SelectStore1.this, "很抱歉，您还不是店主，不能添加类别！", Toast.LENGTH_LONG).show();
                            }

                            // Only the owner branch quits the looper; after the Toast branch, this
                            // call keeps the worker processing messages for the Toast.
                            Looper.loop();
                        }});
                    thread.start();
                }else{//网络连接失败
                    Toast.makeText(SelectStore1.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Example: first visible position 8 with 3 visible rows gives 10, which is the footer's
        // position when there are ten stores.
        lastVisibleIndex=firstVisibleItem+visibleItemCount-1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires on each idle stop with the footer visible, whether or not an earlier page has
        // finished loading.
        if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&lastVisibleIndex==Adapter.getCount()){
            bottomTV.setVisibility(View.VISIBLE);
            // Raised before the worker reads it, so the request asks for the next page.
            CurrentPage++;

            //开启后台线程，执行网络操作，获取数据
            GetNetState ns=new GetNetState();
            if(ns.IsConnected(this)){//网络连接OK

                thread=new Thread(new Runnable(){
                    public void run() {
                        Looper.prepare();
                        DataReturn dr=new DataReturn();
                        String[] Result=dr.ReturnData("ProGetStorePictureByMemberID/"+MemberID+"/"+CurrentPage+"/"+PageSize);

                        // Results go to mHandler2 so FillData2 appends them rather than rebuilding
                        // the list.
                        Message m=mHandler2.obtainMessage(); //获取一个消息对象
                        m.obj=Result;//填充消息对象
                        mHandler2.sendMessage(m);//将消息对象发送给主线程
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();

            }else{//网络连接失败
                // CurrentPage stays incremented, so the next successful load requests the
                // following page.
                Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void finish() {//结束当前Activity
        super.finish();
    }

    protected void onPause() {//暂停当前Activity
        super.onPause();
    }

    protected void onStop() {//停止当前Activity
        super.onStop();

        //结束当前线程
        if (thread!=null) {
            // Interrupts whichever worker was stored last and clears the reference.
            thread.interrupt();
            thread=null;
        }
    }

    protected void onDestroy() {//销毁当前Activity
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {//创建Activity上下文菜单
        MenuInflater Inflater = new MenuInflater(this);
        // Both menu callbacks use the shared app_menu and AppMenu, and they always report the
        // event as handled.
        Inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {//响应Menu事件
        AppMenu am=new AppMenu();
        am.ShowMenu(this,item);  //执行菜单功能
        return true;
    }

}
