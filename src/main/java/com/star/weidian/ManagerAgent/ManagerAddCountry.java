/*
 * Lists a county's entries ten at a time and lets a manager add a new one with a name and a
 * distance; the county ID comes from preferences. onCreate starts a worker that fetches page 1 and
 * posts the String[] to mHandler, whose FillData builds the list. Scrolling onto the footer raises
 * CurrentPage, and a second worker sends that page to mHandler2, which appends it through
 * FillData2. The add button runs a worker that checks the manager name, submits the entry and
 * shows Toasts. Those workers keep a Looper running and record it in loopers so that onDestroy can
 * quit it.
 */
package com.star.weidian.ManagerAgent;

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
import com.star.weidian.Global.CountryListAdapter;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.Login.ManagerAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerAddCountry extends Activity implements AbsListView.OnScrollListener{
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once in onDestroy while holding the loopers lock; from then on keepLooper quits a new
     * worker's Looper instead of keeping it.
     */
    private boolean destroyed;

    /**
     * Runs on a submit worker right after Looper.prepare. If the screen is already destroyed it
     * quits that Looper at once, so the worker's final Looper.loop returns immediately; otherwise
     * it records the Looper for onDestroy. Locking on loopers makes the check and the add one step
     * against onDestroy on the main thread, so no Looper is added after the list was cleared.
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


    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Page number sent with each fetch; it starts at 1 and is raised before each load-more
     * request, so the first such request asks for page 2.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    /**
     * Assigned in onCreate before any worker starts, so every fetch and submit sees it; empty if
     * nothing was saved.
     */
    private String CountyID = "";

    private List<Map<String, Object>> list;
    private CountryListAdapter Adapter;
    private ListView listView;
    private int lastVisibleIndex;
    private View bottomView;
    private TextView bottomTV;

    Handler handler;

    Thread thread = null;

    /**
     * Needs mTopBar, so it must run after ButterKnife.bind. The left logo button closes this
     * screen, and the right overflow button opens ReturnManagerCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("添加乡镇");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManagerAddCountry.this, ReturnManagerCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the flat array in groups of three (ID, Name, Distance), so six elements give two rows.
     * A null array, or a length not divisible by three, throws, and mHandler catches it.
     * Registering the scroll listener last means load-more can only fire once Adapter exists.
     */
    public void FillData(String[] str){

        list = new ArrayList<Map<String, Object>>();

        for (int i=0;i<str.length;i+=3){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID",str[i]);
            map.put("Name",str[i+1]);
            map.put("Distance",str[i+2]);
            list.add(map);
        }

        // 获取ListView对象，通过调用setAdapter方法为ListView设置Adapter设置适配器
        listView = (ListView) findViewById(R.id.CountryLV);
        Adapter=new CountryListAdapter(this, list, R.layout.global_country_list_items, new String[]{"ID","Name","Distance"}, new int[]{R.id.IDTV,R.id.NameTV,R.id.DistanceTV});

        //添加自定义底部视图
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // Added before setAdapter so the ListView wraps Adapter with the footer; the footer then
        // sits at position Adapter.getCount(), which onScrollStateChanged tests.
        listView.addFooterView(bottomView);

        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        listView.setOnScrollListener(this);

    }

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch views; it receives page 1 from the onCreate worker.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 更新UI
            super.handleMessage(msg);

            try{

                String[] str = (String[]) msg.obj;

                FillData(str);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Appends the next page in groups of three to the list FillData created and refreshes Adapter;
     * an empty array adds nothing and only hides the footer text. If FillData never ran, the null
     * access is caught in mHandler2.
     */
    public void FillData2(String[] str){

        for (int i=0;i<str.length;i+=3){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID",str[i]);
            map.put("Name",str[i+1]);
            map.put("Distance",str[i+2]);
            list.add(map);
        }

        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    Handler mHandler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 更新UI
            super.handleMessage(msg);

            try{

                String[] str = (String[]) msg.obj;

                FillData2(str);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        // Inflated by hand so ButterKnife can fill mTopBar from it and initTopBar can use it
        // before it becomes the content view.
        View layoutView = LayoutInflater.from(this).inflate(R.layout.manageragent_add_country,null);
        ButterKnife.bind(this,layoutView);
        initTopBar();
        setContentView(layoutView);

        //验证登录状态
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.ManagerLoginVerify(this);

        // Each value lives in its own preference file named like its key, with an empty string as
        // the default.
        SharedPreferences sharedPreferences = getSharedPreferences("CountyName", Context.MODE_PRIVATE);
        String CountyName = sharedPreferences.getString("CountyName", "");
        TextView CountyNameTV = (TextView) findViewById(R.id.CountyNameTV);
        CountyNameTV.setText(CountyName);

        sharedPreferences = getSharedPreferences("CountyID", Context.MODE_PRIVATE);
        CountyID = sharedPreferences.getString("CountyID", "");

        //判断网络连接状态
        final GetNetState ns = new GetNetState();
        // When there is no connection, no fetch starts and FillData never runs, so the list and
        // the scroll listener stay unset.
        if (ns.IsConnected(this)) {

            thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    Looper.prepare();

                    String[] str = null;

                    DataReturn dataReturn = new DataReturn();
                    // Blocking call on the worker; with CurrentPage 1 and PageSize 10 the request
                    // path ends in /1/10.
                    str = dataReturn.ReturnData("ProGetCountryByCountyID/" + CountyID + "/" + CurrentPage + "/" + PageSize);

                    Message msg = mHandler.obtainMessage();
                    msg.obj = str;
                    mHandler.sendMessage(msg);

                    // Quitting before loop makes Looper.loop return at once, so the thread ends
                    // instead of waiting.
                    Looper.myLooper().quit();
                    Looper.loop();

                }
            });

            thread.start();

        }else{

            Toast.makeText(ManagerAddCountry.this, "网络无法连接！", Toast.LENGTH_SHORT).show();

        }

        final EditText CountryNameEditText = (EditText) findViewById(R.id.CountryNameET);
        final EditText DistanceEditText = (EditText) findViewById(R.id.DistanceET);

        final Button addBtn = (Button) findViewById(R.id.AddCountryBT);
        addBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {//管理员添加乡镇

                final String CountryName = CountryNameEditText.getText().toString().trim();
                final String Distance = DistanceEditText.getText().toString().trim();

                // Both inputs are trimmed first, so input of only spaces counts as empty.
                if (CountryName.equals("") || Distance.equals("")){//信息为空时

                    Toast.makeText(ManagerAddCountry.this, "请输入乡镇名称和城乡距离!", Toast.LENGTH_LONG).show();

                }else{

                    if (ns.IsConnected(ManagerAddCountry.this)) {

                        Toast.makeText(ManagerAddCountry.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
                        // Blocks repeat submissions. Nothing on this screen makes it clickable
                        // again; a success opens a new instance of the screen.
                        addBtn.setClickable(false);//让添加按钮不可点击

                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // The Toasts below are made on this worker, and Android needs a
                                // prepared Looper for that. keepLooper records the Looper so that
                                // onDestroy can end the Looper.loop at the end.
                                Looper.prepare();
                                keepLooper();

                                //获取用户手机SP
                                SharedPreferences sharedPreferences = getSharedPreferences("CityID", Context.MODE_PRIVATE);
                                String CityID = sharedPreferences.getString("CityID", "");//获取城市ID

                                sharedPreferences = getSharedPreferences("ProvinceID", Context.MODE_PRIVATE);
                                String ProvinceID = sharedPreferences.getString("ProvinceID", "");//获取省份ID

                                sharedPreferences = getSharedPreferences("ManagerID", Context.MODE_PRIVATE);
                                String ManagerID = sharedPreferences.getString("ManagerID", "");//获取管理员ID

                                sharedPreferences = getSharedPreferences("ManagerName", Context.MODE_PRIVATE);
                                String ManagerName = sharedPreferences.getString("ManagerName", "");//获取管理员名称

                                ManagerAccess managerAccess = new ManagerAccess();
                                // Submission happens only when ManagerAccess accepts the stored
                                // manager name.
                                if (managerAccess.ManagerAccessByName(ManagerName)) {

                                    DataSubmit dataSubmit = new DataSubmit();
                                    String Result = "";
                                    // Fields are joined with '/' in a fixed order: name, distance,
                                    // county, city, province, manager ID, manager name.
                                    Result = dataSubmit.SubmitData("ManagerAddCountry/" + CountryName + "/" + Distance + "/" + CountyID + "/" + CityID +
                                            "/" + ProvinceID + "/" + ManagerID + "/" + ManagerName);

                                    // Only "OK" and "NO" produce a message; any other result shows
                                    // nothing.
                                    if (Result.equals("OK")) {

                                        Toast.makeText(ManagerAddCountry.this, "恭喜您，添加乡镇成功！", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(ManagerAddCountry.this, ManagerAddCountry.class);
                                        startActivity(intent);

                                    } else if (Result.equals("NO")) {

                                        Toast.makeText(ManagerAddCountry.this, "很抱歉，添加乡镇失败了！", Toast.LENGTH_SHORT).show();

                                    }

                                }else{

                                    Toast.makeText(ManagerAddCountry.this, "用户名已失效！", Toast.LENGTH_SHORT).show();

                                }

                                // Keeps the thread alive so its Toasts can be shown, until
                                // onDestroy quits this Looper.
                                Looper.loop();

                            }
                        });

                        thread.start();

                    } else {

                        Toast.makeText(ManagerAddCountry.this, "网络无法连接！", Toast.LENGTH_SHORT).show();

                    }

                }
            }
        });


    }

    /**
     * Stores the last visible position: a first row of 5 with 6 visible rows gives 10.
     */
    @Override
    public void onScroll(AbsListView arg0, int firstVisiableItem, int visibleItemCount,
                         int totalItemCount) {
        // ListView的总条目=第一条可视条目+可视条目+不可视条目
        // 最后一个可视条目的索引=总条目-不可视条目-1
        // 第一条可视条目+可视条目=最后一个可视条目
        lastVisibleIndex = firstVisiableItem + visibleItemCount - 1;
    }

    /**
     * Fires when scrolling stops with the footer visible, that is, when lastVisibleIndex equals
     * Adapter.getCount(). With 10 rows at positions 0 to 9 the footer is at 10, so reaching it
     * shows the footer text and requests page 2.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 获取ListView显示的最后一个数据的索引
        int lastIndex = Adapter.getCount() ;
        // 判断当前状态是停止状态，并且最后一个数据可见时
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleIndex == lastIndex) {//表示滑动到最底部
            //  加载更多功能的代码
            bottomTV.setVisibility(View.VISIBLE);
            CurrentPage++;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    Looper.prepare();

                    String[] str = null;

                    DataReturn dataReturn = new DataReturn();
                    str = dataReturn.ReturnData("ProGetCountryByCountyID/" + CountyID + "/" + CurrentPage + "/" + PageSize);

                    Message msg = mHandler2.obtainMessage();
                    msg.obj = str;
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
    protected void onStop() {
        super.onStop();

        // Only the last started worker is held in thread, so earlier ones are not interrupted
        // here.
        if (thread != null){
            thread.interrupt();
            thread = null;
        }

    }

    /**
     * Marks the screen destroyed and quits every recorded Looper under the lock, so each submit
     * worker's Looper.loop returns; a worker that registers later quits its own Looper in
     * keepLooper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        new MenuInflater(this).inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Every item goes to AppMenu and is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }

}
