/*
 * Shows the details of one merged delivery order, identified by the GoodsCombineID extra passed to
 * this activity. onCreate binds the top bar and checks the login, then starts a worker thread if
 * the network is connected. That thread asks DataReturn for the record and passes its fifteen
 * fields in a Bundle to a main-thread Handler, which writes them into text views. Three buttons
 * open follow-up screens with values read back from those text views when clicked, so they carry
 * whatever is on screen at that moment. onStop interrupts the worker, and options-menu items are
 * handed to AppMenu.
 */
package com.star.weidian.OwnerCenter;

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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class GoodsCombineDetail extends Activity {

    /**
     * Assigned by the ButterKnife binding from the topbar view id, so it stays null until bind
     * runs in onCreate.
     */
    QMUITopBarLayout mTopBar;
    /**
     * Worker thread for the network request, started in onCreate; onStop interrupts it and clears
     * this reference.
     */
    Thread thread;
    /**
     * Receives the fetched fields from the worker thread and fills the text views on the main
     * thread.
     */
    Handler handler;
    Thread thread2;
    Handler handler2;

    // 设置title样式方法
    private void initTopBar() {
        // 新增返回图标按钮
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The left logo button acts as a back button and closes this activity.
                        finish();
                    }
                });
        mTopBar.setTitle("快送并单详情");
        // 新增右侧按钮
        QMUIAlphaImageButton rightButton = mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,
                R.id.topbar_right_change_button);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overflow button opens ReturnCenter without finishing this screen, so back
                // returns here.
                Intent intent=new Intent(GoodsCombineDetail.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        View contentView = LayoutInflater.from(this).inflate(R.layout.ownercenter_goods_combine_detail, null);
        // Binding must come before initTopBar, because only the binding assigns mTopBar and
        // initTopBar uses it at once.
        ButterKnife.bind(this, contentView);
        initTopBar();
        // The findViewById calls below look up views in this content view, so they must come after
        // setContentView.
        setContentView(contentView);

        //验证登录
        LoginVerify loginVerify=new LoginVerify();
        loginVerify.MemberLoginVerify(this);

        //取参数，显示并单编号
        final Bundle bundle=this.getIntent().getExtras();
        // Declared final because the worker Runnable captures it to build the request.
        final String GoodsCombineID=bundle.getString("GoodsCombineID");
        TextView GoodsCombineIDTV=(TextView)findViewById(R.id.GoodsCombineIDTV);
        GoodsCombineIDTV.setText(GoodsCombineID);

        final TextView RegisterTimetv=findViewById(R.id.RegisterTimeTV);
        final TextView SerialNumbertv=findViewById(R.id.SerialNumberTV);
        final TextView PostNumbertv=findViewById(R.id.PostNumberTV);
        final TextView WaresTotaltv=findViewById(R.id.WaresTotalTV);
        final TextView QuantityTotaltv=findViewById(R.id.QuantityTotalTV);
        final TextView AmountTotaltv=findViewById(R.id.AmountTotalTV);
        final TextView WeightTotaltv=findViewById(R.id.WeightTotalTV);
        final TextView CombineNumbertv=findViewById(R.id.CombineNumberTV);
        final TextView WaresSumtv=findViewById(R.id.WaresSumTV);
        final TextView QuantitySumtv=findViewById(R.id.QuantitySumTV);
        final TextView AmountSumtv=findViewById(R.id.AmountSumTV);
        final TextView WeightSumtv=findViewById(R.id.WeightSumTV);
        final TextView IsPaytv=findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv=findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv=findViewById(R.id.PayTimeTV);

        //来自服务器的数据
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                RegisterTimetv.setText(msg.getData().getString("RegisterTime"));
                SerialNumbertv.setText(msg.getData().getString("SerialNumber"));
                PostNumbertv.setText(msg.getData().getString("PostNumber"));
                WaresTotaltv.setText(msg.getData().getString("WaresTotal"));
                QuantityTotaltv.setText(msg.getData().getString("QuantityTotal"));
                AmountTotaltv.setText(msg.getData().getString("AmountTotal"));
                WeightTotaltv.setText(msg.getData().getString("WeightTotal"));
                CombineNumbertv.setText(msg.getData().getString("CombineNumber"));
                WaresSumtv.setText(msg.getData().getString("WaresSum"));
                QuantitySumtv.setText(msg.getData().getString("QuantitySum"));
                AmountSumtv.setText(msg.getData().getString("AmountSum"));
                WeightSumtv.setText(msg.getData().getString("WeightSum"));

                // The payment flag "1" shows as 是 and "0" as 否, and any other value is shown as
                // received. PostInfoBT later checks for 是, so only "1" opens the delivery info
                // screen.
                if(msg.getData().getString("IsPay").equals("1")) {
                    IsPaytv.setText("是");
                } else if(msg.getData().getString("IsPay").equals("0")) {
                    IsPaytv.setText("否");
                } else {
                    IsPaytv.setText(msg.getData().getString("IsPay"));
                }

                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));
            }
        };

        //验证网络连接与设置
        GetNetState getNetState=new GetNetState();
        // With no connection, no thread starts, thread stays null and the text views keep their
        // layout text.
        if (getNetState.IsConnected(GoodsCombineDetail.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker thread gets its own looper. It is quit after the message is sent,
                    // so Looper.loop() at the end returns and the thread ends.
                    Looper.prepare();
                    DataReturn dataReturn=new DataReturn();
                    // The request is the command text, a slash, then the combine ID, e.g. ID 42
                    // gives the command text followed by "/42".
                    String DataIn="GetCombineDetailByGoodsCombineID202011/" + GoodsCombineID;
                    // The reply is read by position: indices 0 to 14 must arrive in the order of
                    // the keys below, so the array needs at least 15 elements.
                    String[] DataOut=dataReturn.ReturnData(DataIn);

                    // obtainMessage takes a pooled Message that is already aimed at handler.
                    Message msg = handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("RegisterTime", DataOut[0]);
                    data.putString("SerialNumber", DataOut[1]);
                    data.putString("PostNumber", DataOut[2]);
                    data.putString("WaresTotal", DataOut[3]);
                    data.putString("QuantityTotal", DataOut[4]);
                    data.putString("AmountTotal", DataOut[5]);
                    data.putString("WeightTotal", DataOut[6]);
                    data.putString("CombineNumber", DataOut[7]);
                    data.putString("WaresSum", DataOut[8]);
                    data.putString("QuantitySum", DataOut[9]);
                    data.putString("AmountSum", DataOut[10]);
                    data.putString("WeightSum", DataOut[11]);
                    data.putString("IsPay", DataOut[12]);
                    data.putString("PayOrderID", DataOut[13]);
                    data.putString("PayTime", DataOut[14]);
                    msg.setData(data);
                    // This queues the Bundle on the main looper, so the views change only when the
                    // main thread handles the message.
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        Button GoodsPostSetBT=findViewById(R.id.GoodsPostSetBT);
        GoodsPostSetBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the post totals as they are shown now; a click before the reply arrives
                // passes the layout's initial text instead.
                Intent intent=new Intent(GoodsCombineDetail.this, GoodsPostSet.class);
                Bundle bundle = new Bundle();
                bundle.putString("PostNumber",PostNumbertv.getText().toString());
                bundle.putString("WaresTotal",WaresTotaltv.getText().toString());
                bundle.putString("QuantityTotal",QuantityTotaltv.getText().toString());
                bundle.putString("AmountTotal",AmountTotaltv.getText().toString());
                bundle.putString("WeightTotal",WeightTotaltv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        Button GoodsCombineSetBT=findViewById(R.id.GoodsCombineSetBT);
        GoodsCombineSetBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the combine totals as they are shown now, with the same timing rule as the
                // post button above.
                Intent intent=new Intent(GoodsCombineDetail.this, GoodsCombineSet.class);
                Bundle bundle = new Bundle();
                bundle.putString("CombineNumber",CombineNumbertv.getText().toString());
                bundle.putString("WaresSum",WaresSumtv.getText().toString());
                bundle.putString("QuantitySum",QuantitySumtv.getText().toString());
                bundle.putString("AmountSum",AmountSumtv.getText().toString());
                bundle.putString("WeightSum",WeightSumtv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        final Button PostInfoBT=findViewById(R.id.PostInfoBT);
        PostInfoBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the displayed text, not the raw flag, so only a reply of "1" that has
                // already been shown opens the info screen; before the reply arrives, or when
                // unpaid, a toast appears instead.
                if(IsPaytv.getText().toString().equals("是")) {
                    Intent intent=new Intent(GoodsCombineDetail.this, GoodsCombineInfo.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("CombineNumber",CombineNumbertv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(GoodsCombineDetail.this,"顾客还未支付订单，无法查看配送信息！",Toast.LENGTH_LONG).show();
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
        // Interrupts the worker when the screen leaves the foreground and drops the reference, so
        // a later onStop does nothing more. A message already queued to handler is not removed by
        // this.
        if (thread!=null)
        {
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu; returning true lets the menu be shown.
        MenuInflater menuInflater=new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item goes to AppMenu.ShowMenu and is reported as handled by returning true.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this, item);
        return true;
    }

}
