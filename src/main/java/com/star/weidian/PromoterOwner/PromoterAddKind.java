/*
 * Lets a promoter add a product kind to a store and lists the store's existing kinds page by page.
 * onCreate reads store and category values from the launching intent and starts two workers. One
 * fetches the kind count for handler; the other fetches page 1, which mHandler turns into rows
 * with FillData. Scrolling to the footer fetches the next page, which mHandler2 appends with
 * FillData2. The add button starts a worker that checks the member, loads store details and
 * submits them with the new kind; that worker keeps its looper registered through holdLooper until
 * onDestroy quits it.
 */
package com.star.weidian.PromoterOwner;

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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.KindListAdapter;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoterAddKind extends Activity implements AbsListView.OnScrollListener{
    /**
     * Loopers of add-kind workers that are still looping; guarded, together with destroyed, by
     * synchronizing on this list.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once in onDestroy under the loopers lock; after that, holdLooper quits the looper
     * instead of registering it.
     */
    private boolean destroyed = false;

    //工作线程的Looper留到界面销毁时退出，其中的Toast才能显示
    private void holdLooper() {
        // Must run on a thread that already called Looper.prepare, since myLooper is null
        // otherwise. Testing destroyed and adding under the same lock as onDestroy means a worker
        // that starts after destroy quits its own looper. Its final Looper.loop then returns at
        // once.
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * 1-based page number sent with each list request; it is raised on the UI thread before each
     * further page is fetched.
     */
    private int CurrentPage=1;
    private int PageSize=10;
    /**
     * Position of the last visible row, footer included, updated on every scroll callback.
     */
    private int lastVisibleIndex;
    private ListView listView;
    private KindListAdapter Adapter;
    /**
     * Row data shared with Adapter. FillData replaces it and FillData2 appends to it, and the
     * adapter sees appended rows after notifyDataSetChanged.
     */
    private  List<Map<String,Object>> list;
    private View bottomView;
    private TextView bottomTV;
    private String StoreID="";
    Handler handler;
    Thread thread = null;
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        mTopBar.setTitle("添加类别");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PromoterAddKind.this,ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View view = mInflater.inflate(R.layout.promoterowner_add_kind, null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);
        // The launching intent must carry extras holding StoreID, StoreName and the classes, sort
        // and type values.
        Bundle bundle = this.getIntent().getExtras();
        StoreID = bundle.getString("StoreID");
        final String StoreName = bundle.getString("StoreName");
        TextView StoreNameTV = (TextView) findViewById(R.id.StoreNameTV);
        StoreNameTV.setText(StoreName);
        final String ClassesName = bundle.getString("ClassesName");
        final String SortName = bundle.getString("SortName");
        final String TypeName = bundle.getString("TypeName");
        final String ClassesID = bundle.getString("ClassesID");
        final String SortID = bundle.getString("SortID");
        final String TypeID = bundle.getString("TypeID");
        final TextView KindCounttv=(TextView) findViewById(R.id.KindCountTV);
        // Receives only the kind count. It runs on the UI thread because onCreate runs there.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                KindCounttv.setText(msg.getData().getString("KindCount"));
            }
        };
        final GetNetState ns = new GetNetState();
        if (ns.IsConnected(PromoterAddKind.this)){
            final DataReturn dataReturn = new DataReturn();
            thread =  new Thread(new Runnable(){
                @Override
                public void run(){
                    Looper.prepare();
                    String SelectString = "GetKindCountByStoreID/"+StoreID;
                    String returnString[] = dataReturn.ReturnData(SelectString);
                    // A null reply leaves the count view unchanged; otherwise index 0 holds the
                    // count text.
                    if (returnString != null) {
                        Message msg = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("KindCount",returnString[0]);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
            // Reassigning thread leaves only this page worker referenced. For StoreID S1 the first
            // request is 'ProGetKindByStoreID/S1/1/10'.
            thread =  new Thread(new Runnable(){
                @Override
                public void run(){
                    Looper.prepare();
                    String SelectString = "ProGetKindByStoreID/"+StoreID+"/"+CurrentPage+"/"+PageSize;
                    String returnString[] = dataReturn.ReturnData(SelectString);
                    // The raw array goes to mHandler, whose FillData builds the list. A null reply
                    // makes FillData throw, and mHandler catches and logs that.
                    Message msg = mHandler.obtainMessage();
                    msg.obj=returnString;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(PromoterAddKind.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        final EditText kindEditText = (EditText) findViewById(R.id.KindNameET);
        Button addBtn=(Button) findViewById(R.id.addKindBT);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
                    public void onClick(View view) {
                final String KindName = kindEditText.getText().toString().trim();
                if (KindName.equals("")){
                    Toast.makeText(PromoterAddKind.this,"请输入商品类别名称!", Toast.LENGTH_LONG).show();
                } else {
                    if (ns.IsConnected(PromoterAddKind.this)){
                        Toast.makeText(PromoterAddKind.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
                        // Turns off further taps on this button so the same kind is not submitted
                        // twice from this screen.
                        view.setClickable(false);
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                // Called right after prepare and before any Toast is created on
                                // this thread.
                                holdLooper();
                                // Each value comes from a preferences file named after its key and
                                // defaults to the empty string when absent.
                                SharedPreferences sharedPreferences1 = getSharedPreferences("MemberID", Context.MODE_PRIVATE);
                                String MemberID = sharedPreferences1.getString("MemberID", "");
                                SharedPreferences sharedPreferences2 = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
                                final String MemberName = sharedPreferences2.getString("MemberName", "");
                                SharedPreferences sharedPreferences3 = getSharedPreferences("PromoterID", Context.MODE_PRIVATE);
                                String PromoterID = sharedPreferences3.getString("PromoterID", "");
                                SharedPreferences sharedPreferences4 = getSharedPreferences("PromoterName", Context.MODE_PRIVATE);
                                String PromoterName = sharedPreferences4.getString("PromoterName", "");
                                MemberAccess memberAccess = new MemberAccess();
                                // Nothing is submitted unless MemberAccessByName accepts the
                                // stored member name; otherwise only the expired-name toast is
                                // shown.
                                if (memberAccess.MemberAccessByName(MemberName)) {
                                    DataReturn dataReturn = new DataReturn();
                                    String SelectStoreString = "SelectStoreDetailByStoreID202001/" + StoreID;
                                    String[] ReturnData = dataReturn.ReturnData(SelectStoreString);
                                    // The store detail reply must hold at least ten fields,
                                    // indices 0 to 9, which are read by position below. A null or
                                    // shorter reply falls through to the failure toast.
                                    if (ReturnData != null && ReturnData.length > 9) {
                                        String ClickCount = ReturnData[0];
                                        String CreateDate = ReturnData[1];
                                        String Detail = ReturnData[2];
                                        String Manager = ReturnData[3];
                                        String PhoneNumber = ReturnData[4];
                                        String QQ = ReturnData[5];
                                        String WeChat = ReturnData[6];
                                        String Zone = ReturnData[7];
                                        String Address = ReturnData[8];
                                        String ShopPic = ReturnData[9];
                                        DataSubmit dataSubmit = new DataSubmit();
                                        // The path holds the command name plus twenty values in
                                        // fixed order. They are the kind name, the store ID and
                                        // name, the ten store fields, the three category IDs, then
                                        // member ID and name and promoter ID and name.
                                        String SubmitString = "PromoterAddKind/" + KindName + "/" + StoreID + "/" + StoreName + "/" +
                                                ClickCount + "/" + CreateDate + "/" + Detail + "/" + Manager + "/" + PhoneNumber + "/" + QQ + "/" + WeChat + "/" + Zone + "/" +
                                                Address + "/" + ShopPic + "/" + ClassesID + "/" + SortID + "/" + TypeID + "/" +
                                                MemberID + "/" + MemberName + "/" + PromoterID + "/" + PromoterName;
                                        String Result = dataSubmit.SubmitData(SubmitString);
                                        // 'OK' opens PromoterSelectType with the store ID and
                                        // name, 'NO' shows a failure toast, and any other reply
                                        // shows nothing.
                                        if (Result.equals("OK")) {
                                            Toast.makeText(PromoterAddKind.this, "恭喜您，添加商品类别成功！", Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(PromoterAddKind.this, PromoterSelectType.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("StoreID", StoreID);
                                            bundle.putString("StoreName", StoreName);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        } else if (Result.equals("NO")) {
                                            Toast.makeText(PromoterAddKind.this, "很抱歉，添加商品类别失败了！", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(PromoterAddKind.this, "很抱歉，添加商品类别失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(PromoterAddKind.this,"很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                }
                                // Unlike the fetch workers, no quit comes before this loop. The
                                // thread therefore stays alive until onDestroy quits the looper
                                // that holdLooper registered.
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(PromoterAddKind.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /**
     * As a field initializer it binds to the looper of the thread that constructs the activity.
     * Its message carries the first page as a String[] in obj.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                    String list[] = (String[]) msg.obj;
                    FillData(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Like mHandler, but it appends a later page through FillData2.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                    String list[] = (String[]) msg.obj;
                    FillData2(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Reads the reply as ID, Name pairs: ['3','Shoes','7','Hats'] gives two rows, ID 3 Shoes and
     * ID 7 Hats. An odd length throws on the final i+1, and the calling handler catches that.
     */
    public void FillData(String[] list){
        this.list = new ArrayList<>();
        for (int i = 0; i < list.length; i = i+2) {
            Map<String, Object> map = new HashMap<>();
            map.put("ID", list[i]);
            map.put("Name", list[i+1]);
            this.list.add(map);
        }
        // The footer is added before setAdapter, so the list holds one row more than the adapter,
        // and onScrollStateChanged relies on that. The footer text starts hidden. The scroll
        // listener is attached only here, so paging cannot start before the first page is shown.
        listView = (ListView) findViewById(R.id.KindLV);
        Adapter = new KindListAdapter(this, this.list, R.layout.global_kind_list_items,
                new String[] {"ID","Name"},
                new int[] { R.id.IDTV, R.id.NameTV});
        bottomView = getLayoutInflater().inflate(
                R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        listView.setOnScrollListener(this);
    }
    /**
     * Appends pairs the same way as FillData. It depends on FillData having run, because it uses
     * this.list, Adapter and bottomTV set there. It also hides the footer text that
     * onScrollStateChanged showed.
     */
    public void FillData2(String[] list){
        for (int i = 0; i < list.length; i = i+2) {
            Map<String, Object> map = new HashMap<>();
            map.put("ID", list[i]);
            map.put("Name", list[i+1]);
            this.list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first position 4 with 7 rows visible gives 10.
        lastVisibleIndex = firstVisibleItem+visibleItemCount-1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With 10 rows the footer sits at position 10, which equals Adapter.getCount(). So this
        // fires when the list comes to rest with the footer in view. CurrentPage is raised here on
        // the UI thread before the worker reads it, so the second fetch asks for page 2.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount()){
            bottomTV.setVisibility(View.VISIBLE);
            CurrentPage++;
            thread =  new Thread(new Runnable(){
                @Override
                public void run(){
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    String SelectString = "ProGetKindByStoreID/"+StoreID+"/"+CurrentPage+"/"+PageSize;
                    String returnString[] = dataReturn.ReturnData(SelectString);
                    Message msg = mHandler2.obtainMessage();
                    msg.obj=returnString;
                    mHandler2.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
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
    protected void onStop(){
        super.onStop();
        // Interrupts only the worker last assigned to thread, then drops the reference.
        if (thread!=null){
            thread.interrupt();
            thread = null;
        }
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Quits every registered looper so their add workers leave Looper.loop and end. It sets
        // destroyed under the same lock so that later registrations quit themselves.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu; returning true makes the menu show.
        MenuInflater menuInflater=new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Every item is handed to AppMenu.ShowMenu, and returning true marks each selection as
        // handled.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(PromoterAddKind.this,item);
        return true;
    }
}
