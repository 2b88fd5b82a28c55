/*
 * Lets a store owner pick a department and then a category from two spinners filled by the server,
 * and submit them as the store's new category. onCreate checks the login and reads the store
 * extras. It starts a worker that fetches departments, and dHandler hands them to
 * FillDepartmentData on the main thread. Choosing a department clears the category fields and
 * fetches that department's categories through cHandler and FillCategoryData. The four ID/name
 * TextViews carry the current choices from the spinner listeners to the change button, whose
 * worker checks the member, submits and opens ChangeStore. The thread field, loopers and destroyed
 * link the workers to onStop and onDestroy.
 */
package com.star.weidian.OwnerCenter;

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
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Change Store Category
 */
public class ChangeStoreCategory extends Activity {
    /**
     * Filled by ChangeStoreCategory_ViewBinding during ButterKnife.bind in onCreate, which must
     * run before initTopBar uses it.
     */
    QMUITopBarLayout mTopBar;
    /**
     * Holds just the most recently started worker; every new fetch or submit overwrites it.
     */
    Thread thread;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set by onDestroy under the loopers lock, and read by keepLooper under the same lock, so a
     * worker that finishes after destruction quits its own looper instead of joining a list nobody
     * will clear again.
     */
    private boolean destroyed;

    /**
     * Runs on a worker thread after Looper.prepare() and right before Looper.loop(). It registers
     * that thread's looper so onDestroy can quit it, or quits it at once if the screen is already
     * destroyed, in which case the following loop() returns immediately and the thread ends.
     */
    private void keepLooper() {
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    /**
     * Top Button
     */
    private void initTopBar() {
        // Left Button
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and goes back to the activity that started it.
                finish();
            }
        });
        // Center Title
        mTopBar.setTitle("更改商店类别");
        // Right Button
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ReturnCenter with no extras.
                Intent i = new Intent(ChangeStoreCategory.this, ReturnCenter.class);
                startActivity(i);
            }
        });
    }

    Handler dHandler = new Handler() {
        // dHandler is created in a field initializer, so it is bound to the main thread that
        // builds the activity. The department worker posts its String[] here so the Spinner is
        // only touched on that thread. A msg.obj that is not a String[], or a malformed array, is
        // caught and only logged.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] dp = (String[]) msg.obj;
                FillDepartmentData(dp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fill Department Data
     */
    public void FillDepartmentData(String[] dp) {
        // Reads the flat array as ID/name pairs: ["1","Food","2","Drinks"] gives rows
        // {dID=1,dName=Food} and {dID=2,dName=Drinks}. An empty array gives an empty spinner, and
        // an odd length throws at dp[i + 1] after the complete pairs.
        List<Map<String, String>> ds = new ArrayList<Map<String, String>>();
        for (int i = 0; i < dp.length; i += 2) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("dID", dp[i]);
            map.put("dName", dp[i + 1]);
            ds.add(map);
        }
        // Keys and view ids are given in matching order: the ID goes with itemsTitle and the name
        // with itemsText in each global_spinner_items row.
        SpinnerAdapter adapter = new SpinnerAdapter(this, ds, R.layout.global_spinner_items, new String[]{"dID", "dName"}, new int[]{R.id.itemsTitle, R.id.itemsText});
        Spinner s = (Spinner) findViewById(R.id.DepartmentSP);
        s.setAdapter(adapter);
    }

    /**
     * Category Handler
     */
    Handler cHandler = new Handler() {
        // Same as dHandler, but for the category list, which FillCategoryData turns into the
        // category spinner.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] dp = (String[]) msg.obj;
                FillCategoryData(dp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fill Category Data
     */
    public void FillCategoryData(String[] cp) {
        // Same pairing as FillDepartmentData. The department listener calls this with an empty
        // array to clear the category spinner while the new list loads.
        List<Map<String, String>> cs = new ArrayList<Map<String, String>>();
        for (int i = 0; i < cp.length; i += 2) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("cID", cp[i]);
            map.put("cName", cp[i + 1]);
            cs.add(map);
        }
        SpinnerAdapter adapter = new SpinnerAdapter(this, cs, R.layout.global_spinner_items, new String[]{"cID", "cName"}, new int[]{R.id.itemsTitle, R.id.itemsText});
        Spinner s = (Spinner) findViewById(R.id.CategorySP);
        s.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式
        QMUIStatusBarHelper.translucent(this);
        // 将TopBar嵌入到ContentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_store_category, null);
        // Binding has to come before initTopBar because it fills mTopBar from contentView.
        // setContentView comes after, so the top bar is set up before the view is shown.
        ButterKnife.bind(this, contentView);
        // 设置TopBat
        initTopBar();
        setContentView(contentView);

        // 登录验证
        LoginVerify lv = new LoginVerify();
        lv.MemberLoginVerify(ChangeStoreCategory.this);

        // 获取商店编号、商店名称、埠号
        Bundle sID = this.getIntent().getExtras();
        // Expects StoreName, StoreID and TownID extras. They are captured as finals so the submit
        // worker can pass them on to ChangeStore.
        final String StoreName = sID.getString("StoreName");
        TextView StoreNametv = (TextView) findViewById(R.id.StoreNameTV);
        StoreNametv.setText(StoreName);
        final String StoreID = sID.getString("StoreID");
        final String TownID = sID.getString("TownID");

        // TextView
        final TextView DepartmentIDtv = (TextView) findViewById(R.id.DepartmentIDTV);
        // These TextViews hold the current choices: the spinner listeners write them and the
        // change button reads the IDs, so an empty ID means nothing has been picked yet.
        final TextView DepartmentNametv = (TextView) findViewById(R.id.DepartmentNameTV);
        final TextView CategoryIDtv = (TextView) findViewById(R.id.CategoryIDTV);
        final TextView CategoryNametv = (TextView) findViewById(R.id.CategoryNameTV);

        // 网络访问
        final GetNetState ns = new GetNetState();
        // 获取商品部门
        if (ns.IsConnected(this)) {
            // Fetches all departments off the main thread. Because quit() is called before loop(),
            // loop() returns at once and the thread ends right after posting. A null result posts
            // nothing and leaves the department spinner empty.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn DR = new DataReturn();
                    String[] dp = DR.ReturnData("SelectAllDepartment");
                    if (dp != null) {
                        Message msg = dHandler.obtainMessage();
                        msg.obj = dp;
                        dHandler.sendMessage(msg);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(ChangeStoreCategory.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // 选择商品部门
        final Spinner ds = (Spinner) findViewById(R.id.DepartmentSP);
        ds.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 部门编号、名称赋值
                Map<String, String> ds1 = (Map<String, String>) ds.getItemAtPosition(position);
                String dID = ds1.get("dID").toString();
                DepartmentIDtv.setText(dID);
                String dName = ds1.get("dName").toString();
                DepartmentNametv.setText(dName);
                // Clearing the category ID and spinner first stops a category from the previous
                // department from being submitted with the new one. The new list arrives later
                // through cHandler.
                CategoryIDtv.setText("");
                CategoryNametv.setText("");
                FillCategoryData(new String[0]);

                // 根据部门编号获取对应商品类别
                thread = new Thread(new Runnable() {
                    // Starts a new worker on every department selection. The worker reads back the
                    // ID just written to DepartmentIDtv, so ID 3 requests
                    // SelectCategoryByDepartmentID/3. A null result leaves the category spinner
                    // empty.
                    public void run() {
                        Looper.prepare();
                        String dID = DepartmentIDtv.getText().toString();
                        DataReturn DR = new DataReturn();
                        String[] cp = DR.ReturnData("SelectCategoryByDepartmentID/" + dID);
                        if (cp != null) {
                            Message msg = cHandler.obtainMessage();
                            msg.obj = cp;
                            cHandler.sendMessage(msg);
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 选择商品类别
        final Spinner cs = (Spinner) findViewById(R.id.CategorySP);
        cs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 商品类别编号、名称赋值
                Map<String, String> cs1 = (Map<String, String>) cs.getItemAtPosition(position);
                // Copies the chosen category into the TextViews the change button reads. This also
                // runs when the Spinner selects an item from a newly set category adapter.
                String cID = cs1.get("cID").toString();
                CategoryIDtv.setText(cID);
                String cName = cs1.get("cName").toString();
                CategoryNametv.setText(cName);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 商品类别修改
        Button ChangeCategoryBT = (Button) findViewById(R.id.ChangeClassButton);
        ChangeCategoryBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取TextView值
                final String DepartmentID = DepartmentIDtv.getText().toString();
                final String CategoryID = CategoryIDtv.getText().toString();

                //获取用户名
                SharedPreferences sP = getSharedPreferences("MemberName", MODE_PRIVATE);
                // Falls back to an empty name when none was stored, and that empty name is still
                // passed to MemberAccessByName.
                final String MemberName = sP.getString("MemberName", "");

                // 判断商品类别是否为空，并提交修改
                if (DepartmentID.equals("") || CategoryID.equals("")) {
                    // Both IDs must be non-empty. The category ID stays blank after a department
                    // change until a category gets selected.
                    Toast.makeText(ChangeStoreCategory.this, "请您选择完整的信息!", Toast.LENGTH_SHORT).show();
                } else {
                    if (ns.IsConnected(ChangeStoreCategory.this)) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The thread needs its own looper because it shows a Toast.
                                Looper.prepare();
                                MemberAccess ma = new MemberAccess();
                                if (ma.MemberAccessByName(MemberName)) {
                                    DataSubmit Ds = new DataSubmit();
                                    // Each value becomes one path segment, in this order:
                                    // department 3, category 12 and store 9 give
                                    // ProChangeStoreCategory/3/12/9.
                                    Ds.SubmitData("ProChangeStoreCategory/" + DepartmentID + "/" + CategoryID + "/" + StoreID);
                                    Toast.makeText(ChangeStoreCategory.this, "恭喜您，修改商店类别成功！", Toast.LENGTH_LONG).show();
                                    Intent i = new Intent(ChangeStoreCategory.this, ChangeStore.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("StoreID", StoreID);
                                    bundle.putString("StoreName", StoreName);
                                    bundle.putString("TownID", TownID);
                                    i.putExtras(bundle);
                                    // Opens ChangeStore with the same three extras this screen
                                    // received.
                                    startActivity(i);
                                } else {
                                    Toast.makeText(ChangeStoreCategory.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                }
                                // Registers this looper first, so the loop() below runs until
                                // onDestroy quits it, or returns at once if the screen is already
                                // gone.
                                keepLooper();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(ChangeStoreCategory.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    // 生命周期函数
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Interrupts only the last worker held in thread; workers started earlier are not touched.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This shares keepLooper's lock. Setting destroyed and quitting here means each registered
        // looper is quit once, and any worker registering later quits itself.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    /**
     * 建立应用菜单栏
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        // Returning true makes the inflated app_menu show.
        return true;
    }

    /**
     * 应用菜单栏
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Passes every item to AppMenu and reports it as handled.
        AppMenu am = new AppMenu();
        am.ShowMenu(ChangeStoreCategory.this, item);
        return true;
    }
}
