/*
 * Shows one review's text and the explanations attached to it. onCreate takes the review text and
 * id from the intent extras that WaresEvaluate sets, and shows the text at once. When a connection
 * exists, it fetches GetExplainByEvaluateID/<EvaluateID> on a worker thread. The reply goes to
 * mHandler on the main thread, where FillData turns it into rows for ExplainLV; this screen has no
 * paging.
 */
package com.star.weidian.WaresCenter;

import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* Remarks：商品评论说明
* */
public class WaresEvaluateExplain extends Activity {
    //region 变量赋值
    Thread thread = null;//子线程1
    //endregion

    //region 控件绑定
    QMUITopBarLayout mTopBar;
    //endregion

    //region 初始化控件
    /**
     * Remarks：初始化mTopBar控件
     * */
    private void initTopBar() {
        //设置返回图标
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes this screen, returning to the review list that started it.
                        finish();
                    }
                });

        //设置TopBar的标题
        mTopBar.setTitle("评价说明");

        //设置TopBar全局菜单
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens ReturnCenter above this screen.
                        Intent intent = new Intent(WaresEvaluateExplain.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }
    //endregion

    //region 加载视图Handler控件
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler()//显示数据
    {
        // Created on the main thread, so the reply is handled there and FillData may touch views.
        // A null or malformed reply only prints a stack trace, leaving the list empty with no
        // message.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] resultS = (String[]) msg.obj;
                FillData(resultS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    //endregion

    //region 方法
    public void FillData(String[] resultS)//显示数据到ListView控件中
    {
        // A fresh list and adapter are made on each call, so another reply would replace the rows
        // rather than add to them.
        List<Map<String, Object>> list = new ArrayList<>();

        // Four strings per record, in the order ID, Info, Author, Time; 12 strings give three
        // rows, from i = 0, 4 and 8.
        for (int i = 0; i < resultS.length; i+=4) {
            //values是一行记录的值
            Map<String, Object> values = new HashMap<String, Object>();

            values.put("ID", resultS[i]);
            values.put("Info", resultS[i + 1]);
            values.put("Author", resultS[i + 2]);
            values.put("Time", resultS[i + 3]);

            //list是传递数据到适配器的值
            list.add(values);
        }

        //创建Adapter适配器对象
        InfoListAdapter Adapter =  new InfoListAdapter(this, list, R.layout.global_info_list_items,
                new String[]{"ID", "Info", "Author", "Time"},
                new int[]{R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV});

        //获取ListView资源ID
        ListView listView = (ListView) findViewById(R.id.ExplainLV);
        // No footer or scroll listener is attached, so only this one reply is ever listed.
        listView.setAdapter(Adapter);
    }

    //endregion

    //region OnCreate方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏

        LayoutInflater inflaterTopBar = LayoutInflater.from(this);
        View view = inflaterTopBar.inflate(R.layout.warescenter_wares_evaluate_explain, null);

        // Must come before initTopBar, since the binding is what assigns mTopBar.
        ButterKnife.bind(this, view);

        initTopBar();

        setContentView(view);

        // Expects the extras set by WaresEvaluate's row click; if the screen is started with none,
        // getExtras returns null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        String WaresID = bundle.getString("WaresID");
        String WaresName = bundle.getString("WaresName");
        // Declared final because the worker below reads it.
        final String EvaluateID = bundle.getString("EvaluateID");
        String Evaluate = bundle.getString("Evaluate");

        TextView evaluateTV = findViewById(R.id.EvaluateTV);//显示评价内容
        evaluateTV.setText(Evaluate);

        GetNetState getNetState = new GetNetState();

        if (getNetState.IsConnected(this)) {
            thread = new Thread(new Runnable() {//启动子线程
                @Override
                public void run() {
                    Looper.prepare();

                    DataReturn dataReturn=new DataReturn();
                    // Runs off the main thread; a null EvaluateID would be appended as the text
                    // null.
                    String[] resultS=dataReturn.ReturnData("GetExplainByEvaluateID/"+ EvaluateID);

                    Message msg=mHandler.obtainMessage();
                    msg.obj=resultS;
                    mHandler.sendMessage(msg);

                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();

        } else {
            // Without a connection nothing is fetched and only the review text is shown.
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }
    //endregion

    //region OnPause、OnStop、OnDestroy方法
    @Override
    public void finish() {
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

        //结束线程
        if (thread!=null)
        {
            // Interrupts the worker and drops the reference, so a later onStop does nothing.
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    //endregion

    //region 全局菜单Menu
    /*
     * Remarks：全局Menu方法
     * */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        // Returning true makes the inflated app_menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu=new AppMenu();
        // Every item goes to AppMenu; the true below marks it as handled.
        appMenu.ShowMenu(this, item);

        return true;
    }
    //endregion
}
