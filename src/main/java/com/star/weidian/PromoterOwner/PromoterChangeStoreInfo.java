/*
 * Lets a promoter edit a store's name, phone, owner mobile, two addresses, shop hours and
 * description. On create, a worker fetches the current values by StoreID and sends them in a
 * Bundle to handler, which fills the fields on the main thread. The button requires all seven
 * fields non-empty, then a worker checks the promoter name through PromoterAccess, submits the
 * URI-encoded values and opens PromoterChangeStore. Toast-showing workers keep their Looper
 * through holdLooper until onDestroy quits it.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.star.weidian.Login.PromoterAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class PromoterChangeStoreInfo extends Activity {
    /**
     * Loopers of submit threads still inside loop(); the list's monitor also guards destroyed.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    private boolean destroyed = false;

    //工作线程的Looper留到界面销毁时退出，其中的Toast才能显示
    private void holdLooper() {
        // Called after Looper.prepare(). Because destroyed is checked and the Looper stored under
        // the same lock, a thread arriving after onDestroy quits at once instead of looping
        // forever.
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    /**
     * Reassigned by each worker start, so onStop can reach only the latest one.
     */
    Thread thread;
    /**
     * Created in onCreate on the main thread before the fetch worker starts, so the worker always
     * finds it set.
     */
    Handler handler;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    private void initTopBar() {
        // Left logo button closes the screen; right overflow button opens ReturnPromoterCenter.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("更改商店信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PromoterChangeStoreInfo.this, ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mContentView = mInflater.inflate(R.layout.promoterowner_change_store_info, null);
        ButterKnife.bind(this, mContentView);
        initTopBar();
        setContentView(mContentView);

        LoginVerify loginverify = new LoginVerify();
        loginverify.PromoterLoginVerify(this);

        // The extras must carry StoreName and StoreID; StoreID is shown, used for the fetch and
        // appended to the submit path.
        Bundle bundle = this.getIntent().getExtras();
        final String StoreName = bundle.getString("StoreName");
        final String StoreID = bundle.getString("StoreID");
        TextView StoreIDtv = (TextView) PromoterChangeStoreInfo.this.findViewById(R.id.StoreIDTV);
        StoreIDtv.setText(StoreID);
        final EditText StoreNameET = (EditText) PromoterChangeStoreInfo.this.findViewById(R.id.StoreNameET);
        final EditText StorePhoneET = (EditText) PromoterChangeStoreInfo.this.findViewById(R.id.StorePhoneET);
        final EditText OwnerMobileET = (EditText) PromoterChangeStoreInfo.this.findViewById(R.id.OwnerMobileET);
        final EditText SignAddressET = (EditText) PromoterChangeStoreInfo.this.findViewById(R.id.SignAddressET);
        final EditText RegisterAddressET = (EditText) PromoterChangeStoreInfo.this.findViewById(R.id.RegisterAddressET);
        final TextView ShopHoursET = (TextView) PromoterChangeStoreInfo.this.findViewById(R.id.ShopHoursET);
        final TextView DescriptionET = (TextView) PromoterChangeStoreInfo.this.findViewById(R.id.DescriptionET);
        // Copies the fetched values from the message Bundle into the fields; the keys match the
        // ones the fetch worker writes.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                StoreNameET.setText(msg.getData().getString("StoreName"));
                StorePhoneET.setText(msg.getData().getString("Phone"));
                OwnerMobileET.setText(msg.getData().getString("Mobile"));
                SignAddressET.setText(msg.getData().getString("SignAddress"));
                RegisterAddressET.setText(msg.getData().getString("RegistAddress"));
                ShopHoursET.setText(msg.getData().getString("ShopHours"));
                DescriptionET.setText(msg.getData().getString("Description"));
            }
        };
        final GetNetState ns = new GetNetState();
        // With no connection the fields stay empty, so the button's check fails until the user
        // types every value.
        if (ns.IsConnected(PromoterChangeStoreInfo.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn datareturn = new DataReturn();
                    // The reply is read by position, so it needs at least seven entries in the
                    // order used below.
                    String[] StoreInfoList = datareturn.ReturnData("GetStoreInfoByStoreID201801/" + StoreID);
                    if (StoreInfoList != null) {
                        Message m = handler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("StoreName", StoreInfoList[0]);
                        b.putString("Phone", StoreInfoList[1]);
                        b.putString("Mobile", StoreInfoList[2]);
                        b.putString("SignAddress", StoreInfoList[3]);
                        b.putString("RegistAddress", StoreInfoList[4]);
                        b.putString("ShopHours", StoreInfoList[5]);
                        b.putString("Description", StoreInfoList[6]);
                        m.setData(b);
                        handler.sendMessage(m);
                    }
                    // Quitting before loop() lets loop() return at once, ending this worker after
                    // it posts.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(PromoterChangeStoreInfo.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        // The promoter name is read once here and reused for every submit.
        SharedPreferences pre = getSharedPreferences("PromoterName", MODE_PRIVATE);
        final String PromoterName = pre.getString("PromoterName", "");
        Button ModifyBT = (Button) PromoterChangeStoreInfo.this.findViewById(R.id.ModifyBT);
        ModifyBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed, so a field holding only spaces counts as empty in the check
                // below.
                final String StoreName2 = StoreNameET.getText().toString().trim();
                final String StorePhone = StorePhoneET.getText().toString().trim();
                final String OwnerMobile = OwnerMobileET.getText().toString().trim();
                final String SignAddress = SignAddressET.getText().toString().trim();
                final String RegisterAddress = RegisterAddressET.getText().toString().trim();
                final String ShopHours = ShopHoursET.getText().toString().trim();
                final String Description = DescriptionET.getText().toString().trim();
                if (StoreName2.equals("") || StorePhone.equals("") || OwnerMobile.equals("")
                        || SignAddress.equals("") || RegisterAddress.equals("") || ShopHours.equals("") || Description.equals("")) {
                    Toast.makeText(PromoterChangeStoreInfo.this, "请您输入完整的信息!", Toast.LENGTH_SHORT).show();
                } else {
                    if (ns.IsConnected(PromoterChangeStoreInfo.this)) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Keeps this thread's Looper alive until onDestroy, so the Toasts
                                // shown from it can display.
                                Looper.prepare();
                                holdLooper();
                                PromoterAccess promoterAccess = new PromoterAccess();
                                if (promoterAccess.PromoterAccessByName(PromoterName)) {
                                    DataSubmit datasubmit = new DataSubmit();
                                    // Uri.encode keeps slashes and spaces inside a value from
                                    // splitting the path, e.g. "A/B Shop" becomes "A%2FB%20Shop";
                                    // StoreID is the last segment.
                                    datasubmit.SubmitData("ProChangeStoreInfo/" + Uri.encode(StoreName2) + "/" + Uri.encode(StorePhone) + "/" + Uri.encode(OwnerMobile) + "/" + Uri.encode(SignAddress) + "/" + Uri.encode(RegisterAddress) + "/" + Uri.encode(ShopHours) + "/" + Uri.encode(Description) + "/" + Uri.encode(StoreID));
                                    Toast.makeText(PromoterChangeStoreInfo.this, "恭喜您，修改商店信息成功！", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(PromoterChangeStoreInfo.this, PromoterChangeStore.class);
                                    Bundle Store = new Bundle();
                                    Store.putString("StoreID", StoreID);
                                    // Passes the store name received in the intent, not the edited
                                    // one.
                                    Store.putString("StoreName", StoreName);
                                    intent.putExtras(Store);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(PromoterChangeStoreInfo.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                }
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(PromoterChangeStoreInfo.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Marks the screen destroyed and quits each held Looper under holdLooper's lock, so
        // waiting submit threads leave loop() and end.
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
        // Each item is passed to AppMenu.ShowMenu, and true marks it handled.
        AppMenu menu = new AppMenu();
        menu.ShowMenu(this, item);
        return true;
    }
}
