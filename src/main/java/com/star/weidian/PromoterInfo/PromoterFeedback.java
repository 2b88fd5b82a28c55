/*
 * Shows a promoter's feedback entries in a paged list and lets the promoter submit new feedback.
 * onCreate asks DataReturn for page 1 on a worker thread; mHandler then builds the list, adapter
 * and footer, and only after that registers this activity as the scroll listener. When scrolling
 * stops with the footer in view, CurrentPage goes up and the next page is fetched through
 * mHandler2, while isLoading blocks overlapping loads. Submitting sends the text through
 * DataSubmit and reopens this screen on "OK"; tapping an entry opens PromoterFeedbackAnswer with
 * its ID and text.
 */
package com.star.weidian.PromoterInfo;

import android.app.Activity;
import android.content.Context;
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
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoterFeedback extends Activity implements AbsListView.OnScrollListener{

    /*
     * 注册全局变量
     */
    private int CurrentPage=1;
    /**
     * Together with CurrentPage this forms the last two path segments of each list request, so the
     * first call asks for page 1 with 10 rows.
     */
    private int PageSize=10;
    private String PromoterName="";
    /**
     * Backing rows for Adapter; FillData replaces the list and FillData2 appends to it.
     */
    private  List<Map<String,Object>> list;
    private InfoListAdapter Adapter;
    /**
     * Position of the last visible row, updated on every scroll and compared with
     * Adapter.getCount() to detect when the footer is showing.
     */
    private int lastVisibleIndex;
    /**
     * True from the start of a page request until mHandler2 handles its reply, so only one extra
     * page loads at a time.
     */
    private boolean isLoading = false;
    private ListView listView;
    private View bottomView;
    private TextView bottomTV;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Holds the last worker started, whether a page load or a submit; onStop interrupts only that
     * one.
     */
    Thread thread=null;

    /**
     * Runs on the main thread; a null or malformed first page throws inside FillData and is only
     * logged, so no adapter and no scroll listener get installed.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] strinfo= (String[]) msg.obj;
                FillData(strinfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before parsing, so even a failed page lets the next scroll try again.
            isLoading = false;
            try {
                String[] strinfo= (String[]) msg.obj;
                FillData2(strinfo);
            } catch (Exception e) {
                e.printStackTrace();
                // The page did not load (or was empty): hide the footer and ask for it again.
                bottomTV.setVisibility(View.GONE);
                CurrentPage--;
            }
        }
    };

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("我的建议");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PromoterFeedback.this, ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Rows come in groups of four (ID, Info, Author, Time), so ["7","hi","x","t"] becomes one row;
     * a length not divisible by four throws on the missing fields.
     */
    public void FillData(String[] strinfo){
        list=new ArrayList<Map<String,Object>>();
        for(int i=0;i<strinfo.length;i+=4){
            Map<String,Object> map=new HashMap<String, Object>();
            map.put("ID",strinfo[i]);
            map.put("Info",strinfo[i+1]);
            map.put("Author",strinfo[i+2]);
            map.put("Time",strinfo[i+3]);
            list.add(map);
        }

        listView=(ListView)findViewById(R.id.FeedbackLV);

        Adapter=new InfoListAdapter(PromoterFeedback.this, list,R.layout.global_info_list_items,
                new String[]{"ID","Info","Author","Time"}, new int[]{R.id.IDTV,R.id.InfoTV,R.id.AuthorTV,R.id.TimeTV});

        // The footer is added before setAdapter, and ListView counts it after the Adapter rows, so
        // its position equals Adapter.getCount().
        bottomView=getLayoutInflater().inflate(R.layout.global_listview_bottom,null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);

        bottomTV=(TextView)bottomView.findViewById(R.id.BottomTV);
        // Stays hidden until onScrollStateChanged starts a page load.
        bottomTV.setVisibility(View.GONE);

        // Paging is enabled only here, after the first page has built Adapter, which
        // onScrollStateChanged dereferences.
        listView.setOnScrollListener(this);

    }

    /**
     * Appends the next page to the same list and refreshes the existing adapter instead of
     * creating a new one, then hides the footer again.
     */
    public void FillData2(String[] strinfo){
        for(int i=0;i<strinfo.length;i+=4){
            Map<String,Object> map=new HashMap<String, Object>();
            map.put("ID",strinfo[i]);
            map.put("Info",strinfo[i+1]);
            map.put("Author",strinfo[i+2]);
            map.put("Time",strinfo[i+3]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(PromoterFeedback.this);    // 沉浸式状态栏
        View view = LayoutInflater.from(PromoterFeedback.this).inflate(R.layout.promoterinfo_feedback, null);
        ButterKnife.bind(PromoterFeedback.this, view);
        initTopBar();
        setContentView(view);

        new LoginVerify().PromoterLoginVerify(PromoterFeedback.this);

        /*
         * 获取本商户或合作方的名称
         */
        PromoterName=getSharedPreferences("PromoterName",Context.MODE_PRIVATE).getString("PromoterName","");

        final GetNetState ns=new GetNetState();
        // When offline, page 1 is never requested, so both the list and scroll paging stay absent.
        if(ns.IsConnected(PromoterFeedback.this)){
            /*
             * 获取列表框列表消息并打开线程
             */
            thread = new Thread(new Runnable(){
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // The path segments are the promoter name, the page number and the page size,
                    // inserted as they stand.
                    String result="ProPromoterGetFeedbackByPromoterName/"+PromoterName+"/"+CurrentPage+"/"+PageSize+"";
                    String[] strinfo = dr.ReturnData(result);
                    // The array is sent even when it is null; mHandler's catch absorbs the
                    // resulting failure.
                    Message msg = mHandler.obtainMessage();//获取消息
                    msg.obj = strinfo;
                    mHandler.sendMessage(msg);//发送消息
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else{
            Toast.makeText(PromoterFeedback.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        /*
         * 提交建议按钮添加监听事件
         */
        final EditText FeedbackEditText=(EditText)findViewById(R.id.FeedbackET);
        final Button addBtn=(Button)findViewById(R.id.addFeedbackBT);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty.
                final String Feedback = FeedbackEditText.getText().toString().trim();
                //非空验证
                if (Feedback == null || Feedback.equals("")) {
                    Toast.makeText(PromoterFeedback.this, "请输入您的建议，谢谢!",Toast.LENGTH_LONG).show();
                }else {
                    //网络验证
                    if (ns.IsConnected(PromoterFeedback.this)) {
                        Toast.makeText(PromoterFeedback.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
                        // Disabled while the submit runs, so a second click cannot send the same
                        // text again.
                        addBtn.setClickable(false);
                        thread = new Thread(new Runnable(){
                            @Override
                            public void run() {
                                // prepare() gives this worker a looper; its toasts show on the main thread.
                                Looper.prepare();
                                //获取ID
                                String PromoterID = getSharedPreferences("PromoterID", Context.MODE_PRIVATE).getString("PromoterID", "");
                                DataSubmit ds = new DataSubmit();
                                // The feedback text, the name and the ID become path segments
                                // exactly as entered or stored.
                                String result="PromoterAddFeedback/"+Feedback+"/"+PromoterName+"/"+PromoterID+"";
                                String strresult = ds.SubmitData(result);
                                // Only "OK" and "NO" produce a toast; any other reply is silent.
                                if (strresult.equals("OK")) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(PromoterFeedback.this, "恭喜您，提交建议成功！", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    // Opens a fresh instance of this screen, so page 1 is fetched
                                    // again.
                                    Intent intent = new Intent(PromoterFeedback.this, PromoterFeedback.class);
                                    startActivity(intent);
                                }
                                else if (strresult.equals("NO")) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(PromoterFeedback.this, "很抱歉，提交建议失败了！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }
                    else {
                        Toast.makeText(PromoterFeedback.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        /*
         *建议列表框列表绑定监听事件
         */
        final ListView listView=(ListView)findViewById(R.id.FeedbackLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String,Object> map=(Map<String,Object>) listView.getItemAtPosition(position);
                // The footer row carries no data, so tapping it yields null and is ignored.
                if (map == null) {
                    return;
                }
                String FeedbackID=map.get("ID").toString();
                String Feedback=map.get("Info").toString();
                //获取该条反馈的信息
                //打开回复信息详情页面
                Intent intent=new Intent(PromoterFeedback.this,PromoterFeedbackAnswer.class);
                // PromoterFeedbackAnswer receives the entry's ID and text under these keys.
                Bundle bundle=new Bundle();
                bundle.putString("FeedbackID",FeedbackID);
                bundle.putString("Feedback",Feedback);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Example: with ten rows and the footer at position 10, a firstVisibleItem of 3 and a
     * visibleItemCount of 8 give a lastVisibleIndex of 10.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //lastVisibleIndex为当前最后一个item索引值，Adapter.getCount()为总数
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //当滚到最后一行且停止滚动时，执行加载
        if(scrollState==SCROLL_STATE_IDLE&&lastVisibleIndex==Adapter.getCount()&&!isLoading){
            bottomTV.setVisibility(View.VISIBLE);
            // Advanced before the request so the worker asks for the next page; mHandler2's catch
            // or the offline branch steps it back on failure.
            CurrentPage++;
            //获取数据进行加载
            GetNetState ns=new GetNetState();
            if(ns.IsConnected(PromoterFeedback.this)) {
                isLoading = true;
                thread = new Thread(new Runnable(){
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        String result="ProPromoterGetFeedbackByPromoterName/"+PromoterName+"/"+CurrentPage+"/"+PageSize+"";
                        String[] strinfo = dr.ReturnData(result);
                        Message msg = mHandler2.obtainMessage();//获取消息
                        msg.obj = strinfo;
                        mHandler2.sendMessage(msg);//发送消息
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }
            else{
                // Undoes the increment so a later scroll retries the same page.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(PromoterFeedback.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Interrupts only the latest worker, whether it is a page load or a submit.
        if (thread != null) {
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
        // Inflates the shared app menu; returning true lets it be shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu.ShowMenu and reported as handled.
        AppMenu menu = new AppMenu();
        menu.ShowMenu(this, item);
        return true;
    }

}
