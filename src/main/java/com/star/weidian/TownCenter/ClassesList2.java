/*
 * Lists the top-level classes of one kind and opens the second sort list for a tapped class.
 * onCreate reads ClassName from the launching intent. When the device is online, a worker thread
 * requests the matching class list and sends it to mHandler. On the main thread, mHandler calls
 * FillData, which builds ID and Name rows from the reply. A tap starts SortList2 with the row's ID
 * and name.
 */
package com.star.weidian.TownCenter;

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
import android.widget.Toast;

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

public class ClassesList2 extends Activity {
    QMUITopBarLayout mTopBar;
    /**
     * Built when the field is initialised, on the main thread, so FillData touches the ListView
     * there. Anything FillData throws is caught here; a null reply, a failed request, is told to
     * the user.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] strarr = (String[]) msg.obj;
                //填入数据
                FillData(strarr);
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(ClassesList2.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Worker started in onCreate to request the class list.
     */
    Thread thread;
    /**
     * Runs only after ButterKnife.bind, which sets mTopBar. The left button finishes the screen
     * and the right one opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("类别大类");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClassesList2.this, ReturnCenter.class);
                ClassesList2.this.startActivity(intent);
            }
        });
    }
    public void FillData(String[] strarr) {
        //分类列表模型
        List<Map<String, Object>> ClassesList = new ArrayList<>();
        Map<String, Object> map;
        // Entries come as ID then Name: {"4","Repair","5","Cleaning"} yields two rows. An odd
        // length throws at strarr[i + 1] and a null reply throws at strarr.length; both are caught
        // in mHandler.
        for (int i = 0; i < strarr.length; i = i + 2){
            map = new HashMap<>();
            map.put("ID", strarr[i]);
            map.put("Name", strarr[i + 1]);
            ClassesList.add(map);
        }
        // Columns map by index: ID to IDTV and Name to NameTV in each global_list_items row.
        ListAdapter adapter = new ListAdapter(
                ClassesList2.this,
                ClassesList,
                R.layout.global_list_items,
                new String[]{"ID", "Name"},
                new int[]{R.id.IDTV, R.id.NameTV}
        );
        // Each call replaces the whole list with a new adapter.
        ListView listView = findViewById(R.id.ClassesLV);
        listView.setAdapter(adapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.towncenter_classes_list2, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);
        Intent intent = this.getIntent();
        Bundle bundleGet = intent.getExtras();
        // Requires extras on the launching intent, since getExtras returns null without them.
        // ClassName selects the request below.
        final String ClassName = bundleGet.getString("ClassName");
        GetNetState GetNetState = new GetNetState();
        if (GetNetState.IsConnected(ClassesList2.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn DataReturn = new DataReturn();
                    // 实物类 requests SelectClasses/1 and 服务类 requests SelectClasses/2. Any other
                    // value sends nothing, so the list stays empty and no toast appears.
                    if (ClassName.equals("实物类")) {
                        String[] strarr = DataReturn.ReturnData("SelectClasses/1");
                        // mHandler belongs to the main thread, so the reply is processed there
                        // rather than on this worker.
                        Message msg = mHandler.obtainMessage();
                        msg.obj = strarr;
                        mHandler.sendMessage(msg);
                    } else if (ClassName.equals("服务类")) {
                        String[] strarr = DataReturn.ReturnData("SelectClasses/2");
                        Message msg = mHandler.obtainMessage();
                        msg.obj = strarr;
                        mHandler.sendMessage(msg);
                    }
                    // The looper is quit before loop() runs, so loop() returns and the thread ends.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(ClassesList2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        // Set before the data arrives; rows become tappable once FillData installs the adapter.
        final ListView listView = (ListView) findViewById(R.id.ClassesLV);
        listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                        //根据item的下标参数获取到这个item的映射数据，这里也可以使用adapter.getItem(position)方法
                        Map<String, Object> map = (Map<String, Object>)listView.getItemAtPosition(position);
                        //从map中取出大类的ID和名称
                        String ClassesID = map.get("ID").toString();
                        String ClassesName = map.get("Name").toString();
                        // SortList2 receives just the class ID and name taken from the row map.
                        Intent intent = new Intent(ClassesList2.this, SortList2.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ClassesID", ClassesID);
                        bundle.putString("ClassesName", ClassesName);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {   //创建菜单
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item goes to AppMenu.ShowMenu, and returning true reports it as handled.
        AppMenu AppMenu = new AppMenu();
        AppMenu.ShowMenu(ClassesList2.this, item);
        return true;
    }
}
