/*
 * Shows the postal delivery and postage-payment details of one order and links to the screens that
 * add delivery info, pick a delivery tool or pay postage. onCreate takes OrderID and WaresName
 * from the launching intent. If the network is up, it starts two worker threads. Each worker
 * checks the stored MemberID, fetches a string array for the order and hands the values in a
 * Bundle to a Handler on the main thread, which fills the text views. The second worker also keeps
 * AmountTotal and WeightTotal for the tool-selection button. The workers keep their Loopers alive
 * until onDestroy quits them through the shared loopers list and destroyed flag.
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
import com.star.weidian.ShopperPost.SelectPostTool2;

import java.util.ArrayList;
import java.util.List;

public class MyOrderPost extends Activity {

    /**
     * Assigned by MyOrderPost_ViewBinding during ButterKnife.bind in onCreate, so it is null
     * before binding and initTopBar must run after it.
     */
    QMUITopBarLayout mTopBar;

    /**
     * The left logo button closes this screen and the right overflow button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyOrderPost.this.finish();
            }
        });
        mTopBar.setTitle("订单邮递");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent startBD=new Intent(MyOrderPost.this,ReturnCenter.class);
                        startActivity(startBD);
                    }
                });
    }

    /**
     * Both are created in onCreate on the main thread, so they attach to the main Looper and their
     * handleMessage runs where views may be changed. handler fills the delivery-address views and
     * handler2 fills the tool and payment views.
     */
    Handler handler,handler2;
    /**
     * Reassigned for each worker started in onCreate, so after onCreate it refers to the second
     * one; onStop interrupts that thread and clears the reference.
     */
    Thread thread;
    /**
     * Written by the second worker from data[7] and data[8] and forwarded by the SelectPostTool
     * button; both stay null until that worker gets a usable result.
     */
    String AmountTotal,WeightTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        // Inflated by hand so the same root can go to ButterKnife.bind, which sets mTopBar for
        // initTopBar, before it becomes the content view.
        View mainView = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_order_post, null);
        ButterKnife.bind(this, mainView);
        initTopBar();
        setContentView(mainView);

        LoginVerify LV = new LoginVerify();
        LV.MemberLoginVerify(this);

        //获取传入的跳转参数
        Bundle bl = this.getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so callers must supply a
        // bundle with OrderID; the same ID is used in both request paths and forwarded by every
        // button through idtv.
        final String OrderID = bl.getString("OrderID");

        final TextView idtv = findViewById(R.id.OrderIDTV);
        idtv.setText(OrderID);

        final String WaresName = bl.getString("WaresName");
        final TextView WaresNametv = findViewById(R.id.WaresNameTV);
        WaresNametv.setText(WaresName);

        final TextView IsPosttv = findViewById(R.id.IsPostTV);
        final TextView PostNametv = findViewById(R.id.PostNameTV);
        final TextView Addresstv = findViewById(R.id.AddressTV);
        final TextView SignAddresstv = findViewById(R.id.SignAddressTV);
        final TextView RegisterAddresstv = findViewById(R.id.RegisterAddressTV);
        final TextView Longitudetv = findViewById(R.id.LongitudeTV);
        final TextView Latitudetv = findViewById(R.id.LatitudeTV);
        final TextView RealNametv = findViewById(R.id.RealNameTV);
        final TextView Mobiletv = findViewById(R.id.MobileTV);
        final TextView Phonetv = findViewById(R.id.PhoneTV);
        final TextView Remarktv = findViewById(R.id.RemarkTV);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Maps the server flag for display: "1" shows 是, "0" shows 否 and any other value
                // is shown as it came. The tool button later compares this text with 是, so this
                // mapping decides whether that button proceeds.
                if(msg.getData().getString("IsPost").equals("1")){
                    IsPosttv.setText("是");
                }
                else if(msg.getData().getString("IsPost").equals("0")){
                    IsPosttv.setText("否");
                }
                else {
                    IsPosttv.setText(msg.getData().getString("IsPost"));
                }
                PostNametv.setText(msg.getData().getString("PostName"));
                // The three region parts are joined with no separator, e.g. "A", "B", "C" shows
                // "ABC"; a null part appears as "null" through string concatenation.
                Addresstv.setText(msg.getData().getString("ProvinceName")+msg.getData().getString("CityName")+msg.getData().getString("TownName"));
                SignAddresstv.setText(msg.getData().getString("SignAddress"));
                RegisterAddresstv.setText(msg.getData().getString("RegisterAddress"));
                Longitudetv.setText(msg.getData().getString("Longitude"));
                Latitudetv.setText(msg.getData().getString("Latitude"));
                RealNametv.setText(msg.getData().getString("RealName"));
                Mobiletv.setText(msg.getData().getString("Mobile"));
                Phonetv.setText(msg.getData().getString("Phone"));
                Remarktv.setText(msg.getData().getString("Remark"));
            }
        };


        final TextView PostTooltv = findViewById(R.id.PostToolTV);
        final TextView PostDistancetv = findViewById(R.id.PostDistanceTV);
        final TextView PostTimetv = findViewById(R.id.PostTimeTV);
        final TextView PostFeetv = findViewById(R.id.PostFeeTV);
        final TextView IsPaytv = findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv = findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv = findViewById(R.id.PayTimeTV);
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PostTooltv.setText(msg.getData().getString("PostTool"));
                PostDistancetv.setText(msg.getData().getString("PostDistance"));
                PostTimetv.setText(msg.getData().getString("PostTime"));
                PostFeetv.setText(msg.getData().getString("PostFee"));
                // Same display mapping as IsPost: "1" gives 是, "0" gives 否, anything else is shown
                // raw.
                if(msg.getData().getString("IsPay").equals("1")){
                    IsPaytv.setText("是");
                }
                else if(msg.getData().getString("IsPay").equals("0")){
                    IsPaytv.setText("否");
                }
                else {
                    IsPaytv.setText(msg.getData().getString("IsPay"));
                }
                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));
            }
        };

        SharedPreferences sharedPre= getSharedPreferences("MemberID",MODE_PRIVATE);
        // An empty string is used when no MemberID has been stored; both workers pass it to
        // MemberAccessByID.
        final String MemberID=sharedPre.getString("MemberID","");

        final GetNetState GNS=new GetNetState();
        // Checked once here; when offline, neither worker starts and the views keep their layout
        // text.
        final Boolean Network=GNS.IsConnected(this);
        if(Network) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A Toast needs a Looper on the calling thread, and this worker may show one.
                    // Looper.loop at the end keeps the thread running so such a toast can be
                    // shown.
                    Looper.prepare();
                    MemberAccess MA = new MemberAccess();
                    Boolean verify = MA.MemberAccessByID(MemberID);
                    if (verify) {
                        DataReturn DR = new DataReturn();
                        // The result is read by position: entries 0 to 12 go to the keys below in
                        // this fixed order, so the server's field order must match.
                        String[] data = DR.ReturnData("GetPostInfoByOrderID/" + OrderID);

                        // Only a non-null result with more than one entry is forwarded; anything
                        // else produces the no-delivery-info toast instead.
                        if (data != null && data.length > 1) {

                            // The message is targeted at handler, so sendMessage queues the view
                            // update onto the main thread instead of touching views from this
                            // worker.
                            Message msg = handler.obtainMessage();
                            // 可以通过set方法将几种数据类型加入Bundle中
                            Bundle b = new Bundle();
                            b.putString("IsPost", data[0]);
                            b.putString("PostName", data[1]);
                            b.putString("ProvinceName", data[2]);
                            b.putString("CityName", data[3]);
                            b.putString("TownName", data[4]);
                            b.putString("SignAddress", data[5]);
                            b.putString("RegisterAddress", data[6]);
                            b.putString("Longitude", data[7]);
                            b.putString("Latitude", data[8]);
                            b.putString("RealName", data[9]);
                            b.putString("Mobile", data[10]);
                            b.putString("Phone", data[11]);
                            b.putString("Remark", data[12]);
                            msg.setData(b);
                            //成功更新
                            handler.sendMessage(msg);
                        } else {
                            Toast.makeText(MyOrderPost.this, "该订单没有邮寄信息！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MyOrderPost.this, "用户名已失效！", Toast.LENGTH_SHORT).show();
                    }
                    // Registers this thread's Looper so onDestroy can quit it. If the screen is
                    // already destroyed, the Looper is quit at once, and Looper.loop then returns
                    // instead of blocking.
                    holdLooper();
                    Looper.loop();
                }
            });
            thread.start();

            // This worker runs at the same time as the first one, so handler and handler2 may
            // update their views in either order.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    MemberAccess MA = new MemberAccess();
                    Boolean verify = MA.MemberAccessByID(MemberID);
                    if (verify) {
                        DataReturn DR = new DataReturn();
                        // Entries 0 to 6 go into the message and entries 7 and 8 go into fields,
                        // by position.
                        String[] data = DR.ReturnData("GetPostToolByOrderID/" + OrderID);

                        if (data != null && data.length > 1) {

                            Message msg = handler2.obtainMessage();
                            // 可以通过set方法将几种数据类型加入Bundle中
                            Bundle b = new Bundle();
                            b.putString("PostTool", data[0]);
                            b.putString("PostDistance", data[1]);
                            b.putString("PostTime", data[2]);
                            b.putString("PostFee", data[3]);
                            b.putString("IsPay", data[4]);
                            b.putString("PayOrderID", data[5]);
                            b.putString("PayTime", data[6]);
                            // These go straight into fields instead of the message because only
                            // the SelectPostTool button uses them, not any view.
                            AmountTotal = data[7];
                            WeightTotal = data[8];
                            msg.setData(b);
                            //成功更新
                            handler2.sendMessage(msg);
                        } else {
                            Toast.makeText(MyOrderPost.this, "该订单没有邮寄信息！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MyOrderPost.this, "用户名已失效！", Toast.LENGTH_SHORT).show();
                    }
                    holdLooper();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else {
            // Offline at creation: only this toast appears and no data is loaded.
            Toast.makeText(this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }


        //添加邮寄信息
        Button AddOrderPostbt=findViewById(R.id.AddOrderPostBT);
        AddOrderPostbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startBD=new Intent(MyOrderPost.this,SelectPost.class);
                Bundle bl = new Bundle();
                // The values are read back from the views, which hold the OrderID and WaresName
                // received in the extras.
                bl.putString("OrderID", idtv.getText().toString());
                bl.putString("WaresName", WaresNametv.getText().toString());
                startBD.putExtras(bl);
                startActivity(startBD);
            }
        });



        //选择邮寄工具
        Button SelectPostToolbt=findViewById(R.id.SelectPostToolBT);
        SelectPostToolbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check passes only after handler has written 是, that is, after the server
                // reported IsPost "1". Before that message arrives, the check fails and the toast
                // is shown.
                if(IsPosttv.getText().toString().equals("是")){
                    Intent startBD = new Intent(MyOrderPost.this, SelectPostTool2.class);
                    Bundle bl=new Bundle();
                    // The order ID is forwarded under the key PostNumber, together with the totals
                    // kept by the second worker and a fixed ToolType of "2".
                    bl.putString("PostNumber",idtv.getText().toString());
                    bl.putString("AmountTotal",AmountTotal);
                    bl.putString("WeightTotal",WeightTotal);
                    bl.putString("ToolType","2");
                    startBD.putExtras(bl);
                    startActivity(startBD);
                }
                else {
                    Toast.makeText(MyOrderPost.this,"您还未添加邮寄信息，无法选择邮寄工具！",Toast.LENGTH_LONG).show();
                }
            }
        });

        //代付邮费
        Button PayPostbt=findViewById(R.id.PayPostBT);
        PayPostbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked again at click time, because it may have changed since
                // the check in onCreate.
                if(GNS.IsConnected(MyOrderPost.this)) {
                    Intent startBD = new Intent(MyOrderPost.this, MyOrderPostPay.class);
                    Bundle bl = new Bundle();
                    bl.putString("OrderID", idtv.getText().toString());
                    bl.putString("WaresName", WaresNametv.getText().toString());
                    startBD.putExtras(bl);
                    startActivity(startBD);
                }
                else {
                    Toast.makeText(MyOrderPost.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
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
        // Only the thread reference is interrupted and dropped here; the workers' Loopers are
        // ended in onDestroy.
        super.onStop();
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Shared by the worker threads and the main thread; every read and write of loopers and
     * destroyed happens while holding the lock on loopers.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    private boolean destroyed = false;

    /**
     * Must run on a thread after Looper.prepare, because Looper.myLooper returns null on a thread
     * without one.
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
        // The flag is set and the loopers are quit under the same lock as holdLooper. A worker
        // that registers earlier is quit here; one that registers later sees destroyed and quits
        // itself.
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
        // Fills the options menu from app_menu; returning true makes the menu show.
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is handled by AppMenu.ShowMenu, and returning true marks the selection as
        // consumed.
        AppMenu am = new AppMenu();
        am.ShowMenu(this, item);
        return true;
    }
}
