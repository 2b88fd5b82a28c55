/*
 * Shows one delivery point's details and leads to screens that change or delete it. onCreate takes
 * the point ID from the intent extras, then on a worker thread checks the saved member ID through
 * MemberAccess and fetches the details, which a main-thread handler writes into the text views.
 * The worker keeps its looper running, registered through holdLooper, until onDestroy quits it.
 * The change and delete buttons pass on the ID and name shown at click time.
 */
package com.star.weidian.ShopperCenter;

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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class MyPostDetail extends Activity {

    QMUITopBarLayout mTopBar;
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("配送详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MyPostDetail.this, ReturnCenter.class);
                startActivity(in);
            }
        });
    }

    Thread thread;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View root = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_post_detail, null);
        ButterKnife.bind(this,root);
        initTopBar();//实例化TopBar
        setContentView(root);

        LoginVerify Verify = new LoginVerify();
        Verify.MemberLoginVerify(this);

        Bundle Info = this.getIntent().getExtras();
        // The intent must carry extras with PostID; getExtras returns null when there are none.
        final String PostID = Info.getString("PostID");//获取配送点ID

        final TextView idtv = (TextView)findViewById(R.id.PostIDTV);
        idtv.setText(PostID);

        final TextView PostNametv = (TextView)findViewById(R.id.PostNameTV);
        final TextView Addresstv = (TextView)findViewById(R.id.AddressTV);
        final TextView SignAddresstv = (TextView)findViewById(R.id.SignAddressTV);
        final TextView RegisterAddresstv = (TextView)findViewById(R.id.RegisterAddressTV);
        final TextView Longitudetv = (TextView)findViewById(R.id.LongitudeTV);
        final TextView Latitudetv = (TextView)findViewById(R.id.LatitudeTV);
        final TextView RealNametv = (TextView)findViewById(R.id.RealNameTV);
        final TextView Mobiletv = (TextView)findViewById(R.id.MobileTV);
        final TextView Phonetv = (TextView)findViewById(R.id.PhoneTV);

        // Built on the main thread before the worker starts, so the worker never sees it null and
        // its setText calls run on the UI thread. The three region names are joined with no
        // separator.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PostNametv.setText(msg.getData().getString("PostName"));//配送点名
                String ProvinceName = msg.getData().getString("ProvinceName");//配送点所在省
                String CityName = msg.getData().getString("CityName");//配送点所在市
                String TownName = msg.getData().getString("TownName");//配送点所在区
                Addresstv.setText(ProvinceName + CityName + TownName);//配送点所在省市区

                SignAddresstv.setText(msg.getData().getString("SignAddress"));//配送点说明地址
                RegisterAddresstv.setText(msg.getData().getString("RegisterAddress"));//位置
                Longitudetv.setText(msg.getData().getString("Longitude"));//经度
                Latitudetv.setText(msg.getData().getString("Latitude"));//纬度
                RealNametv.setText(msg.getData().getString("RealName"));//姓名
                Mobiletv.setText(msg.getData().getString("Mobile"));//手机
                Phonetv.setText(msg.getData().getString("Phone"));//电话
            }
        };
        SharedPreferences EmailPreference = getSharedPreferences("MemberID", MODE_PRIVATE);//获取当前用户已保存的个人档案信息
        // An empty string when no member ID is saved; it is still passed to MemberAccessByID.
        final String MemberID = EmailPreference.getString("MemberID","");
        GetNetState NetState = new GetNetState();
        boolean IsConnected = NetState.IsConnected(this);
        if (IsConnected)
        {
            thread = new Thread(new Runnable() {
                public void run() {
                    // A looper is needed because the denied-member branch shows a Toast from this
                    // worker thread.
                    Looper.prepare();
                    MemberAccess Access = new MemberAccess();
                    // Details are fetched only when MemberAccess accepts the ID.
                    boolean IsAccess = Access.MemberAccessByID(MemberID);
                    if (IsAccess)
                    {
                        DataReturn Data = new DataReturn();
                        // The result is positional, with 11 fields in the order of the keys below.
                        // A null or shorter reply is dropped, and the views keep their layout text.
                        String[] Result = Data.ReturnData("GetPostDetailByPostID/" + PostID);
                        if (Result == null || Result.length < 11)
                        {
                            return;
                        }
                        Message mes = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("PostName", Result[0]);//配送点名
                        bundle.putString("ProvinceName",Result[1]);//配送点所在省
                        bundle.putString("CityName", Result[2]);//配送点所在市
                        bundle.putString("TownName", Result[3]);//配送点所在区
                        bundle.putString("SignAddress", Result[4]);//配送点说明地址
                        bundle.putString("RegisterAddress", Result[5]);//位置
                        bundle.putString("Longitude", Result[6]);//经度
                        bundle.putString("Latitude", Result[7]);//纬度
                        bundle.putString("RealName", Result[8]);//姓名
                        bundle.putString("Mobile", Result[9]);//手机
                        bundle.putString("Phone", Result[10]);//电话
                        mes.setData(bundle);
                        handler.sendMessage(mes);
                    }
                    else
                    {
                        Toast.makeText(MyPostDetail.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                    }
                    // The looper keeps running so the Toast can show; holdLooper lets onDestroy
                    // stop it. The early return above skips this, and that thread simply ends.
                    holdLooper();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        Button DeletePostBT = (Button)findViewById(R.id.DeletePostBT);
        DeletePostBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MyPostDetail.this, DeletePost.class);
                Bundle Info = new Bundle();
                // Sends the ID and name as displayed; if the details have not arrived yet, the
                // name is the layout's initial text.
                Info.putString("PostID",idtv.getText().toString());
                Info.putString("PostName",PostNametv.getText().toString());
                in.putExtras(Info);
                startActivity(in);
            }
        });
        Button ChangePostBT = (Button)findViewById(R.id.ChangePostBT);
        ChangePostBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MyPostDetail.this, ChangePost.class);
                Bundle Info = new Bundle();
                Info.putString("PostID",idtv.getText().toString());
                Info.putString("PostName",PostNametv.getText().toString());
                in.putExtras(Info);
                startActivity(in);
            }
        });
    }

    /**
     * Assigned in onCreate and used only by the worker thread started there.
     */
    Handler handler;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater Menu = new MenuInflater(this);
        Menu.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu Menu = new AppMenu();
        Menu.ShowMenu(this,item);
        return true;
    }

    /**
     * Loopers of worker threads still running; this list and destroyed are guarded by the list's
     * own lock.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    private boolean destroyed = false;

    /**
     * Must be called on the worker thread after Looper.prepare. If onDestroy already ran, the
     * looper is quit at once so the following loop() returns; otherwise it is kept for onDestroy
     * to quit.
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
        // Setting destroyed under the same lock closes the race with holdLooper: a worker arriving
        // later quits its own looper instead of joining a list nobody will clear again.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
}
