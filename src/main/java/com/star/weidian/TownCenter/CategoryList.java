/*
 * Shows the categories of one department and opens the stores of a tapped category. onCreate reads
 * the department from the launching intent and the town id from shared preferences. When the
 * device is online, it fetches the category list on a worker thread and hands the reply to
 * mHandler on the main thread. The handler pairs the flat reply into ID and Name maps and installs
 * a CategoryListAdapter, which loads each category's store count for the town.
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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryList extends Activity {
    QMUITopBarLayout mTopBar;
    /**
     * Created in onCreate on the main thread, so handleMessage builds the adapter and sets it on
     * the ListView there.
     */
    Handler mHandler;
    /**
     * Worker that loads the categories, kept so onStop can interrupt it.
     */
    Thread thread;
    private void initTopBar() {
        // Needs mTopBar, which ButterKnife.bind sets, so this runs only after binding. The left
        // button closes the screen and the right one opens ReturnCenter.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("商店分类");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryList.this, ReturnCenter.class);
                CategoryList.this.startActivity(intent);
            }
        });
    }
    private void showSimpleBottomSheetList() {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.towncenter_category_list, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);
        Intent intent = this.getIntent();
        Bundle bundleGet = intent.getExtras();
        // The launching intent must carry extras with DepartmentID and DepartmentName. Otherwise
        // getExtras returns null and this line throws.
        final String DepartID = bundleGet.getString("DepartmentID");
        final String DepartName = bundleGet.getString("DepartmentName");
        TextView DepartNameTV = findViewById(R.id.DepartmentNameTV);
        DepartNameTV.setText(DepartName);
        //获取缓存数据
        SharedPreferences preferences = getSharedPreferences("TownID", MODE_PRIVATE);
        //根据key，获取value。String类型。如果没有值，就用第二个参数作为默认值代替。
        final String TownID = preferences.getString("TownID", "");

        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    String[] strarr = (String[]) msg.obj;
                    //分类列表模型
                    List<Map<String, Object>> CategoryList = new ArrayList<>();
                    Map<String, Object> map;
                    // The reply alternates ID and Name, so it is read in pairs:
                    // {"3","Food","7","Toys"} gives two maps, 3/Food and 7/Toys. An odd length
                    // throws at strarr[i + 1]. With [""] that happens on the first pair, leaving
                    // no list and, since obj is not null, no toast.
                    for (int i = 0; i < strarr.length; i += 2) {
                        map = new HashMap<>();
                        map.put("ID", strarr[i]);
                        map.put("Name", strarr[i + 1]);
                        CategoryList.add(map);
                    }
                    // The third key maps CountTV to the ID. The adapter clears that view and fills
                    // it with the fetched store count instead.
                    CateAdapter = new CategoryListAdapter(CategoryList.this, CategoryList, R.layout.towncenter_category_list_items, new String[]{"ID", "Name", "ID"}, new int[]{R.id.IDTV, R.id.NameTV, R.id.CountTV}, TownID);
                    ListView ContentLV =  findViewById(R.id.CategoryLV);
                    ContentLV.setAdapter(CateAdapter);
                }catch (Exception e) {
                    e.printStackTrace();
                    // A null reply is a failed request; an empty one [""] is a department with no
                    // categories.
                    if (msg.obj == null) {
                        Toast.makeText(CategoryList.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        GetNetState GetNetState = new GetNetState();
        // When offline, nothing is fetched and the list stays empty after the toast.
        if (GetNetState.IsConnected(CategoryList.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn DataReturn = new DataReturn();
                    String[] strarr = DataReturn.ReturnData("SelectCategoryByDepartmentID/" + DepartID);
                    // Goes through mHandler, which was created on the main thread, so the reply is
                    // handled there and not on this worker.
                    Message msg = CategoryList.this.mHandler.obtainMessage();
                    msg.obj = strarr;
                    CategoryList.this.mHandler.sendMessage(msg);
                    // Quitting first makes loop() return at once, so the thread ends right after
                    // sending.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(CategoryList.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        final ListView listView = (ListView) findViewById(R.id.CategoryLV);
        listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                        //根据item的下标参数获取到这个item的映射数据，这里也可以使用adapter.getItem(position)方法
                        Map<String, Object> map = (Map<String, Object>)listView.getItemAtPosition(position);
                        //从map中取出分类的ID和名称
                        String CategoryID = map.get("ID").toString();
                        String CategoryName = map.get("Name").toString();
                        // StoreInCategory receives the department as well as the category. The
                        // department comes from this screen's own extras, the category from the
                        // tapped map.
                        Intent intent = new Intent(CategoryList.this, StoreInCategory.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("DepartmentID", DepartID);
                        bundle.putString("DepartmentName", DepartName);
                        bundle.putString("CategoryID", CategoryID);
                        bundle.putString("CategoryName", CategoryName);
                        intent.putExtras(bundle);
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
        // Interrupts the loader if one was started, then clears the field. Whether the request is
        // cut short depends on how ReturnData reacts to an interrupt.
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
    public boolean onCreateOptionsMenu(Menu menu) {   //创建菜单
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu AppMenu = new AppMenu();
        // Every item goes to AppMenu.ShowMenu, and returning true marks the selection as handled.
        AppMenu.ShowMenu(CategoryList.this, item);
        return true;
    }
    //------------------------------------------------------------------------------------------------------------------
    CategoryListAdapter CateAdapter;

}
