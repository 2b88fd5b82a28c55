/*
 * Shows one evaluation's text from the intent extras and the replies to it in ResponseLV. onCreate
 * sets the layout and reads EvaluateID and Evaluate. When connected, it starts a worker thread
 * that requests GetResponseByEvaluateID/<EvaluateID> and posts the string array to mHandler on the
 * main thread, which turns it into rows in FillData. Without a connection it only shows a toast.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的评价回复
 */
public class MyEvaluateResponse extends Activity{

    Thread thread=null;
    /**
     * Handler on the main looper; a null result makes FillData throw, and the exception is only
     * logged, so no rows appear.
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
    /**
     * Groups the flat array into rows of four strings (ID, Info, Author, Time), so 4 strings give
     * one row and an empty array gives an empty list.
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
        ListView listView=(ListView)findViewById(R.id.ResponseLV);
        listView.setAdapter(Adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoppercenter_my_evaluate_response);
        new LoginVerify().MemberLoginVerify(MyEvaluateResponse.this);
        Bundle extras= getIntent().getExtras();
        String WaresID=extras.getString("WaresID");
        String WaresName=extras.getString("WaresName");
        // Final so the worker thread below can capture it for the request path.
        final String EvaluateID=extras.getString("EvaluateID");
        String Evaluate=extras.getString("Evaluate");
        TextView tv =(TextView) findViewById(R.id.EvaluateTV);
        tv.setText(Evaluate);
        Boolean isConnected =new GetNetState().IsConnected(MyEvaluateResponse.this);
        if(isConnected){
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // The looper is quit before loop is entered, so the thread finishes right
                    // after sending its message.
                    Looper.prepare();
                    String Return="GetResponseByEvaluateID/"+EvaluateID;
                    String[] Response =new DataReturn().ReturnData(Return);
                    Message mes = mHandler.obtainMessage();
                    mes.obj = Response;
                    mHandler.sendMessage(mes);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else{
            Toast.makeText(MyEvaluateResponse.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Interrupts the worker and drops the reference; a reply list already posted is still
        // shown.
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
        new AppMenu().ShowMenu(MyEvaluateResponse.this,item);
        return true;
    }
}
