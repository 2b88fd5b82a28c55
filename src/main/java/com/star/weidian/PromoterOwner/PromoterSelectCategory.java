/*
 * Two-step picker for a store's department and category, leading to the store picture screen.
 * onCreate runs the login check and starts a worker that fetches every department; dHandler fills
 * the department spinner on the UI thread. Choosing a department copies its id and name into
 * TextViews, clears the category, and starts another worker whose list cHandler puts in the
 * category spinner; choosing a category copies its id and name the same way. Those four TextViews
 * are the state the listeners share, and the button forwards them to PromoterAddStorePicture2 once
 * both ids are set.
 */
package com.star.weidian.PromoterOwner;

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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoterSelectCategory extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Latest worker; each department change replaces it, and onStop interrupts whichever one is
     * held.
     */
    Thread thread;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        mTopBar.setTitle("选择商店类别");

        // The overflow button opens ReturnPromoterCenter and leaves this screen on the back stack.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(PromoterSelectCategory.this, ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Strings come in id, name pairs; ["1","A","2","B"] gives two items. An odd count throws at
     * sdata[i + 1] before the adapter is set, and dHandler catches it.
     */
    public void FillDepartmentData(String[] sdata) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < sdata.length; i += 2) {
            Map<String, Object> mData = new HashMap<String, Object>();
            mData.put("dID", sdata[i]);
            mData.put("dName", sdata[i + 1]);
            list.add(mData);
        }
        // dID shows in itemsTitle and dName in itemsText, paired by position.
        SpinnerAdapter spa = new SpinnerAdapter(
                this,
                list,
                R.layout.global_spinner_items,
                new String[]{"dID", "dName"},
                new int[]{R.id.itemsTitle, R.id.itemsText}
        );
        Spinner sp = (Spinner) findViewById(R.id.DepartmentSP);
        // Once a non-empty adapter is set the spinner selects its first item, which calls
        // onItemSelected below and so loads that department's categories.
        sp.setAdapter(spa);
    }

    /**
     * Same id, name pairing for categories; called with an empty array to clear the spinner when
     * the department changes.
     */
    public void FillCategoryData(String[] sdata) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < sdata.length; i += 2) {
            Map<String, Object> mData = new HashMap<String, Object>();
            mData.put("cID", sdata[i]);
            mData.put("cName", sdata[i + 1]);
            list.add(mData);
        }
        SpinnerAdapter spa = new SpinnerAdapter(
                this,
                list,
                R.layout.global_spinner_items,
                new String[]{"cID", "cName"},
                new int[]{R.id.itemsTitle, R.id.itemsText}
        );
        Spinner sp = (Spinner) findViewById(R.id.CategorySP);
        sp.setAdapter(spa);
    }

    /**
     * Runs on the UI thread, where spinners may be changed; a malformed reply is printed and the
     * department spinner is left without items.
     */
    Handler dHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] str = (String[]) msg.obj;
                FillDepartmentData(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };

    /**
     * Same as dHandler for categories. A failure leaves the category list empty, as the department
     * change left it.
     */
    Handler cHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] str = (String[]) msg.obj;
                FillCategoryData(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View rootView= LayoutInflater.from(this).inflate(R.layout.promoterowner_select_category, null);
        // ButterKnife binds mTopBar from rootView before initTopBar uses it.
        ButterKnife.bind(this,rootView);
        initTopBar();
        setContentView(rootView);

        LoginVerify mLoginVerify = new LoginVerify();
        mLoginVerify.PromoterLoginVerify(this);

        // These TextViews hold the current choice: the spinner listeners write them and the button
        // reads them.
        final TextView DepartmentIDtv = (TextView) findViewById(R.id.DepartmentIDTV);
        final TextView DepartmentNametv = (TextView) findViewById(R.id.DepartmentNameTV);
        final TextView CategoryIDtv = (TextView) findViewById(R.id.CategoryIDTV);
        final TextView CategoryNametv = (TextView) findViewById(R.id.CategoryNameTV);

        GetNetState mGetNetState = new GetNetState();
        if (mGetNetState.IsConnected(this)) {
            // The department list is fetched off the UI thread, and the reply is posted to
            // dHandler.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn mDataReturn = new DataReturn();
                    // A null reply sends no message, so the department spinner stays empty without
                    // any notice.
                    String[] str = mDataReturn.ReturnData("SelectAllDepartment");
                    if (str != null) {
                        Message msg = dHandler.obtainMessage();
                        msg.obj = str;
                        dHandler.sendMessage(msg);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final Spinner ds = (Spinner) findViewById(R.id.DepartmentSP);
        ds.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Items are the maps built by FillDepartmentData, so dID and dName are present.
                Map<String, Object> dmap = (Map<String, Object>) ds.getItemAtPosition(i);
                DepartmentIDtv.setText(dmap.get("dID").toString());
                DepartmentNametv.setText(dmap.get("dName").toString());
                // Clearing the category first means a category of the previous department cannot
                // go to the next screen while the new list loads.
                CategoryIDtv.setText("");
                CategoryNametv.setText("");
                // Built from an empty array, so the category list has no items until cHandler
                // fills it.
                FillCategoryData(new String[0]);
                // Categories are fetched on a new worker for each department chosen.
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn mDataReturn = new DataReturn();
                        // For example, department "3" gives "SelectCategoryByDepartmentID/3". A
                        // null result leaves the category spinner empty.
                        String[] str = mDataReturn.ReturnData("SelectCategoryByDepartmentID/" + DepartmentIDtv.getText().toString());
                        if (str != null) {
                            // Sent to cHandler, so FillCategoryData runs on the UI thread.
                            Message msg = cHandler.obtainMessage();
                            msg.obj = str;
                            cHandler.sendMessage(msg);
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

        final Spinner cs = (Spinner) findViewById(R.id.CategorySP);
        cs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Map<String, Object> cmap = (Map<String, Object>) cs.getItemAtPosition(i);
                // Writing the category id is what lets the button go on.
                CategoryIDtv.setText(cmap.get("cID").toString());
                CategoryNametv.setText(cmap.get("cName").toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Button PictureBT = (Button) findViewById(R.id.PictureBT);
        PictureBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The values are read at click time, so they reflect the latest selections.
                String DepartmentID = DepartmentIDtv.getText().toString();
                String DepartmentName = DepartmentNametv.getText().toString();
                String CategoryID = CategoryIDtv.getText().toString();
                String CategoryName = CategoryNametv.getText().toString();
                // Both ids must be non-empty; names are not checked. A chosen department whose
                // category list came back empty leaves CategoryID as "" and gets the toast.
                if (!(DepartmentID.equals("")) && !(CategoryID.equals(""))) {
                    // All four values go to the picture screen as extras under the same names.
                    Intent intent = new Intent(PromoterSelectCategory.this, PromoterAddStorePicture2.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("DepartmentID", DepartmentID);
                    bundle.putString("DepartmentName", DepartmentName);
                    bundle.putString("CategoryID", CategoryID);
                    bundle.putString("CategoryName", CategoryName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(PromoterSelectCategory.this, "请您选择完整的信息!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void finish() {
        super.finish();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
        // Interrupts the held worker and drops it, so a later department change starts afresh.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        // Returning true lets the inflated app_menu show.
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu mAppMenu = new AppMenu();
        // Each item is handled by AppMenu.ShowMenu; true tells Android it was consumed.
        mAppMenu.ShowMenu(this, item);
        return true;
    }
}
