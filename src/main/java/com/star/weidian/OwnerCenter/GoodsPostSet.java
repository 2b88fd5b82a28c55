/*
 * Shows the totals passed in the launching intent together with the orders returned for its
 * PostNumber. onCreate copies five extras into text views, then, if the device is online, starts a
 * worker that requests the orders and posts the flat string array to mHandler. mHandler builds the
 * rows and adapter in FillData on the main thread. Everything arrives in one request with no
 * paging or footer. A failed load is only printed, and the list is left empty. Tapping a row opens
 * GoodsPostDetail with its GoodsPostID.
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
import com.star.weidian.Global.GoodsPostListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsPostSet extends Activity {
    QMUITopBarLayout mTopBar;
    private ListView listView;
    private List<Map<String, Object>> list;
    private GoodsPostListAdapter Adapter;
    private String PostNumber="";

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("货物单送集合");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodsPostSet.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * A no-argument Handler created during construction, so it runs on the main thread. Any
     * exception, such as a null result or a partial row, is only printed, and the list is left
     * with no adapter.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] tempResult = (String[]) msg.obj;
                FillData(tempResult);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Reads eight strings per order from the flat reply, so 24 strings give three rows starting at
     * i = 0, 8 and 16. A length that is not a multiple of eight throws on the last partial row,
     * and mHandler catches that.
     */
    public void FillData(String[] tempResult) {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < tempResult.length; i += 8) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("GoodsPostID", tempResult[i]);
            listItem.put("WaresPicture", tempResult[i + 1]);
            listItem.put("WaresName", tempResult[i + 2]);
            listItem.put("Quantity", tempResult[i + 3]);
            listItem.put("Total", tempResult[i + 4]);
            listItem.put("Time", tempResult[i + 5]);
            listItem.put("TownID", tempResult[i + 6]);
            listItem.put("StoreID", tempResult[i + 7]);
            list.add(listItem);
        }
        listView = (ListView) findViewById(R.id.GoodsPostLV);
        // Keys and view ids pair by index, so the picture, town and store values all go to
        // PictureIV.
        Adapter = new GoodsPostListAdapter(this, list, R.layout.global_goods_post_list_items,
                new String[]{"GoodsPostID", "WaresPicture", "WaresName", "Quantity", "Total", "Time", "TownID", "StoreID"},
                new int[]{R.id.IDTV, R.id.PictureIV, R.id.NameTV, R.id.QuantityTV, R.id.TotalTV, R.id.TimeTV, R.id.PictureIV, R.id.PictureIV},
                listView);
        listView.setAdapter(Adapter);
    }

    Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_goods_post_set, null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);

        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(GoodsPostSet.this);

        Intent intent = getIntent();
        Bundle bl = intent.getExtras();
        // The launcher must supply extras, because getExtras returns null otherwise and this line
        // throws. PostNumber is kept in a field because the worker thread reads it later.
        PostNumber = bl.getString("PostNumber");
        String WaresTotal=bl.getString("WaresTotal");
        String QuantityTotal=bl.getString("QuantityTotal");
        String AmountTotal=bl.getString("AmountTotal");
        String WeightTotal=bl.getString("WeightTotal");

        // Each total is shown exactly as the caller passed it, with no formatting or arithmetic
        // here.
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

        boolean isConnected = new GetNetState().IsConnected(GoodsPostSet.this);
        if (isConnected) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // quit is called before loop, so loop returns at once and the worker ends
                    // after posting the reply.
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    // For example, a PostNumber of P1 produces the path
                    // GetGoodsPostSetByPostNumber/P1.
                    String[] tempResult = dataReturn.ReturnData("GetGoodsPostSetByPostNumber/" + PostNumber);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = tempResult;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(GoodsPostSet.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final ListView wListView = (ListView) findViewById(R.id.GoodsPostLV);
        wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long rowid) {
                // This list has no footer, so every clickable position is an order map, and its
                // String values allow this cast.
                Map<String, String> map = (Map<String, String>) wListView.getItemAtPosition(position);
                String rowGoodsPostID = map.get("GoodsPostID").toString();
                Intent intent = new Intent(GoodsPostSet.this, GoodsPostDetail.class);
                Bundle bl = new Bundle();
                bl.putString("GoodsPostID", rowGoodsPostID);
                intent.putExtras(bl);
                startActivity(intent);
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
        // Interrupting only sets the worker's flag, so a reply that was already posted is still
        // delivered to mHandler.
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
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(GoodsPostSet.this, item);
        return true;
    }
}
