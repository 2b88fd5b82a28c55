/*
 * Shows one goods combine's details to a courier, keyed by the "GoodsCombineID" intent extra.
 * onCreate binds and sets up the top bar, checks login, then, if the network is up, starts a
 * worker thread that fetches a string array through DataReturn and sends it to a main-thread
 * handler, which fills the text views. The three buttons read those views' current text back and
 * pass it to follow-up screens. What they send is therefore whatever the views show at click time,
 * which is the layout's own text until the handler has run.
 */
package com.star.weidian.CourierShopper;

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
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

public class CourierGoodsCombineDetail extends Activity {

    // 由 CourierGoodsCombineDetail_ViewBinding 绑定
    QMUITopBarLayout mTopBar;

    // 2.调线程访问网络获取数据,并发送给ui线程修改ui
    Thread thread;
    /**
     * Created in onCreate on the main thread, so its messages are handled on the main looper; the
     * worker thread only posts to it and never touches views itself.
     */
    Handler handler;
    Thread thread2;
    Handler handler2;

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
        //这里手动置空
        if (thread != null) {
            // Setting the field to null after interrupting means a second onStop skips this block
            // instead of interrupting the same thread again.
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式状态栏
        QMUIStatusBarHelper.translucent(this);
        // Inflated by hand rather than through setContentView(int) so ButterKnife can bind mTopBar
        // from this view before initTopBar dereferences it.
        View view = LayoutInflater.from(this).inflate(R.layout.couriershopper_goods_combine_detail, null);
        ButterKnife.bind(this, view); // 绑定顶部栏,须在initTopBar()之前
        initTopBar();
        setContentView(view);

        // 登录验证
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.CourierLoginVerify(this);

        // 传值
        Bundle bundle;
        Intent intent = getIntent();
        bundle = intent.getExtras();
        // This ID is both displayed and appended after a slash to the request path the worker
        // thread sends.
        String GoodsCombineID = bundle.getString("GoodsCombineID");
        TextView GoodsCombineIDTV = (TextView) findViewById(R.id.GoodsCombineIDTV);
        GoodsCombineIDTV.setText(GoodsCombineID);

        TextView RegisterTimetv = (TextView) findViewById(R.id.RegisterTimeTV); // 会显示的借个变量初始化
        TextView SerialNumbertv = (TextView) findViewById(R.id.SerialNumberTV); // 会显示的借个变量初始化
        // The views declared final here are also read by the button listeners below, so their
        // displayed text doubles as the data handed to the next screens.
        final TextView PostNumbertv = (TextView) findViewById(R.id.PostNumberTV);
        final TextView WaresTotaltv = (TextView) findViewById(R.id.WaresTotalTV);
        final TextView QuantityTotaltv = (TextView) findViewById(R.id.QuantityTotalTV);
        final TextView AmountTotaltv = (TextView) findViewById(R.id.AmountTotalTV);
        TextView WeightTotaltv = (TextView) findViewById(R.id.WeightTotalTV);
        final TextView CombineNumbertv = (TextView) findViewById(R.id.CombineNumberTV); // 会显示的一个变量初始化
        final TextView WaresSumtv = (TextView) findViewById(R.id.WaresSumTV);
        final TextView QuantitySumtv = (TextView) findViewById(R.id.QuantitySumTV);
        final TextView AmountSumtv = (TextView) findViewById(R.id.AmountSumTV); // 会显示的一个变量初始化
        TextView WeightSumtv = (TextView) findViewById(R.id.WeightSumTV); // 会显示的一个变量初始化
        final TextView IsPaytv = (TextView) findViewById(R.id.IsPayTV); // 会显示的一个变量初始化
        TextView PayOrderIDtv = (TextView) findViewById(R.id.PayOrderIDTV); // 会显示的一个变量初始化
        TextView PayTimetv = (TextView) findViewById(R.id.PayTimeTV); // 会显示的一个变量初始化

        // 1.定义handler,定义ui线程该干啥
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 此处在主线程中，可以对视图进行更新
                // 2.接收子线程传递过来的业务数据,更新到ui主线程中去
                RegisterTimetv.setText(msg.getData().getString("RegisterTime")); // 在这里更新线程修改ui
                SerialNumbertv.setText(msg.getData().getString("SerialNumber")); // 在这里更新线程修改ui
                PostNumbertv.setText(msg.getData().getString("PostNumber")); // 在这里更新线程修改ui
                WaresTotaltv.setText(msg.getData().getString("WaresTotal")); // 在这里更新线程修改ui
                QuantityTotaltv.setText(msg.getData().getString("QuantityTotal")); // 在这里更新线程修改ui
                AmountTotaltv.setText(msg.getData().getString("AmountTotal")); // 在这里更新线程修改ui
                WeightTotaltv.setText(msg.getData().getString("WeightTotal")); // 在这里更新线程修改ui
                CombineNumbertv.setText(msg.getData().getString("CombineNumber")); // 在这里更新线程修改ui
                WaresSumtv.setText(msg.getData().getString("WaresSum")); // 在这里更新线程修改ui
                QuantitySumtv.setText(msg.getData().getString("QuantitySum")); // 在这里更新线程修改ui
                AmountSumtv.setText(msg.getData().getString("AmountSum")); // 在这里更新线程修改ui
                WeightSumtv.setText(msg.getData().getString("WeightSum")); // 在这里更新线程修改ui
                // The raw pay flag is turned into display text: "1" shows 是, "0" shows 否, and any
                // other value is shown as it came. The delivery-info button later compares against
                // 是, so only a flag of "1" lets it open.
                if (msg.getData().getString("IsPay").equals("1")) {
                    IsPaytv.setText("是");
                } else if (msg.getData().getString("IsPay").equals("0")) {
                    IsPaytv.setText("否");
                } else {
                    IsPaytv.setText(msg.getData().getString("IsPay"));
                }

                PayOrderIDtv.setText(msg.getData().getString("PayOrderID")); // 在这里更新线程修改ui
                PayTimetv.setText(msg.getData().getString("PayTime")); // 在这里更新线程修改ui
            }
        };

        // 网络访问失败提示信息
        GetNetState getNetState = new GetNetState();
        // When there is no connection only a toast is shown and no worker thread starts, so every
        // detail view keeps its layout text.
        boolean isConnect = getNetState.IsConnected(this);
        if (!isConnect) {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // 3.在子线程中访问网络后,更新ui
        if (isConnect) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives this worker its own looper. The message itself is queued on the main
                    // thread's looper through handler, not on this one.
                    Looper.prepare();// 一个线程中只能执行一次
                    // 3.在子线程中访问网络后,将请求数据发送给handler
                    // 此处在子线程中，更新UI需要借助handler
                    // 4.获取并单详情
                    String[] CombineDetailArray;
                    DataReturn dataReturn = new DataReturn();
                    // The result is read by position: entries 0 to 14 go in order to the fifteen
                    // keys below. For example, entry 7 becomes "CombineNumber" and entry 12
                    // becomes "IsPay". The array therefore needs at least fifteen entries.
                    CombineDetailArray = dataReturn.ReturnData("GetCombineDetailByGoodsCombineID202011" + "/" + GoodsCombineID);
                    // obtainMessage returns a message already targeted at handler; sendMessage
                    // queues it so handleMessage runs later on the main thread.
                    Message msg = handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("RegisterTime", CombineDetailArray[0]);
                    data.putString("SerialNumber", CombineDetailArray[1]);
                    data.putString("PostNumber", CombineDetailArray[2]);
                    data.putString("WaresTotal", CombineDetailArray[3]);
                    data.putString("QuantityTotal", CombineDetailArray[4]);
                    data.putString("AmountTotal", CombineDetailArray[5]);
                    data.putString("WeightTotal", CombineDetailArray[6]);
                    data.putString("CombineNumber", CombineDetailArray[7]);
                    data.putString("WaresSum", CombineDetailArray[8]);
                    data.putString("QuantitySum", CombineDetailArray[9]);
                    data.putString("AmountSum", CombineDetailArray[10]);
                    data.putString("WeightSum", CombineDetailArray[11]);
                    data.putString("IsPay", CombineDetailArray[12]);
                    data.putString("PayOrderID", CombineDetailArray[13]);
                    data.putString("PayTime", CombineDetailArray[14]);
                    msg.setData(data);
                    handler.sendMessage(msg);
                    // 5.handler将请求数据发送给ui主线程,修改ui

                    Looper.myLooper().quit();
                    Looper.loop();//上面已调用quit()，loop()随即返回，线程结束，不再一直占用Activity
                }
            });
            thread.start();
        }
        // 单击快递单按钮后进入 修改快递单信息的页面
        Button GoodsPostSetBT = (Button) findViewById(R.id.GoodsPostSetBT);
        // Sends the courier-order fields as currently displayed to CourierGoodsPostSet under the
        // same key names the handler used.
        GoodsPostSetBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierGoodsCombineDetail.this, CourierGoodsPostSet.class);
                Bundle bundle = new Bundle();
                bundle.putString("PostNumber", PostNumbertv.getText().toString());
                bundle.putString("WaresTotal", WaresTotaltv.getText().toString());
                bundle.putString("QuantityTotal", QuantityTotaltv.getText().toString());
                bundle.putString("AmountTotal", AmountTotaltv.getText().toString());
                bundle.putString("WeightTotal", WeightTotaltv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // 单击运单按钮后进入 修改运单信息的页面
        Button GoodsCombineSetBT = (Button) findViewById(R.id.GoodsCombineSetBT);
        // Sends the combine fields as currently displayed to CourierGoodsCombineSet. The keys
        // match those filled from array entries 7 to 11.
        GoodsCombineSetBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierGoodsCombineDetail.this, CourierGoodsCombineSet.class);
                Bundle bundle = new Bundle();
                bundle.putString("CombineNumber", CombineNumbertv.getText().toString());
                bundle.putString("WaresSum", WaresSumtv.getText().toString());
                bundle.putString("QuantitySum", QuantitySumtv.getText().toString());
                bundle.putString("AmountSum", AmountSumtv.getText().toString());
                bundle.putString("WeightSum", WeightSumtv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // 单击配送信息按钮后进入 配送信息的页面
        Button PostInfoBT = (Button) findViewById(R.id.PostInfoBT);
        PostInfoBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果没有支付,则不显示配送信息
                if (IsPaytv.getText().toString().equals("是")) {
                    Intent intent = new Intent(CourierGoodsCombineDetail.this, CourierGoodsCombineInfo.class);
                    Bundle bundle = new Bundle();
                    // Only the combine number is passed on; CourierGoodsCombineInfo receives
                    // nothing else from this screen.
                    bundle.putString("CombineNumber", CombineNumbertv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(CourierGoodsCombineDetail.this, "还未支付订单，无法进入配送信息！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void initTopBar() {
        // 添加左侧图标
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 中间标题
        mTopBar.setTitle("快送并单详情");

        //添加右边图标
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 用Intent进入下一个页面
                        Intent intent = new Intent(CourierGoodsCombineDetail.this, ReturnCourierCenter.class);
                        startActivity(intent);
                    }
                });
    }

    // 创建弹出菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //创建和加载菜单的inflater，即解释器，这里是官方自带的类
        MenuInflater menuInflater = new MenuInflater(this);
        //解释、加载Menu布局
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    // 弹出菜单跳转到相关页面
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is handed to AppMenu.ShowMenu with this activity as context, and true is
        // returned in all cases, marking the selection as handled here.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);
        return true;
    }
}
