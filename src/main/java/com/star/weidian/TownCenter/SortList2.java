/*
 * Shows the sorts that belong to one class. onCreate reads the class ID and name from the
 * launching Intent and fetches ID/name pairs on a worker thread. It posts the resulting string
 * array to mHandler, which passes it to FillData on the main thread to fill the SortLV list.
 * Tapping a row opens TypeList2 with that row's SortID and SortName. The top bar and options menu
 * add back, return-center and app-menu actions.
 */
package com.star.weidian.TownCenter;

import android.app.Activity;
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
import com.star.weidian.Global.ListAdapter;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortList2 extends Activity {
    Thread thread;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Must run after ButterKnife.bind in onCreate, because mTopBar stays null until the binding
     * sets it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(v -> finish());
        mTopBar.setTitle("类别分类");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(v -> {
            Intent intent=new Intent(SortList2.this, ReturnCenter.class);
            startActivity(intent);
        });
    }

    /**
     * This is created as a field on the main thread, so handleMessage runs there and may touch
     * views. A null or malformed reply throws inside FillData, and the catch prints it; a null
     * reply, a failed request, is also told to the user.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] jsons = (String[]) msg.obj;
                FillData(jsons);
            }catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(SortList2.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Reads the flat reply as consecutive ID/name pairs, one row per pair:
     * ["3","Shoes","4","Hats"] gives rows (3, Shoes) and (4, Hats). With an odd length the last
     * jsons[i + 1] lies past the end, so no adapter is ever set.
     */
    public void FillData(String[] jsons) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < jsons.length; i=i+2) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("ID", jsons[i]);
            listItem.put("Name", jsons[i + 1]);
            list.add(listItem);
        }
        // Binds each map's ID and Name keys to the IDTV and NameTV views of global_list_items,
        // pairing the two arrays by position.
        ListAdapter Adapter = new ListAdapter(
                this,
                list,
                R.layout.global_list_items,
                new String[] { "ID", "Name" },
                new int[] { R.id.IDTV, R.id.NameTV});
        final ListView listView = (ListView) findViewById(R.id.SortLV);
        listView.setAdapter(Adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated by hand so ButterKnife can fill mTopBar before initTopBar uses
        // it. setContentView follows, and only after it can the findViewById calls below find
        // these views.
        View layout= LayoutInflater.from(this).inflate(R.layout.towncenter_sort_list2, null);
        ButterKnife.bind(this,layout);
        initTopBar();
        setContentView(layout);
        // The launching Intent must carry extras; without them getExtras() returns null and this
        // line throws.
        Bundle extras = getIntent().getExtras();
        final String ClassesID = extras.getString("ClassesID");
        final String ClassesName = extras.getString("ClassesName");
        TextView Classes = (TextView) findViewById(R.id.ClassesNameTV);
        Classes.setText(ClassesName);
        SharedPreferences sp = getSharedPreferences("TownID",MODE_PRIVATE);
        String TownID = sp.getString("TownID", "");
        GetNetState a = new GetNetState();
        // With no connection no request is made, so the list stays empty and only a toast is
        // shown.
        if (a.IsConnected(SortList2.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The looper is quit before Looper.loop() below, so this thread ends after the reply.
                    Looper.prepare();
                    DataReturn RS = new DataReturn();
                    // Builds the request path from the class ID: ClassesID "5" gives
                    // "SelectSortByClassesID/5". The reply is posted to mHandler whatever it is,
                    // null included.
                    String[] jsons = RS.ReturnData("SelectSortByClassesID" + "/" + ClassesID);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = jsons;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        final ListView listView = (ListView) findViewById(R.id.SortLV);
        // The listener is attached now, before any data arrives; there are no rows to tap until
        // FillData sets the adapter.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // Gets the tapped row's map as built in FillData and forwards its ID and Name to
                // TypeList2 as SortID and SortName.
                Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(arg2);
                String SortID = map.get("ID").toString();
                String SortName = map.get("Name").toString();
                Intent intent = new Intent(SortList2.this, TypeList2.class);
                Bundle bundle = new Bundle();
                bundle.putString("SortID",SortID);
                bundle.putString("SortName",SortName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        // Every menu selection is passed to AppMenu.ShowMenu and reported as handled.
        new AppMenu().ShowMenu(SortList2.this, menu);
        return true;
    }
}
