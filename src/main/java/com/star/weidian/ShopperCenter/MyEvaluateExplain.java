/*
 * Shows one evaluation's text, passed in the launching intent, together with the explanations
 * attached to it. onCreate reads EvaluateID and Evaluate from the extras and fills the text view.
 * If the network is up, it starts a worker thread that requests
 * GetExplainByEvaluateID/<EvaluateID> and posts the result to mHandler on the main thread, which
 * builds the list in FillData. When the network is down only a toast is shown and the list stays
 * empty.
 */
package com.star.weidian.ShopperCenter;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的评价解释
 */
public class MyEvaluateExplain extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    Thread thread=null;
    /**
     * Runs on the main looper; a null or malformed result is only logged, leaving the list empty
     * with no message to the user.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] Evaluate=(String[])msg.obj;
                FillData(Evaluate);
            } catch (Exception ex) {
                ex.printStackTrace();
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
        mTopBar.setTitle("评价说明");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyEvaluateExplain.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Splits the flat result into rows of four strings, ID, Info, Author and Time, so 12 strings
     * give 3 rows, and binds them to ExplainLV through a new adapter.
     */
    public void FillData(String[] Evaluate){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for(int i=0;i<Evaluate.length;i+=4){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Evaluate[i]);
            map.put("Info", Evaluate[i+1]);
            map.put("Author", Evaluate[i+2]);
            map.put("Time", Evaluate[i+3]);
            list.add(map);
        }
        InfoListAdapter Adapter = new InfoListAdapter(this,list,
                R.layout.global_info_list_items, new String[]{"ID","Info","Author","Time" },
                new int[]{ R.id.IDTV,R.id.InfoTV,R.id.AuthorTV,R.id.TimeTV});
        ListView listView=(ListView)findViewById(R.id.ExplainLV);
        listView.setAdapter(Adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        View mContainer = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_evaluate_explain, null);
        // Must precede initTopBar, which reads mTopBar.
        ButterKnife.bind(this, mContainer);
        initTopBar();
        setContentView(mContainer);
        new LoginVerify().MemberLoginVerify(MyEvaluateExplain.this);
        // MyEvaluate supplies EvaluateID and Evaluate; the ID is final so the worker thread can
        // capture it.
        Bundle extras= getIntent().getExtras();
        String WaresID=extras.getString("WaresID");
        String WaresName=extras.getString("WaresName");
        final String EvaluateID=extras.getString("EvaluateID");
        String Evaluate=extras.getString("Evaluate");
        TextView tv =(TextView) findViewById(R.id.EvaluateTV);
        tv.setText(Evaluate);
        Boolean isConnected =new GetNetState().IsConnected(MyEvaluateExplain.this);
        if(isConnected){
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // The looper is quit before Looper.loop(), so loop returns at once and the
                    // thread ends after posting its result.
                    Looper.prepare();
                    String Return="GetExplainByEvaluateID/"+EvaluateID;
                    String[] Explain =new DataReturn().ReturnData(Return);
                    Message mes = mHandler.obtainMessage();
                    mes.obj = Explain;
                    mHandler.sendMessage(mes);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else{
            Toast.makeText(MyEvaluateExplain.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Interrupts the worker and clears the reference, so a later onStop does nothing; a result
        // already posted is still handled.
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu and reported as handled.
        new AppMenu().ShowMenu(MyEvaluateExplain.this,item);
        return true;
    }
}
