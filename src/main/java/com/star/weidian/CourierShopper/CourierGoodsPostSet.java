/*
 * Shows the goods of one post number as a list. onCreate reads the post number and four totals
 * from the launching Intent and shows them. If the network is up, a worker thread fetches a flat
 * string array for that number and hands it to mHandler. mHandler runs on the main thread and
 * passes the array to FillData, which cuts it into rows of eight fields and binds them to the list
 * through GoodsPostListAdapter. Tapping a row opens CourierGoodsPostDetail with that row's
 * GoodsPostID.
 */
package com.star.weidian.CourierShopper;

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
import com.star.weidian.Global.GoodsPostListAdapter;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourierGoodsPostSet extends Activity {

    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;

    /**
     * Needs mTopBar, so it runs after ButterKnife.bind in onCreate. The left logo closes this
     * screen, and the right overflow button opens ReturnCourierCenter on top of it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("货物单送集合");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierGoodsPostSet.this,ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    private List<Map<String,Object>> list;
    private ListView listView;
    private GoodsPostListAdapter Adapter;
    Thread thread;
    /**
     * Set from the launching Intent in onCreate and read by the worker thread to build the request
     * path.
     */
    private String PostNumber = "";
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it uses the main Looper and FillData may touch views. Any exception here ends in the
     * failure toast instead of a crash, including a null array or a bad cast.
     */
    Handler mHandler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String[] Data = (String[])msg.obj;
                FillData(Data);
            }catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(CourierGoodsPostSet.this,"数据加载失败！",Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Each row takes eight consecutive strings: ID, picture, name, quantity, total, time, town ID
     * and store ID. For a 16-element array the loop runs at i = 0 and i = 8 and yields two rows. A
     * length that is not a multiple of eight reads past the end and throws, and handleMessage
     * turns that into the failure toast. A zero-length array gives an empty list.
     */
    public void FillData(String[] Data) {
        list = new ArrayList<Map<String,Object>>();
        for(int i=0;i<Data.length;i=i+8) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("GoodsPostID",Data[i]);
            map.put("WaresPicture",Data[i+1]);
            map.put("WaresName",Data[i+2]);
            map.put("Quantity",Data[i+3]);
            map.put("Total",Data[i+4]);
            map.put("Time",Data[i+5]);
            map.put("TownID",Data[i+6]);
            map.put("StoreID",Data[i+7]);
            list.add(map);
        }
        listView = (ListView)findViewById(R.id.GoodsPostLV);//获得引用
        // The key array and the view-id array are matched by position, so WaresPicture, TownID and
        // StoreID all target PictureIV. Keep both arrays the same length and order when adding a
        // field.
        Adapter = new GoodsPostListAdapter(
                this,list,R.layout.global_goods_post_list_items,
                new String[]{"GoodsPostID","WaresPicture","WaresName",
                        "Quantity","Total","Time",
                        "TownID","StoreID"},
                new int[]{R.id.IDTV,R.id.PictureIV,R.id.NameTV,
                        R.id.QuantityTV,R.id.TotalTV,R.id.TimeTV,
                        R.id.PictureIV,R.id.PictureIV},
                listView);
        listView.setAdapter(Adapter);//绑定适配器
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏

        View root = LayoutInflater.from(this).inflate(R.layout.couriershopper_goods_post_set, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        // The five values come from String extras supplied by the starting screen. A missing one
        // reads as null, and setText then shows empty text.
        Bundle bundle = this.getIntent().getExtras();//获得Intent附带的数据
        PostNumber =  bundle.getString("PostNumber");
        String WaresTotal =  bundle.getString("WaresTotal");
        String QuantityTotal = bundle.getString("QuantityTotal");
        String AmountTotal = bundle.getString("AmountTotal");
        String WeightTotal = bundle.getString("WeightTotal");

        TextView PostNumbertv = (TextView)findViewById(R.id.PostNumberTV);
        TextView WaresTotaltv = (TextView)findViewById(R.id.WaresTotalTV);
        TextView QuantityTotaltv = (TextView)findViewById(R.id.QuantityTotalTV);
        TextView AmountTotaltv = (TextView)findViewById(R.id.AmountTotalTV);
        TextView WeightTotaltv = (TextView)findViewById(R.id.WeightTotalTV);

        PostNumbertv.setText(PostNumber);
        WaresTotaltv.setText(WaresTotal);
        QuantityTotaltv.setText(QuantityTotal);
        AmountTotaltv.setText(AmountTotal);
        WeightTotaltv.setText(WeightTotal);


        GetNetState getNetState = new GetNetState();
        if (getNetState.IsConnected(this)) {
            // Toast.makeText on a background thread needs a Looper, hence Looper.prepare. The
            // worker posts a quit request to its own queue before calling Looper.loop, so the loop
            // handles what is already queued, then returns and lets the thread end. The fetched
            // array reaches mHandler as msg.obj.
            thread = new Thread(new Runnable(){
                @Override
                public void run() {
                    //提供一个消息队列
                    Looper.prepare();
                    DataReturn dr= new DataReturn();
                    String[] ReturnStr = dr.ReturnData("GetGoodsPostSetByPostNumber/"+PostNumber);
                    //实例化消息并发送
                    Message message =mHandler.obtainMessage();//获取一个现成的消息
                    message.obj = ReturnStr;//携带String数组
                    mHandler.sendMessage(message);
                    //开始消息循环，处理完已排队的消息后退出
                    final Looper looper = Looper.myLooper();
                    new Handler(looper).post(new Runnable() {
                        @Override
                        public void run() {
                            looper.quit();
                        }
                    });
                    Looper.loop();
                }
            });
            thread.start(); // 开启一个线程
        } else {
            Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        // Rows are the maps built in FillData, so getItemAtPosition returns a Map. Its GoodsPostID
        // goes to the detail screen as a String extra.
        final ListView wListView = (ListView)findViewById(R.id.GoodsPostLV);//获得引用
        wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?>  parent, View view, int position, long id) {
                Map<String,Object> map = (Map<String,Object>)wListView.getItemAtPosition(position);
                String GoodsPostID = map.get("GoodsPostID").toString();
                Intent intent = new Intent(CourierGoodsPostSet.this,CourierGoodsPostDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("GoodsPostID",GoodsPostID);
                intent.putExtras(bundle);
                startActivity(intent);//启动意向
            }

        });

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
        // Interrupts the fetch worker when the screen stops and drops the reference.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /*
     * 下面代码可实现三点的列表Menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
