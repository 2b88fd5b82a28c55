/*
 * Lets a promoter move one store to a different department and category. A worker thread loads the
 * department list, and dHandler fills the department spinner on the main thread. Each department
 * pick blanks the category side and starts another worker, whose list cHandler puts into the
 * category spinner. The button reads the chosen IDs from the TextViews, checks the promoter name
 * through PromoterAccess on a worker, submits the change and opens PromoterChangeStore. Workers
 * that show Toasts keep their Looper running via holdLooper until onDestroy quits it.
 */
package com.star.weidian.PromoterOwner;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.Login.PromoterAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoterChangeStoreCategory extends Activity {
    /**
     * Loopers of submit threads that are still inside Looper.loop(); this list's monitor also
     * guards destroyed.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once in onDestroy under the loopers lock; after that holdLooper quits instead of
     * storing.
     */
    private boolean destroyed = false;

    //工作线程的Looper留到界面销毁时退出，其中的Toast才能显示
    private void holdLooper() {
        // Must be called on a thread that has run Looper.prepare(). Checking destroyed and adding
        // under one lock means a thread arriving after onDestroy quits its own Looper, so its
        // later loop() returns at once instead of blocking forever.
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    /**
     * Reassigned by every worker start, so only the most recently started worker is reachable from
     * onStop.
     */
    Thread thread;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Built during field initialisation, which runs on the main thread, so messages land on the
     * main Looper where the spinner can be touched; msg.obj must be the flat ID/name array, and a
     * bad cast is caught and printed.
     */
    Handler dHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String[] DepartmentList = (String[])msg.obj;
                FillDepartmentData(DepartmentList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same as dHandler but for the category list fetched after each department pick.
     */
    Handler cHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String[] CategoryList = (String[])msg.obj;
                FillCategoryData(CategoryList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private void initTopBar() {
        // Left logo button closes this screen; the right overflow button opens
        // ReturnPromoterCenter without closing it.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("更改商店类别");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PromoterChangeStoreCategory.this, ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Expects alternating ID and name entries, e.g. {"3","Food","5","Clothes"} gives rows
     * {dID=3,dName=Food} and {dID=5,dName=Clothes}; the extra i++ makes each pass consume two
     * entries. An empty array yields an empty adapter and so clears the spinner.
     */
    public void FillDepartmentData(String[] DepartmentList) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < DepartmentList.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("dID", DepartmentList[i]);
            map.put("dName", DepartmentList[i + 1]);
            list.add(map);
            i++;
        }
        // dID and dName go to itemsTitle and itemsText; the selection listener reads the same keys
        // back from the chosen map.
        SpinnerAdapter adapter = new SpinnerAdapter(this, list, R.layout.global_spinner_items, new String[] {"dID", "dName"}, new int[] {R.id.itemsTitle, R.id.itemsText});
        Spinner ds = (Spinner)PromoterChangeStoreCategory.this.findViewById(R.id.DepartmentSP);
        ds.setAdapter(adapter);
    }
    /**
     * Same pairing as FillDepartmentData with keys cID and cName; an empty array clears the
     * category spinner while a new list loads.
     */
    public void FillCategoryData(String[] CategoryList) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < CategoryList.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("cID", CategoryList[i]);
            map.put("cName", CategoryList[i + 1]);
            list.add(map);
            i++;
        }
        SpinnerAdapter adapter = new SpinnerAdapter(this, list, R.layout.global_spinner_items, new String[] {"cID", "cName"}, new int[] {R.id.itemsTitle, R.id.itemsText});
        Spinner ds = (Spinner)PromoterChangeStoreCategory.this.findViewById(R.id.CategorySP);
        ds.setAdapter(adapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mContentView = mInflater.inflate(R.layout.promoterowner_change_store_category, null);
        // Binding has to come before initTopBar, because initTopBar uses mTopBar, which this call
        // assigns.
        ButterKnife.bind(this, mContentView);
        initTopBar();
        setContentView(mContentView);
        LoginVerify loginverify = new LoginVerify();
        loginverify.PromoterLoginVerify(this);
        // The extras must hold StoreName, StoreID and TownID; StoreID and TownID are only passed
        // on to the submit path and the next screen.
        Bundle bundle = this.getIntent().getExtras();
        final String StoreName = bundle.getString("StoreName");
        TextView StoreNametv = (TextView)PromoterChangeStoreCategory.this.findViewById(R.id.StoreNameTV);
        StoreNametv.setText(StoreName);
        String StoreID = bundle.getString("StoreID");
        String TownID = bundle.getString("TownID");
        final TextView DepartmentIDtv = (TextView)PromoterChangeStoreCategory.this.findViewById(R.id.DepartmentIDTV);
        final TextView DepartmentNametv = (TextView)PromoterChangeStoreCategory.this.findViewById(R.id.DepartmentNameTV);
        final TextView CategoryIDtv = (TextView)PromoterChangeStoreCategory.this.findViewById(R.id.CategoryIDTV);
        final TextView CategoryNametv = (TextView)PromoterChangeStoreCategory.this.findViewById(R.id.CategoryNameTV);
        final GetNetState ns = new GetNetState();
        // With no connection the department spinner stays empty, so no category can be chosen and
        // the button's check rejects the change.
        if (ns.IsConnected(PromoterChangeStoreCategory.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn datareturn = new DataReturn();
                    String[] DepartmentList = datareturn.ReturnData("SelectAllDepartment");
                    // A null result sends nothing, leaving the department spinner empty.
                    if (DepartmentList != null) {
                        Message m = dHandler.obtainMessage();
                        m.obj = DepartmentList;
                        dHandler.sendMessage(m);
                    }
                    // Quitting before loop() makes loop() return at once, so this worker ends
                    // right after posting its message.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(PromoterChangeStoreCategory.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        final Spinner ds = (Spinner)PromoterChangeStoreCategory.this.findViewById(R.id.DepartmentSP);
        ds.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A department pick resets the category side: both category TextViews are blanked
                // and the spinner is emptied. A category from the previous department therefore
                // can't pass the button's check until a new one is picked.
                Map<String, String> map = (Map<String, String>)ds.getItemAtPosition(position);
                DepartmentIDtv.setText(map.get("dID").toString());
                DepartmentNametv.setText(map.get("dName").toString());
                CategoryIDtv.setText("");
                CategoryNametv.setText("");
                FillCategoryData(new String[0]);
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn datareturn = new DataReturn();
                        // DepartmentIDtv was set just above on the main thread; the path becomes
                        // e.g. "SelectCategoryByDepartmentID/3".
                        String[] CategoryList = datareturn.ReturnData("SelectCategoryByDepartmentID/" + DepartmentIDtv.getText().toString());
                        if (CategoryList != null) {
                            Message m = cHandler.obtainMessage();
                            m.obj = CategoryList;
                            cHandler.sendMessage(m);
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        final Spinner cs = (Spinner)PromoterChangeStoreCategory.this.findViewById(R.id.CategorySP);
        cs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Writes the chosen category into the TextViews that the change button reads.
                Map<String,String> map = (Map<String,String>)cs.getItemAtPosition(position);
                CategoryIDtv.setText(map.get("cID").toString());
                CategoryNametv.setText(map.get("cName").toString());
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Final copies so the anonymous click listener can capture them.
        final String StoreID2 = StoreID;
        final String TownID2 = TownID;
        Button changebt = (Button)PromoterChangeStoreCategory.this.findViewById(R.id.ChangeClassButton);
        changebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String DepartmentID = DepartmentIDtv.getText().toString();
                final String CategoryID = CategoryIDtv.getText().toString();
                // The promoter name is read from the "PromoterName" preferences on every click and
                // falls back to "" when absent.
                SharedPreferences pre = getSharedPreferences("PromoterName",MODE_PRIVATE);
                final String StoreName2 = StoreName;
                final String StoreID3 = StoreID2;
                final String TownID3 = TownID2;
                final String PromoterName= pre.getString("PromoterName","");
                // Both IDs come from the TextViews, so this blocks a submit before any category
                // has been picked for the current department.
                if (DepartmentID.equals("") || CategoryID.equals("")) {
                    Toast.makeText(PromoterChangeStoreCategory.this, "请您选择完整的信息!", Toast.LENGTH_SHORT).show();
                } else {
                    if (ns.IsConnected(PromoterChangeStoreCategory.this)) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                // Registering the Looper and entering loop() at the end keeps this
                                // thread alive, so the Toasts shown from it can display; onDestroy
                                // quits the Looper to let the thread finish.
                                holdLooper();
                                PromoterAccess promoterAccess = new PromoterAccess();
                                if (promoterAccess.PromoterAccessByName(PromoterName)) {
                                    DataSubmit datasubmit = new DataSubmit();
                                    // Path e.g. "ProChangeStoreCategory/3/12/88" for department 3,
                                    // category 12 and store 88.
                                    datasubmit.SubmitData("ProChangeStoreCategory/" + DepartmentID + "/" + CategoryID + "/" + StoreID3);
                                    Toast.makeText(PromoterChangeStoreCategory.this, "恭喜您，修改商店类别成功！", Toast.LENGTH_LONG).show();
                                    // Returns to PromoterChangeStore with the same three extras
                                    // this screen received.
                                    Intent intent = new Intent(PromoterChangeStoreCategory.this, PromoterChangeStore.class);
                                    Bundle Store = new Bundle();
                                    Store.putString("StoreID", StoreID3);
                                    Store.putString("StoreName", StoreName2);
                                    Store.putString("TownID", TownID3);
                                    intent.putExtras(Store);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(PromoterChangeStoreCategory.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                }
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(PromoterChangeStoreCategory.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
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
        // Only the latest worker is interrupted; earlier ones are no longer referenced.
        if(thread!=null) {
            thread.interrupt();
            thread=null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the screen destroyed and quits every held Looper under the same lock holdLooper
        // uses, so each waiting submit thread leaves loop() and ends.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        // Returning true makes the inflated app_menu visible.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu.ShowMenu, and true marks it handled.
        AppMenu menu = new AppMenu();
        menu.ShowMenu(this, item);
        return true;
    }
}
