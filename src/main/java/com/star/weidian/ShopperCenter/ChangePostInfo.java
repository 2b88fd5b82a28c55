/*
 * Edits the stored information of one delivery point, identified by the PostID and PostName
 * extras. On open, a worker thread checks the stored member ID, fetches nine fields for the point
 * and posts them to a main-thread handler. The handler fills the address label and six edit
 * fields. The change button requires all six fields to be non-empty, rechecks the network and
 * starts a second worker that checks the stored member name and submits the fields. On "OK" it
 * reopens ChangePost with the new name. Both workers keep their Looper running after their work
 * and register it through holdLooper, so onDestroy can quit them.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.Context;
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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class ChangePostInfo extends Activity {
    @BindView(R.id.topbar)

    QMUITopBarLayout mTopBar;
    /**
     * Only the latest worker is held; each start overwrites it.
     */
    Thread thread = null;
    /**
     * Assigned in onCreate on the main thread, so the field updates in handleMessage run on the UI
     * thread.
     */
    Handler handler = null;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改配送信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChangePostInfo.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        View root = LayoutInflater.from(this).inflate(R.layout.shoppercenter_change_post_info, null);
        // Fills mTopBar through ChangePostInfo_ViewBinding; initTopBar depends on this having
        // happened.
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(ChangePostInfo.this);
        Bundle extras = this.getIntent().getExtras();
        final String PostID = extras.getString("PostID");
        final String PostName = extras.getString("PostName");
        TextView PostNameTV = (TextView) ChangePostInfo.this.findViewById(R.id.PostNameTV);
        PostNameTV.setText(PostName);
        final TextView AddressTV = (TextView) this.findViewById(R.id.AddressTV);
        final EditText PostNameET = (EditText) this.findViewById(R.id.PostNameET);
        final EditText SignAddressET = (EditText) this.findViewById(R.id.SignAddressET);
        final EditText RegisterAddressET = (EditText) this.findViewById(R.id.RegisterAddressET);
        final EditText RealNameET = (EditText) this.findViewById(R.id.RealNameET);
        final EditText MobileET = (EditText) this.findViewById(R.id.MobileET);
        final EditText PhoneET = (EditText) this.findViewById(R.id.PhoneET);
        // Receives the nine fetched fields; its keys must match the ones the fetch worker writes.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String ProvinceName = msg.getData().getString("ProvinceName");
                String CityName = msg.getData().getString("CityName");
                String TownName = msg.getData().getString("TownName");
                // The three place names are joined with no separator, so "A", "B" and "C" show as
                // "ABC".
                AddressTV.setText(ProvinceName + CityName + TownName);
                PostNameET.setText(msg.getData().getString("PostName"));
                SignAddressET.setText(msg.getData().getString("SignAddress"));
                RegisterAddressET.setText(msg.getData().getString("RegisterAddress"));
                RealNameET.setText(msg.getData().getString("RealName"));
                MobileET.setText(msg.getData().getString("Mobile"));
                PhoneET.setText(msg.getData().getString("Phone"));
            }
        };
        SharedPreferences sharedPreferences = getSharedPreferences("MemberID", Context.MODE_PRIVATE);
        // Defaults to an empty ID when nothing is stored, and it is checked by MemberAccessByID
        // before any fetch.
        final String MemberID = sharedPreferences.getString("MemberID", "");
        GetNetState getnetstate = new GetNetState();
        if (getnetstate.IsConnected(ChangePostInfo.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A Looper is prepared so the worker thread can show the expiry toast below.
                    Looper.prepare();
                    MemberAccess memberaccess = new MemberAccess();
                    if (memberaccess.MemberAccessByID(MemberID)) {
                        DataReturn datareturn = new DataReturn();
                        // The reply array is read by position: 0 is the name, 1 to 3 are province,
                        // city and town, 4 is the sign address, 5 the register address, 6 the real
                        // name, 7 the mobile and 8 the phone.
                        String[] PostInfo = datareturn.ReturnData("GetPostInfoByPostID" + "/" + PostID);
                        // On a null reply nothing is posted and the fields keep their layout
                        // contents.
                        if (PostInfo != null) {
                            Message msg = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("PostName", PostInfo[0]);
                            bundle.putString("ProvinceName", PostInfo[1]);
                            bundle.putString("CityName", PostInfo[2]);
                            bundle.putString("TownName", PostInfo[3]);
                            bundle.putString("SignAddress", PostInfo[4]);
                            bundle.putString("RegisterAddress", PostInfo[5]);
                            bundle.putString("RealName", PostInfo[6]);
                            bundle.putString("Mobile", PostInfo[7]);
                            bundle.putString("Phone", PostInfo[8]);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    } else {
                        Toast.makeText(ChangePostInfo.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                    }
                    // Registers this Looper so onDestroy can quit it; loop() keeps the thread
                    // alive so the toast can show.
                    holdLooper();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        final Button ChangeButton = (Button) ChangePostInfo.this.findViewById(R.id.ChangePostBT);
        ChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local shadows the PostName extra, so the edited name is what gets submitted
                // and forwarded to ChangePost.
                final String PostName = PostNameET.getText().toString().trim();
                final String SignAddress = SignAddressET.getText().toString().trim();
                final String RegisterAddress = RegisterAddressET.getText().toString().trim();
                final String RealName = RealNameET.getText().toString().trim();
                final String PostMobile = MobileET.getText().toString().trim();
                final String PostPhone = PhoneET.getText().toString().trim();
                // All six trimmed values must be non-empty; one blank field blocks the whole
                // submit.
                if (!PostName.equals("") && !SignAddress.equals("") && !RegisterAddress.equals("") && !RealName.equals("") && !PostMobile.equals("") && !PostPhone.equals("")) {
                    // Connectivity is checked again at click time because it may have changed
                    // since onCreate.
                    GetNetState getnetstate = new GetNetState();
                    if (getnetstate.IsConnected(ChangePostInfo.this)) {
                        Toast.makeText(ChangePostInfo.this, "正在更改信息，请稍候...", Toast.LENGTH_SHORT).show();
                        // Made unclickable so the same change cannot be sent twice while the
                        // worker runs.
                        ChangeButton.setClickable(false);
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                SharedPreferences sharedPreferences = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
                                String MemberName = sharedPreferences.getString("MemberName", "");
                                MemberAccess memberaccess = new MemberAccess();
                                if (memberaccess.MemberAccessByName(MemberName)) {
                                    DataSubmit submit = new DataSubmit();
                                    String back;
                                    // Six fields, each Uri.encode'd, are sent in a fixed order,
                                    // followed by the raw PostID. For example, name "A B" and ID 5
                                    // give a path beginning with "ChangePostInfoByPostID/A%20B/"
                                    // and ending with "/5". The server reads the fields by
                                    // position, so the order must not change.
                                    back = submit.SubmitData("ChangePostInfoByPostID" + "/" + Uri.encode(PostName) + "/" + Uri.encode(SignAddress) + "/" + Uri.encode(RegisterAddress) + "/" + Uri.encode(RealName) + "/" + Uri.encode(PostMobile) + "/" + Uri.encode(PostPhone) + "/" + PostID);
                                    if (back.equals("OK")) {
                                        Toast.makeText(ChangePostInfo.this, "恭喜您，更改配送信息成功！", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(ChangePostInfo.this, ChangePost.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("PostID", PostID);
                                        bundle.putString("PostName", PostName);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else if (back.equals("NO")) {
                                        Toast.makeText(ChangePostInfo.this, "很抱歉，更改配送信息失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(ChangePostInfo.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                }
                                holdLooper();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(ChangePostInfo.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ChangePostInfo.this, "请您输入完整的信息!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //加载menu文件到布局
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appmenu = new AppMenu();
        appmenu.ShowMenu(this, item);
        return true;
    }

    /**
     * Loopers of workers that are still looping, guarded with destroyed by this list's monitor.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    private boolean destroyed = false;

    /**
     * Quits the calling thread's Looper at once if the activity has already been destroyed;
     * otherwise keeps it for onDestroy.
     */
    private void holdLooper() {
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (loopers) {
            // Set under the same lock that holdLooper takes, so a worker that finishes later quits
            // itself instead of staying alive.
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
}
