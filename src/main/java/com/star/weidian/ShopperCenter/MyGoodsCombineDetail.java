/*
 * Shows the details of one combined order whose ID arrives in the launching intent. onCreate shows
 * the ID, then fetches the order on a background thread. That thread copies the fifteen reply
 * strings into a Bundle under fixed keys and sends it to a handler made on the main thread, which
 * writes each value into its text view and turns IsPay 1 or 0 into 是 or 否. Three buttons open
 * follow-up screens and pass along whatever the text views show when tapped, which is the layout
 * text until the reply has been shown.
 */
package com.star.weidian.ShopperCenter;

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

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class MyGoodsCombineDetail extends Activity{

    QMUITopBarLayout mTopBar;
    /**
     * Created in onCreate on the main thread, so its messages are handled where the text views may
     * be changed.
     */
    Handler handler;
    Handler handler2;
    /**
     * The detail request thread, interrupted in onStop.
     */
    Thread thread;
    Thread thread2;


    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("我的并单详情");//系统栏标题

        //选择更多功能
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyGoodsCombineDetail.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(MyGoodsCombineDetail.this); // 状态栏透明

        // Inflated by hand so ButterKnife fills mTopBar before initTopBar adds its buttons and
        // before the view is set as content.
        final View mLoginView = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_combine_detail, null);
        ButterKnife.bind(MyGoodsCombineDetail.this, mLoginView);
        initTopBar();
        setContentView(mLoginView);
        //检测登录
        new LoginVerify().MemberLoginVerify(MyGoodsCombineDetail.this);

        //获取并送订单ID
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The activity expects extras holding GoodsCombineID, as MyGoodsCombine's row tap
        // supplies; with no extras, getExtras returns null and this line throws.
        final String GoodsCombineID = extras.getString("GoodsCombineID");
        TextView IDTV = (TextView) findViewById(R.id.GoodsCombineIDTV);
        // The ID is shown at once, before any reply.
        IDTV.setText(GoodsCombineID);

        // Looked up once and captured as finals by the handler and the button listeners, which
        // write and read these same views.
        final TextView RegisterTimetv = (TextView) findViewById(R.id.RegisterTimeTV);
        final TextView SerialNumbertv = (TextView) findViewById(R.id.SerialNumberTV);
        final TextView PostNumbertv = (TextView) findViewById(R.id.PostNumberTV);
        final TextView WaresTotaltv = (TextView) findViewById(R.id.WaresTotalTV);
        final TextView QuantityTotaltv = (TextView) findViewById(R.id.QuantityTotalTV);
        final TextView AmountTotaltv = (TextView) findViewById(R.id.AmountTotalTV);
        final TextView WeightTotaltv = (TextView) findViewById(R.id.WeightTotalTV);
        final TextView CombineNumbertv = (TextView) findViewById(R.id.CombineNumberTV);
        final TextView WaresSumtv = (TextView) findViewById(R.id.WaresSumTV);
        final TextView QuantitySumtv = (TextView) findViewById(R.id.QuantitySumTV);
        final TextView AmountSumtv = (TextView) findViewById(R.id.AmountSumTV);
        final TextView WeightSumtv = (TextView) findViewById(R.id.WeightSumTV);
        final TextView IsPaytv = (TextView) findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv = (TextView) findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv = (TextView) findViewById(R.id.PayTimeTV);

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each key read here must match a key the request thread puts into the bundle.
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
                // IsPay 1 shows 是 and 0 shows 否; any other value is shown as received.
                if(msg.getData().getString("IsPay").equals("1")){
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

        boolean isNetWork=new GetNetState().IsConnected(MyGoodsCombineDetail.this);
        if(isNetWork){
            thread = new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    // The order ID is sent in the request path, and the reply is read as an array
                    // of strings.
                    String[] NetReturn = new DataReturn().ReturnData("GetCombineDetailByGoodsCombineID202011/"+GoodsCombineID);
                    // A null or shorter reply is dropped, and the views keep their layout text.
                    if(NetReturn == null || NetReturn.length < 15){
                        return;
                    }
                    Message msg = handler.obtainMessage();
                    Bundle bundle=new Bundle();
                    // Reply positions are fixed: 0 register time, 1 serial number, 2 post number,
                    // 3 to 6 the four totals, 7 combine number, 8 to 11 the four sums, 12 IsPay,
                    // 13 pay order ID and 14 pay time. Entries past 14 are ignored.
                    bundle.putString("RegisterTime", NetReturn[0]);
                    bundle.putString("SerialNumber", NetReturn[1]);
                    bundle.putString("PostNumber", NetReturn[2]);
                    bundle.putString("WaresTotal", NetReturn[3]);
                    bundle.putString("QuantityTotal", NetReturn[4]);
                    bundle.putString("AmountTotal", NetReturn[5]);
                    bundle.putString("WeightTotal", NetReturn[6]);
                    bundle.putString("CombineNumber", NetReturn[7]);
                    bundle.putString("WaresSum", NetReturn[8]);
                    bundle.putString("QuantitySum", NetReturn[9]);
                    bundle.putString("AmountSum", NetReturn[10]);
                    bundle.putString("WeightSum", NetReturn[11]);
                    bundle.putString("IsPay", NetReturn[12]);
                    bundle.putString("PayOrderID", NetReturn[13]);
                    bundle.putString("PayTime", NetReturn[14]);
                    msg.setData(bundle);
                    // The handler runs on the main thread, so the views are changed there and not
                    // on this thread.
                    handler.sendMessage(msg);
                    // quit before loop makes loop return immediately, which ends the thread.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            // Without a network no request is made, and the views keep their layout text.
            Toast.makeText(this, "网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        // Passes the post number and the four post totals as currently displayed, so a tap before
        // the reply sends the layout text.
        Button GoodsPostSetBT = (Button)findViewById(R.id.GoodsPostSetBT);
        GoodsPostSetBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转页面
                Intent intent=new Intent(MyGoodsCombineDetail.this, MyGoodsPostSet.class);//创建Intent,启动新的Activity
                Bundle extras = new Bundle();//创建Bundle,存储intent参数
                extras.putString("PostNumber",PostNumbertv.getText().toString());
                extras.putString("WaresTotal",WaresTotaltv.getText().toString());
                extras.putString("QuantityTotal",QuantityTotaltv.getText().toString());
                extras.putString("AmountTotal",AmountTotaltv.getText().toString());
                extras.putString("WeightTotal",WeightTotaltv.getText().toString());
                intent.putExtras(extras);
                startActivity(intent);
            }
        });

        // Passes the combine number and the four sums as currently displayed.
        Button GoodsCombineSetBT = (Button)findViewById(R.id.GoodsCombineSetBT);
        GoodsCombineSetBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转页面
                Intent intent=new Intent(MyGoodsCombineDetail.this, MyGoodsCombineSet.class);//创建Intent,启动新的Activity
                Bundle extras = new Bundle();//创建Bundle,存储intent参数
                extras.putString("CombineNumber",CombineNumbertv.getText().toString());
                extras.putString("WaresSum",WaresSumtv.getText().toString());
                extras.putString("QuantitySum",QuantitySumtv.getText().toString());
                extras.putString("AmountSum",AmountSumtv.getText().toString());
                extras.putString("WeightSum",WeightSumtv.getText().toString());
                intent.putExtras(extras);
                startActivity(intent);
            }
        });

        // Only the combine number is passed to the info screen.
        Button PostInfoBT = (Button)findViewById(R.id.PostInfoBT);
        PostInfoBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转页面
                Intent intent=new Intent(MyGoodsCombineDetail.this, MyGoodsCombineInfo.class);//创建Intent,启动新的Activity
                Bundle extras = new Bundle();//创建Bundle,存储intent参数
                extras.putString("CombineNumber",CombineNumbertv.getText().toString());
                intent.putExtras(extras);
                startActivity(intent);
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
        // Interrupts the request thread if one was started and drops the reference. Loading
        // happens only in onCreate, so returning to the screen starts no new request.
        if(thread !=null){
            thread.interrupt();
            thread =null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        // The shared app menu layout is shown on this screen too.
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection goes to AppMenu and is reported as handled.
        new AppMenu().ShowMenu(MyGoodsCombineDetail.this, item);
        return true;
    }


}
