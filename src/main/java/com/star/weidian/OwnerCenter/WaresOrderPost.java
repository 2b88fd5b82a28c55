/*
 * Shows the mailing and payment details for one order. onCreate reads OrderID and WaresName from
 * the intent extras. If the network check passes, it starts two worker threads, and each one
 * checks the stored member ID and fetches a string array from the server: one array holds the
 * delivery address and contact, the other holds the delivery tool, fee and payment. Each worker
 * packs its array into a Bundle and posts it to its own main-thread Handler, which fills the
 * matching TextViews. The workers keep their Loopers running until onDestroy quits them.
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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

public class WaresOrderPost extends Activity {

    /**
     * Both handlers are created in onCreate on the main thread, so handleMessage runs there.
     * handler gets the address fields and handler2 gets the tool and payment fields. Both must be
     * assigned before the workers start, because the workers call obtainMessage on them.
     */
    Handler handler,handler2;

    /**
     * Holds the worker started most recently. After onCreate that is the second worker, and it is
     * the one onStop interrupts.
     */
    Thread thread;

    /**
     * Each Looper is written on its own worker thread and read in onDestroy on the main thread,
     * hence volatile. Quitting a Looper lets its Looper.loop return so the worker can end.
     */
    volatile Looper looper,looper2;

    /**
     * The left logo button finishes this screen, and the right overflow button opens ReturnCenter
     * on top of it.
     */
    private void initTopBar() {

        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("订单邮递");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaresOrderPost.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏

        // The root must be inflated and bound before initTopBar runs, because initTopBar uses
        // mTopBar, which ButterKnife fills from this root.
        View root = LayoutInflater.from(this).inflate(R.layout.ownercenter_wares_order_post, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(WaresOrderPost.this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // OrderID is final because both workers use it to build their request paths.
        final String OrderID = bundle.getString("OrderID");
        TextView OrderIDtv = (TextView) this.findViewById(R.id.OrderIDTV);
        OrderIDtv.setText(OrderID);
        String WaresName = bundle.getString("WaresName");
        TextView WaresNametv = (TextView) this.findViewById(R.id.WaresNameTV);
        WaresNametv.setText(WaresName);

        final TextView IsPosttv = (TextView) this.findViewById(R.id.IsPostTV);
        final TextView PostNametv = (TextView) this.findViewById(R.id.PostNameTV);
        final TextView Addresstv = (TextView) this.findViewById(R.id.AddressTV);
        final TextView SignAddresstv = (TextView) this.findViewById(R.id.SignAddressTV);
        final TextView RegisterAddresstv = (TextView) this.findViewById(R.id.RegisterAddressTV);
        final TextView Longitudetv = (TextView) this.findViewById(R.id.LongitudeTV);
        final TextView Latitudetv = (TextView) this.findViewById(R.id.LatitudeTV);
        final TextView RealNametv = (TextView) this.findViewById(R.id.RealNameTV);
        final TextView Mobiletv = (TextView) this.findViewById(R.id.MobileTV);
        final TextView Phonetv = (TextView) this.findViewById(R.id.PhoneTV);
        final TextView Remarktv = (TextView) this.findViewById(R.id.RemarkTV);
        // IsPost "1" shows 是 and "0" shows 否. Any other value is shown as received.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msgobj){
                super.handleMessage(msgobj);
                if(msgobj.getData().getString("IsPost").equals("1"))
                {
                    IsPosttv.setText("是");
                }
                else if(msgobj.getData().getString("IsPost").equals("0"))
                {
                    IsPosttv.setText("否");
                }
                else
                {
                    IsPosttv.setText(msgobj.getData().getString("IsPost"));
                }
                PostNametv.setText(msgobj.getData().getString("PostName"));
                // The province, city and town names are joined into one line with no separator.
                Addresstv.setText(msgobj.getData().getString("ProvinceName") + msgobj.getData().getString("CityName") + msgobj.getData().getString("TownName"));
                SignAddresstv.setText(msgobj.getData().getString("SignAddress"));
                RegisterAddresstv.setText(msgobj.getData().getString("RegisterAddress"));
                Longitudetv.setText(msgobj.getData().getString("Longitude"));
                Latitudetv.setText(msgobj.getData().getString("Latitude"));
                RealNametv.setText(msgobj.getData().getString("RealName"));
                Mobiletv.setText(msgobj.getData().getString("Mobile"));
                Phonetv.setText(msgobj.getData().getString("Phone"));
                Remarktv.setText(msgobj.getData().getString("Remark"));
            }
        };

        final TextView PostTooltv = (TextView) this.findViewById(R.id.PostToolTV);
        final TextView PostDistancetv = (TextView) this.findViewById(R.id.PostDistanceTV);
        final TextView PostTimetv = (TextView) this.findViewById(R.id.PostTimeTV);
        final TextView PostFeetv = (TextView) this.findViewById(R.id.PostFeeTV);
        final TextView IsPaytv = (TextView) this.findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv = (TextView) this.findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv = (TextView) this.findViewById(R.id.PayTimeTV);
        handler2 = new Handler(){
            @Override
            public void handleMessage(Message msgobj){
                super.handleMessage(msgobj);
                PostTooltv.setText(msgobj.getData().getString("PostTool"));
                PostDistancetv.setText(msgobj.getData().getString("PostDistance"));
                PostTimetv.setText(msgobj.getData().getString("PostTime"));
                PostFeetv.setText(msgobj.getData().getString("PostFee"));
                // IsPay follows the same rule as IsPost: "1" shows 是, "0" shows 否, and any other
                // value is shown as received.
                if(msgobj.getData().getString("IsPay").equals("1"))
                {
                    IsPaytv.setText("是");
                }
                else if(msgobj.getData().getString("IsPay").equals("0"))
                {
                    IsPaytv.setText("否");
                }
                else
                {
                    IsPaytv.setText(msgobj.getData().getString("IsPay"));
                }
                PayOrderIDtv.setText(msgobj.getData().getString("PayOrderID"));
                PayTimetv.setText(msgobj.getData().getString("PayTime"));
            }
        };

        // MemberID comes from the preferences file of the same name and defaults to an empty
        // string when absent. Both workers pass it to MemberAccessByID.
        SharedPreferences sharedPreferences = getSharedPreferences("MemberID", MODE_PRIVATE);
        final String MemberID = sharedPreferences.getString("MemberID", "");

        GetNetState getNetState = new GetNetState();
        Boolean NetState = getNetState.IsConnected(WaresOrderPost.this);
        if(NetState==true){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A Looper on this worker lets Toast.makeText be called off the main thread.
                    // Looper.loop at the end then keeps the thread alive to show those toasts
                    // until onDestroy quits looper.
                    Looper.prepare();
                    looper = Looper.myLooper();
                    MemberAccess memberAccess = new MemberAccess();
                    Boolean isAccess = memberAccess.MemberAccessByID(MemberID);
                    // If the member ID is rejected, nothing is fetched and an expired-user toast
                    // is shown instead.
                    if(isAccess==true)
                    {
                        DataReturn dataReturn = new DataReturn();
                        String[] ReturnPostInfo = dataReturn.ReturnData("GetPostInfoByOrderID/" + OrderID);
                        // The reply needs at least 13 entries, indices 0 to 12, in this order:
                        // IsPost, post name, province, city, town, sign address, register address,
                        // longitude, latitude, real name, mobile, phone and remark. A null or
                        // shorter reply shows the no-mailing-info toast instead.
                        if (ReturnPostInfo != null&&ReturnPostInfo.length>12) {
                            Message msgobj = handler.obtainMessage();
                            Bundle data = new Bundle();
                            data.putString("IsPost", ReturnPostInfo[0]);
                            data.putString("PostName", ReturnPostInfo[1]);
                            data.putString("ProvinceName", ReturnPostInfo[2]);
                            data.putString("CityName", ReturnPostInfo[3]);
                            data.putString("TownName", ReturnPostInfo[4]);
                            data.putString("SignAddress", ReturnPostInfo[5]);
                            data.putString("RegisterAddress", ReturnPostInfo[6]);
                            data.putString("Longitude", ReturnPostInfo[7]);
                            data.putString("Latitude", ReturnPostInfo[8]);
                            data.putString("RealName", ReturnPostInfo[9]);
                            data.putString("Mobile", ReturnPostInfo[10]);
                            data.putString("Phone", ReturnPostInfo[11]);
                            data.putString("Remark", ReturnPostInfo[12]);
                            msgobj.setData(data);
                            handler.sendMessage(msgobj);
                        }

                        else
                        {
                            Toast.makeText(WaresOrderPost.this, "该订单没有邮寄信息！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(WaresOrderPost.this, "用户名已失效！", Toast.LENGTH_SHORT).show();
                    }
                    Looper.loop();
                }
            });
            thread.start();

            // The same thread field is reused here, so after this line it no longer points to the
            // first worker.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    looper2 = Looper.myLooper();
                    MemberAccess memberAccess = new MemberAccess();
                    Boolean isAccess = memberAccess.MemberAccessByID(MemberID);
                    if(isAccess==true)
                    {
                        DataReturn dataReturn = new DataReturn();
                        String[] ReturnPostTool = dataReturn.ReturnData("GetPostToolByOrderID/" + OrderID);
                        // The reply needs at least 7 entries, indices 0 to 6, in this order: post
                        // tool, distance, time, fee, IsPay flag, pay order ID and pay time.
                        if (ReturnPostTool != null&&ReturnPostTool.length>6) {
                            Message msgobj = handler2.obtainMessage();
                            Bundle data = new Bundle();
                            data.putString("PostTool", ReturnPostTool[0]);
                            data.putString("PostDistance", ReturnPostTool[1]);
                            data.putString("PostTime", ReturnPostTool[2]);
                            data.putString("PostFee", ReturnPostTool[3]);
                            data.putString("IsPay", ReturnPostTool[4]);
                            data.putString("PayOrderID", ReturnPostTool[5]);
                            data.putString("PayTime", ReturnPostTool[6]);
                            msgobj.setData(data);
                            handler2.sendMessage(msgobj);
                        }

                        else
                        {
                            Toast.makeText(WaresOrderPost.this, "该订单没有邮寄信息！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(WaresOrderPost.this, "用户名已失效！", Toast.LENGTH_SHORT).show();
                    }
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            // When there is no network, no worker starts and the detail fields are never filled.
            Toast.makeText(WaresOrderPost.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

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
        // Interrupting does not end Looper.loop. The worker loops end only when onDestroy calls
        // quit on their Loopers.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Each looper is null until its worker reaches Looper.myLooper, so each one is checked
        // before quit.
        if (looper != null) {
            looper.quit();
        }
        if (looper2 != null) {
            looper2.quit();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {// 设置菜单
        // Inflates the shared app_menu. Returning true makes the menu appear.
        MenuInflater menuInflater = new MenuInflater(WaresOrderPost.this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        AppMenu appMenu = new AppMenu();
        // Every item is passed to AppMenu.ShowMenu and reported as handled by returning true.
        appMenu.ShowMenu(WaresOrderPost.this ,item);
        return true;
    }
}
