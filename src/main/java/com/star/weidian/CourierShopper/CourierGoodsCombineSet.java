/*
 * Shows one combined-shipment group. The summary figures come from the starting Intent's extras
 * and are shown at once. The group's rows are fetched on a worker thread, which sends the whole
 * response array to mHandler. mHandler runs on the main thread and passes the array to FillData,
 * which splits it into six-field rows and attaches a new adapter to GoodsCombineLV. Tapping a row
 * opens CourierGoodsCombineDetail with that row's GoodsCombineID, and onStop interrupts the worker
 * and clears the thread field.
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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.GoodsCombineListAdapter;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourierGoodsCombineSet extends Activity {

    /**
     * Worker that performs the network fetch; it is set in onCreate and interrupted and cleared in
     * onStop.
     */
    Thread thread;
    /**
     * 聚合号码
     */
    private String CombineNumber = "";
    /**
     * Created while the activity is constructed on the main thread, so with no Looper argument it
     * binds to the main looper and handleMessage runs where views may be touched. Any exception
     * from FillData, such as a null array or a length that is not a multiple of six, is printed,
     * and the ListView keeps its previous adapter.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] Data = (String[]) msg.obj;
                FillData(Data);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * 列表
     */
    private List<Map<String,Object>> list;
    /**
     * 列表视图
     */
    private ListView listView;
    /**
     * 列表适配器
     */
    private GoodsCombineListAdapter Adapter;
    /**
     * 头部样式工具
     */
    QMUITopBarLayout mTopBar;

    /**
     * 头部样式
     */

    private void initTopBar() {

        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("货物并单集合");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * 跳转页面
                 */
                Intent intent = new Intent(CourierGoodsCombineSet.this, ReturnCourierCenter.class);
                startActivity(intent);

            }
        });
    }

    /**
     * Rebuilds the rows from a flat array in which every six consecutive strings form one row,
     * then replaces the ListView's adapter. The key array and the view-id array are passed in the
     * same order, so key n goes with view n.
     */
    public void FillData(String[] Data){
        /**
         * 列表
         */
        list = new ArrayList<Map<String, Object>>();

        // Steps by six. For example, a 12-entry array yields two rows read from indexes 0–5 and
        // 6–11. A length such as 8 fails on the partial second row with an
        // ArrayIndexOutOfBoundsException, which mHandler catches.
        for(int i = 0x0;i < Data.length; i += 6) {

            Map<String,Object> listItem = new HashMap<String, Object>();
            listItem.put("GoodsCombineID",Data[i]);
            listItem.put("PostNumber",Data[i + 0x1]);
            listItem.put("WaresTotal",Data[i + 0x2]);
            listItem.put("QuantityTotal",Data[i + 0x3]);
            listItem.put("AmountTotal",Data[i + 0x4]);
            listItem.put("RegisterTime",Data[i + 0x5]);

            list.add(listItem);

        }
        // Each call creates a fresh list and adapter instead of updating the old ones, so earlier
        // rows are dropped entirely.
        listView = (ListView) findViewById(R.id.GoodsCombineLV);
        Adapter = new GoodsCombineListAdapter(CourierGoodsCombineSet.this,list,R.layout.global_goods_combine_list_items,
                new String[]{"GoodsCombineID","PostNumber","WaresTotal","QuantityTotal","AmountTotal","RegisterTime"},
                new int[]{R.id.IDTV,R.id.PostNumberTV,R.id.WaresTotalTV,R.id.QuantityTotalTV,R.id.AmountTotalTV,R.id.RegisterTimeTV});
        listView.setAdapter(Adapter);
    }

    /**
     * 按钮监听
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        View view = LayoutInflater.from(this).inflate(R.layout.couriershopper_goods_combine_set, null);
        // Binding must come before initTopBar, because the generated binding is what assigns
        // mTopBar from R.id.topbar in the inflated view.
        ButterKnife.bind(this,view);
        initTopBar();
        // The view becomes the content before the findViewById calls below, which search this
        // hierarchy.
        setContentView(view);

        // Expects the starting Intent to carry extras; without them getExtras returns null and the
        // next line throws. A missing key yields null, which setText shows as empty.
        Bundle bundle = this.getIntent().getExtras();
        //获得聚合号码
        CombineNumber = bundle.getString("CombineNumber");
        //获得货物总数
        String WaresSum = bundle.getString("WaresSum");
        //获得数量总数
        String QuantitySum = bundle.getString("QuantitySum");
        //获得金额总数
        String AmountSum = bundle.getString("AmountSum");
        //获得重量总数
        String WeightSum = bundle.getString("WeightSum");

        TextView CombineNumberTV = (TextView) findViewById(R.id.CombineNumberTV);
        TextView WaresSumTV = (TextView) findViewById(R.id.WaresSumTV);
        TextView QuantitySumTV = (TextView) findViewById(R.id.QuantitySumTV);
        TextView AmountSumTV = (TextView) findViewById(R.id.AmountSumTV);
        TextView WeightSumTV = (TextView) findViewById(R.id.WeightSumTV);

        CombineNumberTV.setText(CombineNumber);
        WaresSumTV.setText(WaresSum);
        QuantitySumTV.setText(QuantitySum);
        AmountSumTV.setText(AmountSum);
        WeightSumTV.setText(WeightSum);

        //........................................./////////////////////
        //--------------------------------------/// 获得货物并单集合 ///
        //--------------------------------------/////////////////////
        GetNetState getNetState = new GetNetState();
        // The fetch starts only when connected; otherwise a toast is shown and the list is never
        // filled.
        if(getNetState.IsConnected(this)){

                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The worker prepares a Looper, then quits it before calling loop, so loop
                        // returns at once and the thread ends after sending its one message.
                        Looper.prepare();
                        // CombineNumber is the value read from the extras above; for example, C1
                        // gives the route GetGoodsCombineSetByCombineNumber/C1.
                        String route = "GetGoodsCombineSetByCombineNumber/" + CombineNumber;
                        DataReturn dataReturn = new DataReturn();
                        String[] Data = dataReturn.ReturnData(route);

                        // The array itself is the message object, and mHandler casts it back to
                        // String[] on the main thread.
                        Message msg = mHandler.obtainMessage();
                        msg.obj = Data;
                        mHandler.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();

                    }
                });
                thread.start();

            }else{
                Toast.makeText(CourierGoodsCombineSet.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
            }

        //...........................................////////////////////////
        //-----------------------------------------/// 货物并单 列表点击事件 ///
        //-----------------------------------------////////////////////////
        final ListView wListView = (ListView) findViewById(R.id.GoodsCombineLV);
        // The listener is set once here, before any data arrive. FillData only swaps the adapter,
        // so the listener stays in effect.
        wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Relies on each adapter item being one of the row maps built in FillData; its
                // GoodsCombineID value is what the detail screen receives.
                String GoodsCombineID = ((Map) wListView.getItemAtPosition(position)).get("GoodsCombineID").toString();

                Intent intent = new Intent(CourierGoodsCombineSet.this, CourierGoodsCombineDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("GoodsCombineID",GoodsCombineID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });



    }

    /**
     * 结束当前程序
     */
    public void finish(){
        super.finish();
    }

    /**
     * 暂停程序
     */
    protected void onPause(){

        super.onPause();

    }

    /**
     *  停止应用
     */
    protected void onStop(){

        super.onStop();
        //..........................////////////////////////////
        //-------------------------/// 停止多线程获取网络数据 ///
        //-------------------------////////////////////////////
        if(thread != null) {
            thread.interrupt();
            thread = null;
        }

    }

    /**
     * 销毁应用程序
     */
    protected void onDestroy(){

        super.onDestroy();

    }


    /**
     * 菜单
     * @param menu
     * @return
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options come from R.menu.app_menu, and returning true lets the menu show.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;

    }

    /**
     * 菜单项被选择事件
     * @param item
     * @return
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        // All item handling is delegated to AppMenu, and true is returned for every item, marking
        // it consumed.
        new AppMenu().ShowMenu(CourierGoodsCombineSet.this, item);

        return true;
    }

}
