/*
 * Shows today's date and time, the promoter's name and six input counts for that promoter and
 * town; five of the counts become fees, which are summed into a fee total and a reward. When the
 * network is up, onCreate starts six worker threads. Each sends one request through a shared
 * DataReturn and posts the first returned string to its own main-thread Handler. The store count
 * is only displayed. The other five handlers multiply their count by a price from OwnerCharge,
 * show the fee and call TotalComputer, which fills the totals once all five fee texts are
 * non-empty, whatever order the replies arrive in.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.OwnerCharge;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Global.Reward;
import com.star.weidian.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PromoterMyInputTotal extends Activity
{
    private TextView StoreCounttv;
    private TextView SceneCounttv;
    private TextView SceneFeetv;
    private TextView KindCounttv;
    private TextView KindFeetv;
    private TextView GoodsWaresCounttv;
    private TextView GoodsWaresFeetv;
    private TextView ServiceWaresCounttv;
    private TextView ServiceWaresFeetv;
    private TextView SideCounttv;
    private TextView SideFeetv;
    private TextView FeeTotaltv;
    private TextView RewardTotaltv;
    /**
     * Fee values parsed back from the fee TextViews by TotalComputer; feeTotal is their sum and
     * the base of the reward.
     */
    double sceneFee,kindFee,goodsWaresFee,serviceWaresFee,sideFee,feeTotal;
    /**
     * One worker thread per request, in order: store, scene, kind, goods wares, service wares and
     * side counts.
     */
    Thread thread,thread2,thread3,thread4,thread5,thread6;
    //绑定标题栏
    QMUITopBarLayout mTopBar;
    /**
     * Handler N receives thread N's result; because each is a separate Handler, the two that share
     * the key WaresCount still update different views.
     */
    Handler handler,handler2,handler3,handler4,handler5,handler6;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.promoterowner_my_input_total, null, false);
        // Fills mTopBar, which initTopBar uses, so it must come first.
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.PromoterLoginVerify(this);

        // The date and time below come from the device clock when the screen is created and are
        // not refreshed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(new Date());
        TextView CurrentDatetv = (TextView) findViewById(R.id.CurrentDateTV);
        CurrentDatetv.setText(currentDate);

        // Full timestamp to the second, shown separately from the date-only text above.
        SimpleDateFormat TimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTime = TimeFormat.format(new Date(System.currentTimeMillis()));//获取当前时间
        TextView CurrentTimetv = (TextView) findViewById(R.id.CurrentTimeTV);
        CurrentTimetv.setText(currentTime);

        SharedPreferences sp = getSharedPreferences("PromoterName", Context.MODE_PRIVATE);
        final String PromoterName = sp.getString("PromoterName", "");
        TextView PromoterNametv = (TextView) findViewById(R.id.PromoterNameTV);
        PromoterNametv.setText(PromoterName);

        SharedPreferences sharedPreferences = getSharedPreferences("TownID", Context.MODE_PRIVATE);
        final String TownID = sharedPreferences.getString("TownID", "");

        StoreCounttv = (TextView) findViewById(R.id.StoreCountTV);
        SceneCounttv = (TextView) findViewById(R.id.SceneCountTV);
        SceneFeetv = (TextView) findViewById(R.id.SceneFeeTV);
        KindCounttv = (TextView) findViewById(R.id.KindCountTV);
        KindFeetv = (TextView) findViewById(R.id.KindFeeTV);
        GoodsWaresCounttv = (TextView) findViewById(R.id.GoodsWaresCountTV);
        GoodsWaresFeetv = (TextView) findViewById(R.id.GoodsWaresFeeTV);
        ServiceWaresCounttv = (TextView) findViewById(R.id.ServiceWaresCountTV);
        ServiceWaresFeetv = (TextView) findViewById(R.id.ServiceWaresFeeTV);
        SideCounttv = (TextView) findViewById(R.id.SideCountTV);
        SideFeetv = (TextView) findViewById(R.id.SideFeeTV);
        FeeTotaltv = (TextView) findViewById(R.id.FeeTotalTV);
        RewardTotaltv = (TextView) findViewById(R.id.RewardTotalTV);

        // Handlers are created on the main thread, so their handleMessage runs on the main Looper
        // and may update views; this one only shows the store count, which takes no part in the
        // fees.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                Bundle msgBundle = msg.getData();
                String storeCount = msgBundle.getString("StoreCount");
                StoreCounttv.setText(storeCount);
            }
        };

        handler2 = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                Bundle msgBundle = msg.getData();
                String sceneCount = msgBundle.getString("SceneCount");
                SceneCounttv.setText(sceneCount);
                // The reply must be a whole-number string; Integer.parseInt throws
                // NumberFormatException otherwise, and nothing in this handler catches it.
                int countScene = Integer.parseInt(sceneCount);
                // The fee text is count times unit price as a double string; for example, a count
                // of 4 at a price of 2.5 would show 10.0.
                SceneFeetv.setText(Double.toString(countScene * OwnerCharge.scenePrice3));
                // Called after every fee update because the five replies arrive in no fixed order;
                // only a call made when all five fees are present writes the totals.
                TotalComputer();
            }
        };

        handler3 = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                Bundle msgBundle = msg.getData();
                String kindCount = msgBundle.getString("KindCount");
                KindCounttv.setText(kindCount);
                int countKind = Integer.parseInt(kindCount);
                KindFeetv.setText(Double.toString(countKind * OwnerCharge.kindPrice3));
                TotalComputer();
            }
        };

        handler4 = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                Bundle msgBundle = msg.getData();
                // handler5 reads the same key; the key is unambiguous only because each Handler
                // receives its own messages.
                String goodsWaresCount = msgBundle.getString("WaresCount");
                GoodsWaresCounttv.setText(goodsWaresCount);
                int countGoodsWares = Integer.parseInt(goodsWaresCount);
                GoodsWaresFeetv.setText(Double.toString(countGoodsWares * OwnerCharge.goodsWaresPrice3));
                TotalComputer();
            }
        };

        handler5 = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                Bundle msgBundle = msg.getData();
                String serviceWaresCount = msgBundle.getString("WaresCount");
                ServiceWaresCounttv.setText(serviceWaresCount);
                int countServiceWares = Integer.parseInt(serviceWaresCount);
                ServiceWaresFeetv.setText(Double.toString(countServiceWares * OwnerCharge.serviceWaresPrice3));
                TotalComputer();
            }
        };

        handler6 = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                Bundle msgBundle = msg.getData();
                String sideCount = msgBundle.getString("SideCount");
                SideCounttv.setText(sideCount);
                int countSide = Integer.parseInt(sideCount);
                SideFeetv.setText(Double.toString(countSide * OwnerCharge.sidePrice3));
                TotalComputer();
            }
        };

        GetNetState getNetState = new GetNetState();
        if(getNetState.IsConnected(PromoterMyInputTotal.this))
        {
            // One DataReturn instance serves all six threads.
            final DataReturn dataReturn = new DataReturn();
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each worker prepares a Looper, sends its request, posts the first element of
                    // the reply and quits before Looper.loop(), so loop returns at once and the
                    // thread ends.
                    Looper.prepare();
                    String strAttribute = "PromoterGetStoreInputTotal/" + PromoterName + "/" + TownID;
                    // The path is the action name, promoter name and town ID joined by slashes;
                    // element 0 of the reply is taken as the count.
                    String[] remark = dataReturn.ReturnData(strAttribute);

                    Message message = handler.obtainMessage();
                    Bundle messageBundle = new Bundle();
                    messageBundle.putString("StoreCount", remark[0]);
                    message.setData(messageBundle);
                    handler.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();

            // Scene count request, answered through handler2.
            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    String strAttribute = "PromoterGetSceneInputTotal/" + PromoterName + "/" + TownID;
                    String[] remark = dataReturn.ReturnData(strAttribute);

                    Message message = handler2.obtainMessage();
                    Bundle messageBundle = new Bundle();
                    messageBundle.putString("SceneCount", remark[0]);
                    message.setData(messageBundle);
                    handler2.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread2.start();

            // Kind count request, answered through handler3.
            thread3 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    String strAttribute = "PromoterGetKindInputTotal/" + PromoterName + "/" + TownID;
                    String[] remark = dataReturn.ReturnData(strAttribute);

                    Message message = handler3.obtainMessage();
                    Bundle messageBundle = new Bundle();
                    messageBundle.putString("KindCount", remark[0]);
                    message.setData(messageBundle);
                    handler3.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread3.start();

            // Goods wares count request, answered through handler4 under the key WaresCount.
            thread4 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    String strAttribute = "PromoterGetGoodsWaresInputTotal/" + PromoterName + "/" + TownID;
                    String[] remark = dataReturn.ReturnData(strAttribute);

                    Message message = handler4.obtainMessage();
                    Bundle messageBundle = new Bundle();
                    messageBundle.putString("WaresCount", remark[0]);
                    message.setData(messageBundle);
                    handler4.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread4.start();

            // Service wares count request, answered through handler5 under the same key,
            // WaresCount.
            thread5 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    String strAttribute = "PromoterGetServiceWaresInputTotal/" + PromoterName + "/" + TownID;
                    String[] remark = dataReturn.ReturnData(strAttribute);

                    Message message = handler5.obtainMessage();
                    Bundle messageBundle = new Bundle();
                    messageBundle.putString("WaresCount", remark[0]);
                    message.setData(messageBundle);
                    handler5.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread5.start();

            // Side count request, answered through handler6.
            thread6 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    String strAttribute = "PromoterGetSideInputTotal/" + PromoterName + "/" + TownID;
                    String[] remark = dataReturn.ReturnData(strAttribute);

                    Message message = handler6.obtainMessage();
                    Bundle messageBundle = new Bundle();
                    messageBundle.putString("SideCount", remark[0]);
                    message.setData(messageBundle);
                    handler6.sendMessage(message);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread6.start();
        }
        else{
            Toast.makeText(PromoterMyInputTotal.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the main thread from handlers 2 to 6. It reads the five fee views rather than the
     * counts, so each handler must set its fee text before calling it.
     */
    private void TotalComputer(){
        try
        {
            String Scene = SceneFeetv.getText().toString();
            String Kind = KindFeetv.getText().toString();
            String GoodsWares = GoodsWaresFeetv.getText().toString();
            String ServiceWares = ServiceWaresFeetv.getText().toString();
            String Side = SideFeetv.getText().toString();
            // Skips the update while any fee text is still empty; the totals then keep their
            // previous text.
            if (!Scene.equals("") && !Kind.equals("") && !GoodsWares.equals("") && !ServiceWares.equals("") && !Side.equals("")) {
                // Each text is parsed as a float and widened to double, so fee values pass through
                // float precision before they are summed.
                sceneFee = Float.parseFloat(Scene);
                kindFee = Float.parseFloat(Kind);
                goodsWaresFee = Float.parseFloat(GoodsWares);
                serviceWaresFee = Float.parseFloat(ServiceWares);
                sideFee = Float.parseFloat(Side);
                // Worked example: fees 10.0, 3.0, 0.0, 0.0 and 1.5 give a total of 14.5, shown as
                // 14.50.
                feeTotal = sceneFee+kindFee+goodsWaresFee+serviceWaresFee+sideFee;
                FeeTotaltv.setText(String.format("%.2f",feeTotal));
                // The reward is the total times Reward.promoterRewardRate, rounded to two places
                // only for display; feeTotal itself is not rounded.
                RewardTotaltv.setText(String.format("%.2f", feeTotal * Reward.promoterRewardRate));
            }
        }
        catch (Exception e)
        {
            // A parse failure is only printed, and the totals stay as they were.
            e.printStackTrace();
        }
    }

    /**
     * The left button finishes this screen; the right button opens ReturnPromoterCenter and leaves
     * this one open.
     */
    private void initTopBar()
    {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                });
        mTopBar.setTitle("我的录入合计");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(PromoterMyInputTotal.this, ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }
}
