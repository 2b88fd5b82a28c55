/*
 * Lists the goods posts in one post set and lets the user open a single post or pay for the whole
 * set. onCreate shows the totals passed in as extras. When the network is up, it starts a worker
 * thread that fetches the set for PostNumber through DataReturn and posts the resulting String
 * array to mHandler. The handler runs on the main thread and feeds the array to FillData, which
 * turns every eight fields into one row and installs a GoodsPostListAdapter. Row clicks open
 * MyGoodsPostDetail with that row's GoodsPostID, and the pay button opens MyGoodsPostSetPay with
 * PostNumber and AmountTotal.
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
import android.widget.AdapterView;
import android.widget.Button;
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
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGoodsPostSet extends Activity {
    private ListView listView;
    /**
     * Worker that loads the list. onStop interrupts it and clears this field.
     */
    Thread thread;
    /**
     * Rebuilt from scratch on each FillData call, with one map per record keyed by the names given
     * to the adapter.
     */
    private List<Map<String,Object>> list;
    private GoodsPostListAdapter Adapter;
    /**
     * Set from the extras in onCreate, then read by the worker thread and the pay button.
     */
    private String PostNumber="";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton
                (R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("我的单送集合");

        mTopBar.addRightImageButton
                (R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent ReturnCenter_Activity = new Intent(MyGoodsPostSet.this, ReturnCenter.class);
                        startActivity(ReturnCenter_Activity);
                    }
                });
    }

    /**
     * Built while the activity is constructed on the main thread, so the no-argument Handler is
     * tied to the main looper and handleMessage may touch views.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            try {
                // msg.obj is expected to be a String array. A null array makes FillData throw,
                // which is caught here and shown as a load-failure toast; other failures, such as
                // a wrong type, are only logged.
                String[] DataArray=(String[]) msg.obj;
                FillData(DataArray);
            }
            catch (Exception e){
                e.printStackTrace();
                if(msg.obj==null) {
                    Toast.makeText(MyGoodsPostSet.this,"数据加载失败！",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

// Each record spans eight consecutive fields of the returned array
public void FillData(String[] data){
    // For example, 16 fields give two rows, from indexes 0 to 7 and 8 to 15, and an empty array
    // gives an empty list. A length that is not a multiple of eight throws inside FillData, and
    // the handler's catch logs it.
    list = new ArrayList<Map<String,Object>>();
    for(int i=0;i<data.length;i+=8) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("GoodsPostID",data[i]);
        item.put("WaresPicture",data[i+1]);
        item.put("WaresName",data[i+2]);
        item.put("Quantity",data[i+3]);
        item.put("Total",data[i+4]);
        item.put("Time",data[i+5]);
        item.put("TownID",data[i+6]);
        item.put("StoreID",data[i+7]);
        list.add(item);
    }
    listView=(ListView)findViewById(R.id.GoodsPostLV);
    // The key array and the view-id array pair up by index. WaresPicture, TownID and StoreID all
    // target PictureIV, so how those three are used is left to GoodsPostListAdapter, which also
    // receives the ListView.
    Adapter = new GoodsPostListAdapter(MyGoodsPostSet.this,
            list,
            R.layout.global_goods_post_list_items,
            new String[] {
                    "GoodsPostID",
                    "WaresPicture",
                    "WaresName",
                    "Quantity",
                    "Total",
                    "Time",
                    "TownID",
                    "StoreID",
            },
            new int[]{
                    R.id.IDTV,
                    R.id.PictureIV,
                    R.id.NameTV,
                    R.id.QuantityTV,
                    R.id.TotalTV,
                    R.id.TimeTV,
                    R.id.PictureIV,
                    R.id.PictureIV,
            },listView
    );
    listView.setAdapter(Adapter);
}

    @Override
    protected void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState);
    QMUIStatusBarHelper.translucent(MyGoodsPostSet.this);
    View mView= LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_post_set,null);

    // Binding must come before initTopBar, which uses mTopBar, and setContentView must come before
    // the findViewById lookups below.
    ButterKnife.bind(this,mView);
    initTopBar();
    setContentView(mView);
    new LoginVerify().MemberLoginVerify(this);
    // Expects PostNumber and four total strings as extras. The totals are displayed exactly as
    // given, with no parsing.
    Bundle Data=this.getIntent().getExtras();
    PostNumber=Data.getString("PostNumber");
    String WaresTotal=Data.getString("WaresTotal");
    String QuantityTotal=Data.getString("QuantityTotal");
    String AmountTotal=Data.getString("AmountTotal");
    String WeightTotal=Data.getString("WeightTotal");
    TextView PostNumberTV=(TextView)findViewById(R.id.PostNumberTV);
    TextView WaresTotalTV=(TextView)findViewById(R.id.WaresTotalTV);
    TextView QuantityTotalTV=(TextView)findViewById(R.id.QuantityTotalTV);
    TextView AmountTotalTV=(TextView)findViewById(R.id.AmountTotalTV);
    TextView WeightTotalTV=(TextView)findViewById(R.id.WeightTotalTV);
    PostNumberTV.setText(PostNumber);
    WaresTotalTV.setText(WaresTotal);
    QuantityTotalTV.setText(QuantityTotal);
    AmountTotalTV.setText(AmountTotal);
    WeightTotalTV.setText(WeightTotal);

    GetNetState mGetNetState=new GetNetState();
    // Without a connection no thread starts, so the list stays empty and only a toast appears.
    if(mGetNetState.IsConnected(MyGoodsPostSet.this)) {
        thread=new Thread(new Runnable() {
            @Override
            public void run() {
                // prepare gives this thread a Looper. Because quit is called before loop, loop
                // returns at once and the thread ends right after posting its result.
                Looper.prepare();
                DataReturn mDataReturn = new DataReturn();
                // Runs the fetch on the worker thread rather than the main thread. The request
                // path is the endpoint name followed by the post number.
                String[] DataArray=mDataReturn.ReturnData("GetGoodsPostSetByPostNumber/"+PostNumber);
                // sendMessage hands the array to the main thread, where handleMessage passes it to
                // FillData.
                Message msg = MyGoodsPostSet.this.mHandler.obtainMessage();
                msg.obj = DataArray;
                MyGoodsPostSet.this.mHandler.sendMessage(msg);
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread.start();
    }
    else{
        Toast.makeText(MyGoodsPostSet.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
    }

    // This is the same ListView that FillData fills, found by the same id, so the listener set
    // here still applies after the adapter is installed later.
    ListView wListView=(ListView)findViewById(R.id.GoodsPostLV);
    wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast expects the adapter's items to be the maps built in FillData. GoodsPostID
            // is passed on as a string.
            String GoodsPostID_string=((Map<String, Object>)wListView.getItemAtPosition(position)).get("GoodsPostID").toString();
            Intent MyGoodsPostDetail_Activity = new Intent(MyGoodsPostSet.this,MyGoodsPostDetail.class);
            Bundle mBundle=new Bundle();
            mBundle.putString("GoodsPostID",GoodsPostID_string);
            MyGoodsPostDetail_Activity.putExtras(mBundle);
            startActivity(MyGoodsPostDetail_Activity);
        }
    });
    Button PayBT = (Button) findViewById(R.id.PayBT);// 集合支付
    PayBT.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // AmountTotal from this screen's extras becomes the amount that the set-payment screen
            // forwards to the app payment screens.
            Intent intent = new Intent(MyGoodsPostSet.this, MyGoodsPostSetPay.class);
            intent.putExtra("PostNumber", PostNumber);
            intent.putExtra("AmountTotal", AmountTotal);
            startActivity(intent);
        }
    });
}

    @Override
    public void finish(){super.finish();}

    @Override
    protected void onPause(){
        super.onPause();
    };

    @Override
    protected void onStop(){
        super.onStop();
        // interrupt only flags the worker. Clearing the field keeps a later onStop from
        // interrupting the same thread again.
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    };

    @Override
    protected void onDestroy(){super.onDestroy();};

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater=new MenuInflater(this);
        inflater.inflate(R.menu.app_menu,menu);
        return true;
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        AppMenu mAppMenu=new AppMenu();
        mAppMenu.ShowMenu(this,item);
        return true;
    };
}
