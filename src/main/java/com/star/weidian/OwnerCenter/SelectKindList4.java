/*
 * Shows a store's kinds in a paged list and opens the wares list for a tapped kind. onCreate reads
 * StoreID and StoreName from the launching Intent, then a worker thread fetches page 1 and passes
 * the String array to mHandler. On the main thread, FillData builds the list, adapter, footer and
 * scroll listener from that array. When scrolling stops with the footer in view,
 * onScrollStateChanged raises CurrentPage and another worker sends the next page to mHandler2,
 * where FillData2 appends to the same list. The list, Adapter and bottomTV fields are shared by
 * both fill paths, so FillData must run before FillData2.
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
import com.star.weidian.Global.KindListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectKindList4 extends Activity implements AbsListView.OnScrollListener {
    /**
     * Holds the most recently started worker; each new fetch overwrites it, and onStop interrupts
     * whichever one is held at that moment.
     */
    Thread thread=null;
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;//自定义顶部bar
    private ListView listView;
    private KindListAdapter Adapter;
    private View bottomView;
    private TextView bottomTV;
    /**
     * Adapter position of the last visible row, refreshed by onScroll and compared with the
     * adapter's count to detect that the footer is showing.
     */
    private int lastVisibleIndex;
    private List<Map<String, Object>> list;
    /**
     * 1-based page number placed in the request path; it is only ever incremented, in
     * onScrollStateChanged.
     */
    private int CurrentPage=1;//当前页
    private int PageSize=10;//页容量
    /**
     * Set from the Intent extras in onCreate and read by both fetch threads when they build the
     * request path.
     */
    private String StoreID="";

    // 初始化topbar的方法
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("选择类别4");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectKindList4.this,ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Created on the main thread, so handleMessage runs there. It delivers the first page; a null
     * or malformed array throws inside FillData, the exception is printed, and no list is built.
     */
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
        list=new ArrayList<Map<String, Object>>();

        //定义一个Map存储数据
        Map<String,Object> map;

        int nRet=0;
        // Reads the flat array two entries at a time, ID then Name: {"3","Shoes","7","Hats"} gives
        // two rows. With an odd length the second read runs past the end and throws, which
        // mHandler catches.
        while (nRet<Result.length)//循环读取数据
        {
            map=	new HashMap<String, Object> ();
            map.put("ID", Result[nRet++]);
            map.put("Name", Result[nRet++]);

            list.add(map);
        }

        listView=(ListView)findViewById(R.id.KindLV);

		/*定义一个适配器，要填充的数据源是list，数据格式是Map<String,Object>格式，
		 * 要填充到item布局中，想对应的field是item布局id和include布局id及值*/
        Adapter=new KindListAdapter(this, list, R.layout.global_kind_list_items, new String[]{"ID","Name"},
                new int[]{R.id.IDTV,R.id.NameTV});

        //向listview中添加底部布局
        bottomView=getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer sits after the data rows, so its position equals the adapter's count;
        // onScrollStateChanged relies on this to detect the end of the list.
        listView.addFooterView(bottomView);

        //给listview设置适配器
        listView.setAdapter(Adapter);

        bottomTV=(TextView)bottomView.findViewById(R.id.BottomTV);
        // Hidden until a next-page load begins. The scroll listener is registered only after this
        // point, so onScrollStateChanged never runs before Adapter and bottomTV exist.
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
        {
            // Uses the same two-entry layout as FillData and appends to the list FillData created.
            // notifyDataSetChanged then shows the new rows without rebuilding the adapter.
            int nRet=0;
            Map<String,Object> map;
            while (nRet<Result.length)//循环读取数据
            {
                map=	new HashMap<String, Object> ();
                map.put("ID", Result[nRet++]);
                map.put("Name", Result[nRet++]);

                //将数据添加到list列表中
                list.add(map);
            }
            //设置listview中的内容
            Adapter.notifyDataSetChanged();

            // Hides the footer that onScrollStateChanged revealed when this load began.
            bottomTV.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {//活动创建事件
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);  // 沉浸式状态栏

        View frame = LayoutInflater.from(this).inflate(R.layout.ownercenter_select_kind_list4, null);
        ButterKnife.bind(this, frame);//ButterKnife绑定视图
        initTopBar();//初始化顶部bar

        setContentView(frame);//设置当前Activity和布局文件联系起来

        new LoginVerify().MemberLoginVerify(this);

        Bundle bundle = this.getIntent().getExtras();
        // The launching Intent must carry extras; without them getExtras() returns null and this
        // line throws.
        StoreID=bundle.getString("StoreID");
        String StoreName=bundle.getString("StoreName");
        TextView StoreNameTV=(TextView)this.findViewById(R.id.StoreNameTV);
        StoreNameTV.setText(StoreName);//获取商家的名称

        //网络连接判断
        GetNetState ns=new GetNetState();
        if(ns.IsConnected(this)){//网络连接OK
            //开启后台线程，执行网络操作，获取数据
            thread=new Thread(new Runnable(){
                @Override
                public void run(){
                    Looper.prepare();
                    DataReturn dr=new DataReturn();
                    // The path joins the procedure name, store, page and page size; page 1 with
                    // size 10 ends in "/1/10".
                    String[] Result=dr.ReturnData("ProGetAllKindByStoreID/"+StoreID+"/"+CurrentPage+"/"+PageSize);

                    // The result goes back through mHandler because views may only be touched on
                    // the main thread.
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

        // Looked up before FillData runs, which works because it is the same KindLV view; this
        // local only receives the click listener.
        ListView listView=(ListView) findViewById(R.id.KindLV);
        //添加list中条目的点击响应监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 想获取被点击的条目，通过parent和position
                ListView item=(ListView) parent;
                Map<String,Object> data=(Map<String,Object>) item.getItemAtPosition(position);
                // A footer added with addFooterView(View) has no data object, so tapping it
                // returns null here and the tap is ignored.
                if (data==null) {
                    return;
                }
                String KindID=data.get("ID").toString();
                String KindName=data.get("Name").toString();

                // Passes the tapped kind's ID and Name, as strings, to MyWaresList.
                Intent MyWaresList=new Intent(SelectKindList4.this,MyWaresList.class);//创建Intent对象
                Bundle bundle = new Bundle();	//创建Bundle对象
                bundle.putString("KindID", KindID);	//装入数据
                bundle.putString("KindName", KindName);
                MyWaresList.putExtras(bundle);	//把 Bundle对象，放入到Intent

                startActivity(MyWaresList);		//启动Activity
            }
        });
    }



    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Example: first visible position 5 with 6 visible rows gives 10, which is the footer's
        // position when there are ten data rows.
        lastVisibleIndex=firstVisibleItem+visibleItemCount-1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling stops with the footer as the last visible row. Every such stop
        // starts a new request, even if an earlier page has not arrived yet.
        if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&lastVisibleIndex==Adapter.getCount()){
            bottomTV.setVisibility(View.VISIBLE);
            // Incremented before the thread starts, so the worker reads the new page number from
            // the field.
            CurrentPage++;

            //开启后台线程，执行网络操作，获取数据
            GetNetState ns=new GetNetState();
            if(ns.IsConnected(this)){//网络连接OK

                thread=new Thread(new Runnable(){
                    public void run() {
                        Looper.prepare();
                        DataReturn dr=new DataReturn();
                        String[] Result=dr.ReturnData("ProGetAllKindByStoreID/"+StoreID+"/"+CurrentPage+"/"+PageSize);

                        // Later pages go to mHandler2, so FillData2 appends them instead of
                        // replacing the list.
                        Message m=mHandler2.obtainMessage(); //获取一个消息对象
                        m.obj=Result;//填充消息对象
                        mHandler2.sendMessage(m);//将消息对象发送给主线程
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();

            }else{//网络连接失败
                // CurrentPage stays incremented here, so the next successful load asks for the
                // page after this one.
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
            // Interrupts the worker held at stop time and drops the reference to it.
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
        // Inflates the shared app_menu; AppMenu.ShowMenu handles every selection, and both
        // callbacks return true.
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
