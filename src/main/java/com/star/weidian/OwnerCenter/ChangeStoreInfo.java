/*
 * Loads a store's current details into seven input fields and lets the owner edit and submit them.
 * onCreate checks the login and creates handler, which fills the fields on the main thread. It
 * then starts a worker that checks the member and fetches the store info, packing it into a Bundle
 * for handler. The Modify button trims and checks all seven values, and its worker submits them,
 * shows a Toast and opens ChangeStore. The thread field, loopers and destroyed tie these workers
 * to onStop and onDestroy.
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
import android.widget.Button;
import android.widget.EditText;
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
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Change Store Info
 */
public class ChangeStoreInfo extends Activity {
    /**
     * Filled by ChangeStoreInfo_ViewBinding during ButterKnife.bind in onCreate, before initTopBar
     * uses it.
     */
    QMUITopBarLayout mTopBar;
    /**
     * Holds only the most recently started worker, either the load or the latest submit.
     */
    Thread thread;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Written by onDestroy and read by keepLooper, both under the loopers lock.
     */
    private boolean destroyed;

    /**
     * Called on a worker right before Looper.loop(). It registers the worker's looper for
     * onDestroy to quit, or quits it at once when the screen is already destroyed, so the loop()
     * returns at once.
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
                finish();
            }
        });
        // Center Title
        mTopBar.setTitle("更改商店信息");
        // Right Button
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ChangeStoreInfo.this, ReturnCenter.class);
                startActivity(i);
            }
        });
    }

    /**
     * Handler
     */
    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式
        QMUIStatusBarHelper.translucent(this);
        // 将TopBar嵌入到ContentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_store_info, null);
        // Must run before initTopBar, which uses the mTopBar it binds.
        ButterKnife.bind(this, contentView);
        // 设置TopBat
        initTopBar();
        setContentView(contentView);

        // 登录验证
        LoginVerify lv = new LoginVerify();
        lv.MemberLoginVerify(ChangeStoreInfo.this);

        // 获取商店名称、编号
        Bundle sID = this.getIntent().getExtras();
        final String StoreName = sID.getString("StoreName");
        // StoreID is shown on screen and used by both the load and the submit workers.
        final String StoreID = sID.getString("StoreID");
        final TextView StoreIDTV = (TextView) findViewById(R.id.StoreIDTV);
        StoreIDTV.setText(StoreID);
        //Change
        final EditText et1 = (EditText) findViewById(R.id.StoreNameET);
        final EditText et2 = (EditText) findViewById(R.id.StorePhoneET);
        final EditText et3 = (EditText) findViewById(R.id.OwnerMobileET);
        final EditText et4 = (EditText) findViewById(R.id.SignAddressET);
        final EditText et5 = (EditText) findViewById(R.id.RegisterAddressET);
        final TextView et6 = (TextView) findViewById(R.id.ShopHoursET);
        final TextView et7 = (TextView) findViewById(R.id.DescriptionET);

        // 用返回的商店信息填充输入框
        handler = new Handler() {
            // This handler is built in onCreate on the main thread, so the fields are set there.
            // It must be assigned before the load worker starts, because the worker reads the
            // field. A missing key sets null text.
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                et1.setText(msg.getData().getString("StoreName"));
                et2.setText(msg.getData().getString("Phone"));
                et3.setText(msg.getData().getString("Mobile"));
                et4.setText(msg.getData().getString("SignAddress"));
                et5.setText(msg.getData().getString("RegistAddress"));
                et6.setText(msg.getData().getString("ShopHours"));
                et7.setText(msg.getData().getString("Description"));
            }

            ;
        };

        //获取用户名
        SharedPreferences sP = getSharedPreferences("MemberName", MODE_PRIVATE);
        // Falls back to an empty name when none was stored.
        final String MemberName = sP.getString("MemberName", "");

        // 网络访问
        final GetNetState ns = new GetNetState();
        if (ns.IsConnected(ChangeStoreInfo.this)) {
            // Checks the member, then fetches the store info off the main thread. The looper lets
            // the failure Toast show, and keepLooper with loop() keeps the thread alive until
            // onDestroy.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    MemberAccess ma = new MemberAccess();
                    if (ma.MemberAccessByName(MemberName)) {
                        DataReturn DR = new DataReturn();
                        // For store 7 this requests GetStoreInfoByStoreID201801/7.
                        String[] SIP = DR.ReturnData("GetStoreInfoByStoreID201801/" + StoreID);
                        Message msg = handler.obtainMessage();
                        Bundle data = new Bundle();
                        // Entries 0 to 6 map in order to the seven keys. These keys, including the
                        // spelling RegistAddress, must match the ones handleMessage reads.
                        data.putString("StoreName", SIP[0]);
                        data.putString("Phone", SIP[1]);
                        data.putString("Mobile", SIP[2]);
                        data.putString("SignAddress", SIP[3]);
                        data.putString("RegistAddress", SIP[4]);
                        data.putString("ShopHours", SIP[5]);
                        data.putString("Description", SIP[6]);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    } else {
                        Toast.makeText(ChangeStoreInfo.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                    }
                    keepLooper();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(ChangeStoreInfo.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //Button按钮
        final View.OnClickListener clickListener;
        Button ModifyBT = (Button) findViewById(R.id.ModifyBT);
        ModifyBT.setOnClickListener(clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so a field holding only spaces counts as empty.
                final String NewStoreName = et1.getText().toString().trim();
                final String StorePhone = et2.getText().toString().trim();
                final String OwnerMobile = et3.getText().toString().trim();
                final String SignAddress = et4.getText().toString().trim();
                final String RegisterAddress = et5.getText().toString().trim();
                final String ShopHours = et6.getText().toString().trim();
                final String Description = et7.getText().toString().trim();

                // 判断商店信息是否为空，并提交修改
                if (NewStoreName.equals("") || StorePhone.equals("") || OwnerMobile.equals("") || SignAddress.equals("") || RegisterAddress.equals("") || ShopHours.equals("") || Description.equals("")) {
                    // All seven values must be present before anything is sent.
                    Toast.makeText(ChangeStoreInfo.this, "请您输入完整的信息!", Toast.LENGTH_SHORT).show();
                } else {

                    // 网络访问
                    if (ns.IsConnected(ChangeStoreInfo.this)) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                DataSubmit Ds = new DataSubmit();
                                // Each value becomes one path segment, in this order: name A,
                                // phone 1, mobile 2, addresses X and Y, hours 9-5, description
                                // Nice and store 7 give ProChangeStoreInfo/A/1/2/X/Y/9-5/Nice/7.
                                Ds.SubmitData("ProChangeStoreInfo/" + NewStoreName + "/" + StorePhone + "/" + OwnerMobile + "/" + SignAddress + "/" + RegisterAddress + "/" + ShopHours + "/" + Description + "/" + StoreID);
                                Toast.makeText(ChangeStoreInfo.this, "恭喜您，修改商店信息成功！", Toast.LENGTH_LONG).show();
                                Intent i = new Intent(ChangeStoreInfo.this, ChangeStore.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("StoreID", StoreID);
                                // Passes the edited name, so ChangeStore receives the new
                                // StoreName along with StoreID.
                                bundle.putString("StoreName", NewStoreName);
                                i.putExtras(bundle);
                                startActivity(i);
                                // Register before looping so onDestroy can end this thread.
                                keepLooper();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(ChangeStoreInfo.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    // 生命周期函数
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
        // Interrupts only the worker last stored in thread.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the screen destroyed and quits every registered worker looper under the lock
        // keepLooper uses.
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
        am.ShowMenu(ChangeStoreInfo.this, item);
        return true;
    }
}
