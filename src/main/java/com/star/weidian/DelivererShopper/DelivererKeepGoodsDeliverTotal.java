/*
 * Shows keeping totals for the deliverer named in shared preferences. The current date, the
 * current date-time and the name go straight into their text views. A worker thread asks the
 * server for the keep count of that name and the stored town ID, and hands the first reply string
 * to handler in a Bundle. handleMessage, on the main thread, shows the count, the per-item reward,
 * the count times that reward, and that amount times the reward rate taken from Reward.
 */
package com.star.weidian.DelivererShopper;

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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.Global.Reward;
import com.star.weidian.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DelivererKeepGoodsDeliverTotal extends Activity {
    /**
     * Assigned in onCreate before the worker starts; the worker reads this field when it posts, so
     * the order matters.
     */
    Handler handler;
    Handler handler2;
    Thread thread;
    Thread thread2;
    QMUITopBarLayout mTopBar;
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//返回目前画面的上一个画面
            }
        });
        mTopBar.setTitle("我的保管合计");//设置标题
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回配送员中心
                Intent intent = new Intent(DelivererKeepGoodsDeliverTotal.this, ReturnDelivererCenter.class);
                startActivity(intent);//启动另一个UI
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater inflater=LayoutInflater.from(this);
        View view=inflater.inflate(R.layout.deliverershopper_keep_goods_deliver_total, null);
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);
        new LoginVerify().DelivererLoginVerify(this);

        Date date = new Date();
        SimpleDateFormat dateformat;
        String RegisterDate, RegisterTime;
        dateformat = new SimpleDateFormat("yyyy-MM-dd");
        RegisterDate = dateformat.format(date);
        TextView RegisterDatetv = (TextView) findViewById(R.id.CurrentDateTV);
        RegisterDatetv.setText(RegisterDate);
        // The second pattern adds hours, minutes and seconds in 24-hour form; both patterns use
        // the device's default time zone.
        dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        RegisterTime = dateformat.format(new Date(System.currentTimeMillis()));
        TextView RegisterTimetv = (TextView) findViewById(R.id.CurrentTimeTV);
        RegisterTimetv.setText(RegisterTime);
        SharedPreferences preRemember = getSharedPreferences("DelivererName", MODE_PRIVATE);
        final String DelivererName = preRemember.getString("DelivererName", "");
        TextView DelivererNametv = (TextView) findViewById(R.id.DelivererNameTV);
        DelivererNametv.setText(DelivererName);
        final TextView KeepTotaltv = (TextView) findViewById(R.id.KeepTotalTV);
        final TextView PerRewardtv = (TextView) findViewById(R.id.PerRewardTV);
        final TextView AmountTotaltv = (TextView) findViewById(R.id.AmountTotalTV);
        final TextView RewardTotaltv = (TextView) findViewById(R.id.RewardTotalTV);
        // Created in onCreate on the main thread, so it is bound to the main looper and may update
        // the captured final text views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                String KeepTotal = data.getString("KeepTotal");
                KeepTotaltv.setText(KeepTotal);
                // The per-item reward is a static value from Reward, shown with two decimals.
                double PerReward = Reward.delivererPerKeepReward; //单件保管奖金
                PerRewardtv.setText(String.format("%.2f", PerReward));
                // A reply of the text null shows only the count and per-item reward, and leaves
                // the amount and reward views as the layout set them. For example, a count of 12
                // at a per-item reward of 1.50 gives 18.00, and a rate of 0.1 then gives 1.80.
                // String.format uses the default locale, so the decimal mark follows the device.
                if (!KeepTotal.equals("null")) {
                    double AmountTotal = Integer.parseInt(KeepTotal) * PerReward;
                    AmountTotaltv.setText(String.format("%.2f", AmountTotal));
                    double RewardTotal = AmountTotal * Reward.delivererRewardRate;
                    RewardTotaltv.setText(String.format("%.2f", RewardTotal));
                }
            }
        };
        // Read from its own preferences file; a missing value becomes an empty path segment.
        SharedPreferences preRemember2 = getSharedPreferences("TownID", MODE_PRIVATE);
        final String TownID = preRemember2.getString("TownID", "");
        //判断网络是否正常
        if (new GetNetState().IsConnected(DelivererKeepGoodsDeliverTotal.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    // The path has the form DelivererGetGoodsDeliverKeepTotal/<name>/<town>.
                    String Order = "DelivererGetGoodsDeliverKeepTotal/" + DelivererName
                            + "/" + TownID;
                    DataReturn dataReturn = new DataReturn();
                    String[] result = dataReturn.ReturnData(Order);
                    Message message = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    // Only the first element of the reply is used; any further elements are
                    // ignored.
                    bundle.putString("KeepTotal", result[0]);
                    message.setData(bundle);
                    handler.sendMessage(message);//发送更新信息
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(DelivererKeepGoodsDeliverTotal.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void finish()
    {
        super.finish();
    }
    @Override
    protected  void onPause()
    {
        super.onPause();
        //程序停留在前台，但随时都会退到后台
    }

    @Override
    protected  void onStop()
    {
        // interrupt only signals the worker, and the field is cleared so a later onStop skips it.
        super.onStop();
        //程序退到后台，返回程序之前都处于后台
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        //程序被回收
    }
    /*
    ************************
    点击actionbar中的actionmenu触发的事件
    引入菜单
    ************************
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated app_menu visible.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    /*
    ***************************
    具体操作菜单项来完成点击后触发的事件
    ***************************
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is handled by AppMenu, and true marks each selection as consumed.
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
