/*
 * Shows one goods-send order to a courier and lets the courier claim it. onCreate takes
 * GoodsSendID from the Intent and starts two worker threads. One fetches delivery details (tool,
 * distance, fee, processing state, courier) for handler, and the other fetches post and store
 * addresses for handler2; both handlers run on the main thread and fill the TextViews. Each worker
 * keeps a Looper so it can show toasts, and registers it through trackLooper so onDestroy can quit
 * it. The process button claims the order on the server and reopens this screen, while the other
 * buttons open post info, the store or the send state from values already shown.
 */
package com.star.weidian.CourierShopper;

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

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.Login.CourierAccess;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;
import com.star.weidian.StoreCenter.StoreCenter;

public class CourierGoodsSendDetail extends Activity {

    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("货物单送详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierGoodsSendDetail.this,ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Read from the Intent in onCreate. Every request path uses it, and so does the reopen after a
     * successful claim.
     */
    private String GoodsSendID = "";
    Thread thread;
    Thread thread2;
    Handler handler;
    Handler handler2;
    /**
     * Loopers of the worker threads. They are guarded by this object's monitor together with
     * mDestroyed, so registration and shutdown cannot interleave.
     */
    private final List<Looper> mLoopers = new ArrayList<>();
    private boolean mDestroyed = false;

    /**
     * Each worker calls this right after Looper.prepare. If onDestroy has already run, the looper
     * is quit at once, so the worker's later Looper.loop returns instead of blocking. Otherwise
     * the looper is stored for onDestroy to quit.
     */
    private synchronized void trackLooper(Looper looper) {
        if (mDestroyed) {
            looper.quit();
        } else {
            mLoopers.add(looper);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏

        View root = LayoutInflater.from(this).inflate(R.layout.couriershopper_goods_send_detail, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);
        LoginVerify lv = new LoginVerify();
        lv.CourierLoginVerify(this);

        Bundle bundle = this.getIntent().getExtras();//获得Intent附带的数据
        GoodsSendID =  bundle.getString("GoodsSendID");

        //获取控件id
        TextView GoodsSendIDtv = (TextView) findViewById(R.id.GoodsSendIDTV);
        TextView ToolTypetv = (TextView) findViewById(R.id.ToolTypeTV);
        TextView ToolIDtv = (TextView) findViewById(R.id.ToolIDTV);
        TextView PostTooltv = (TextView) findViewById(R.id.PostToolTV);
        TextView ToolDetailtv = (TextView) findViewById(R.id.ToolDetailTV);
        TextView PostDistancetv = (TextView) findViewById(R.id.PostDistanceTV);
        TextView PostTimetv = (TextView) findViewById(R.id.PostTimeTV);
        TextView PostFeetv = (TextView) findViewById(R.id.PostFeeTV);
        TextView IsProcesstv = (TextView) findViewById(R.id.IsProcessTV);
        TextView CourierIDtv = (TextView) findViewById(R.id.CourierIDTV);
        TextView CourierNametv = (TextView) findViewById(R.id.CourierNameTV);
        TextView ProcessTimetv = (TextView) findViewById(R.id.ProcessTimeTV);

        GoodsSendIDtv.setText(GoodsSendID);//货物单送ID赋值

        //实例化消息处理类
        handler = new Handler(){
            //接收消息并处理
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ToolTypetv.setText(msg.getData().getString("ToolType"));//将从子线程传来的消息显示于TextView类型的对象
                ToolIDtv.setText(msg.getData().getString("ToolID"));//将从子线程传来的消息显示于TextView类型的对象
                PostTooltv.setText(msg.getData().getString("PostTool"));//将从子线程传来的消息显示于TextView类型的对象
                ToolDetailtv.setText(msg.getData().getString("ToolDetail"));//将从子线程传来的消息显示于TextView类型的对象
                PostDistancetv.setText(msg.getData().getString("PostDistance"));//将从子线程传来的消息显示于TextView类型的对象
                PostTimetv.setText(msg.getData().getString("PostTime"));//将从子线程传来的消息显示于TextView类型的对象
                PostFeetv.setText(msg.getData().getString("PostFee"));//将从子线程传来的消息显示于TextView类型的对象
                if (msg.getData().getString("IsProcess").equals("1")) {
                    IsProcesstv.setText("是");
                } else if (msg.getData().getString("IsProcess").equals("0")) {
                    IsProcesstv.setText("否");
                } else {
                    IsProcesstv.setText(msg.getData().getString("IsProcess"));//将从子线程传来的消息显示于TextView类型的对象
                }
                CourierIDtv.setText(msg.getData().getString("CourierID"));//将从子线程传来的消息显示于TextView类型的对象
                CourierNametv.setText(msg.getData().getString("CourierName"));//将从子线程传来的消息显示于TextView类型的对象
                ProcessTimetv.setText(msg.getData().getString("ProcessTime"));//将从子线程传来的消息显示于TextView类型的对象

            }
        };
        GetNetState getNetState=new GetNetState();//实例化GetNetState类
        //调用判定网络连接函数，判定加载时网络是否连接
        if (getNetState.IsConnected(this)) {
            //子线程为连接服务器
            thread =new Thread(new Runnable(){
                @Override
                public void run() {
                    //提供一个消息队列
                    Looper.prepare();
                    trackLooper(Looper.myLooper());
                    new MemberAccess();
                    DataReturn dr= new DataReturn();
                    String[] ReturnStr = dr.ReturnData("GetSendDetailByGoodsSendID202108/"+GoodsSendID);
                    // A null or one-element reply shows the no-send-info toast. Otherwise indices
                    // 0 to 10 are read, so the reply carries these eleven fields in this order.
                    if (ReturnStr != null && ReturnStr.length > 1 ) {
                        //实例化消息并发送
                        Message message =handler.obtainMessage();//获取一个现成的消息
                        //将数据通过bundle传递
                        Bundle bundle =new Bundle();
                        bundle.putString("ToolType",ReturnStr[0]);
                        bundle.putString("ToolID",ReturnStr[1]);
                        bundle.putString("PostTool",ReturnStr[2]);
                        bundle.putString("ToolDetail",ReturnStr[3]);
                        bundle.putString("PostDistance",ReturnStr[4]);
                        bundle.putString("PostTime",ReturnStr[5]);
                        bundle.putString("PostFee",ReturnStr[6]);
                        bundle.putString("IsProcess",ReturnStr[7]);
                        bundle.putString("CourierID",ReturnStr[8]);
                        bundle.putString("CourierName",ReturnStr[9]);
                        bundle.putString("ProcessTime",ReturnStr[10]);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }else {
                        Toast.makeText(CourierGoodsSendDetail.this,"该订单没有送货信息！",Toast.LENGTH_SHORT).show();
                    }
                    //开始消息循环
                    Looper.loop();
                }
            });
            thread.start(); // 开启一个线程
        }else {
            Toast.makeText(this,"请您检查网络连接。",Toast.LENGTH_SHORT).show();
        }


        //获取控件id
        TextView PostNumbertv = (TextView) findViewById(R.id.PostNumberTV);
        TextView PostNametv = (TextView) findViewById(R.id.PostNameTV);
        TextView SignAddresstv = (TextView) findViewById(R.id.SignAddressTV);
        TextView RegisterAddresstv = (TextView) findViewById(R.id.RegisterAddressTV);
        TextView StoreIDtv = (TextView) findViewById(R.id.StoreIDTV);
        TextView StoreNametv = (TextView) findViewById(R.id.StoreNameTV);
        TextView oSignAddresstv = (TextView) findViewById(R.id.oSignAddressTV);
        TextView oRegisterAddresstv = (TextView) findViewById(R.id.oRegisterAddressTV);


        //实例化消息处理类
        handler2 = new Handler(){
            //接收消息并处理
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PostNumbertv.setText(msg.getData().getString("PostNumber"));//将从子线程传来的消息显示于TextView类型的对象
                PostNametv.setText(msg.getData().getString("PostName"));//将从子线程传来的消息显示于TextView类型的对象
                SignAddresstv.setText(msg.getData().getString("SignAddress"));//将从子线程传来的消息显示于TextView类型的对象
                RegisterAddresstv.setText(msg.getData().getString("RegisterAddress"));//将从子线程传来的消息显示于TextView类型的对象
                StoreIDtv.setText(msg.getData().getString("StoreID"));//将从子线程传来的消息显示于TextView类型的对象
                StoreNametv.setText(msg.getData().getString("StoreName"));//将从子线程传来的消息显示于TextView类型的对象
                oSignAddresstv.setText(msg.getData().getString("oSignAddress"));//将从子线程传来的消息显示于TextView类型的对象
                oRegisterAddresstv.setText(msg.getData().getString("oRegisterAddress"));//将从子线程传来的消息显示于TextView类型的对象
            }
        };
        //调用判定网络连接函数，判定加载时网络是否连接
        if (getNetState.IsConnected(this)) {
            //子线程为连接服务器
            thread2 =new Thread(new Runnable(){
                @Override
                public void run() {
                    //提供一个消息队列
                    Looper.prepare();
                    trackLooper(Looper.myLooper());
                    new MemberAccess();
                    DataReturn dr= new DataReturn();
                    String[] ReturnStr = dr.ReturnData("GetSendDetailByGoodsSendID2/"+GoodsSendID);
                    if (ReturnStr != null && ReturnStr.length > 1 ) {
                        //实例化消息并发送
                        Message message =handler2.obtainMessage();//获取一个现成的消息
                        //将数据通过bundle传递
                        Bundle bundle =new Bundle();
                        bundle.putString("PostNumber",ReturnStr[0]);
                        bundle.putString("PostName",ReturnStr[1]);
                        bundle.putString("SignAddress",ReturnStr[2]);
                        bundle.putString("RegisterAddress",ReturnStr[3]);
                        bundle.putString("StoreID",ReturnStr[4]);
                        bundle.putString("StoreName",ReturnStr[5]);
                        bundle.putString("oSignAddress",ReturnStr[6]);
                        bundle.putString("oRegisterAddress",ReturnStr[7]);
                        message.setData(bundle);
                        handler2.sendMessage(message);
                    }else {
                        Toast.makeText(CourierGoodsSendDetail.this,"该订单没有配送信息！",Toast.LENGTH_SHORT).show();
                    }
                    //开始消息循环
                    Looper.loop();
                }
            });
            thread2.start(); // 开启一个线程
        }else {
            Toast.makeText(this,"请您检查网络连接。",Toast.LENGTH_SHORT).show();
        }


        /*
         *快递员信息
         */
        SharedPreferences preferences = getSharedPreferences("CourierID", MODE_PRIVATE);
        String CourierID = preferences.getString("CourierID", "");
        preferences = getSharedPreferences("CourierName", MODE_PRIVATE);
        final String CourierName = preferences.getString("CourierName", "");

        Button tb1 = (Button) findViewById(R.id.ProcessBT);
        tb1.setOnClickListener(new Button.OnClickListener(){//更改处理状态按钮
            @Override
            public void onClick(View v){
                GetNetState getNetState = new GetNetState();
                if (getNetState.IsConnected(CourierGoodsSendDetail.this)) {
                    // Stored in the thread field, replacing the reference to the first fetch
                    // worker. onStop interrupts whichever thread is stored there.
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //提供一个消息队列
                            Looper.prepare();
                            trackLooper(Looper.myLooper());
                            DataReturn dr = new DataReturn();
                            // Both the server's current state and the on-screen 是 are checked. If
                            // either says processed, the toast is shown and no claim is sent.
                            String[] ReturnStr = dr.ReturnData("GetIsProcessByGoodsSendID/"+GoodsSendID);
                            if (ReturnStr[0].equals("1") ||
                                    IsProcesstv.getText().toString().equals("是")) {
                                Toast.makeText(CourierGoodsSendDetail.this, "已有人处理订单！", Toast.LENGTH_LONG).show();
                            } else {
                                CourierAccess courierAccess = new CourierAccess();
                                // The claim is submitted only when CourierAccessByName accepts the
                                // stored name. The request path carries courier ID, courier name
                                // and GoodsSendID.
                                if (courierAccess.CourierAccessByName(CourierName)) {//检测快递员是否存在
                                    DataSubmit ds = new DataSubmit();
                                    String ReturnStr2 = ds.SubmitData("ChangeIsProcessByGoodsSendID/" + CourierID + "/" + CourierName + "/" + GoodsSendID);
                                    // On OK the screen starts a new instance of itself with the
                                    // same GoodsSendID and finishes this one, so both fetches run
                                    // again and show the new state. A reply other than OK or NO
                                    // shows no message.
                                    if (ReturnStr2.equals("OK")) {
                                        Toast.makeText(CourierGoodsSendDetail.this, "恭喜您，修改处理状态成功！", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(CourierGoodsSendDetail.this, CourierGoodsSendDetail.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("GoodsSendID", GoodsSendIDtv.getText().toString());
                                        intent.putExtras(bundle);
                                        startActivity(intent);//启动意向
                                        finish();
                                    } else if (ReturnStr2.equals("NO")) {
                                        Toast.makeText(CourierGoodsSendDetail.this, "很抱歉，修改处理状态失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(CourierGoodsSendDetail.this, "很抱歉，用户名已失效！", Toast.LENGTH_SHORT).show();
                                }
                            }
                            //开始消息循环
                            Looper.loop();
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(CourierGoodsSendDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button tb2 = (Button) findViewById(R.id.GoodsPostInfoBT);
        tb2.setOnClickListener(new Button.OnClickListener(){//货物单送信息按钮
            @Override
            public void onClick(View v){
                Intent intent = new Intent(CourierGoodsSendDetail.this,CourierGoodsPostInfo.class);
                Bundle bundle = new Bundle();
                // Passes the post number currently shown, which is whatever handler2 last wrote.
                bundle.putString("PostNumber",PostNumbertv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);//启动意向
            }
        });

        Button tb3 = (Button) findViewById(R.id.StoreDetailBT);
        tb3.setOnClickListener(new Button.OnClickListener(){//商家详情按钮
            @Override
            public void onClick(View v){
                Intent intent = new Intent(CourierGoodsSendDetail.this, StoreCenter.class);
                Bundle bundle = new Bundle();
                // StoreID and StoreName come from the TextViews filled by handler2.
                bundle.putString("StoreID", StoreIDtv.getText().toString());
                bundle.putString("StoreName", StoreNametv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);//启动意向
            }
        });

        Button tb4 = (Button) findViewById(R.id.GoodsSendStateBT);
        tb4.setOnClickListener(new Button.OnClickListener(){//送货状态按钮
            @Override
            public void onClick(View v){
                // Opens the send-state screen only when the order shows 是 and the shown courier
                // name equals the stored CourierName. Otherwise a toast tells which of the two
                // checks failed.
                if (IsProcesstv.getText().toString().equals("是")) {
                    if (CourierNametv.getText().toString().equals(CourierName)) {
                        Intent intent = new Intent(CourierGoodsSendDetail.this, CourierGoodsSendState.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("GoodsSendID", GoodsSendIDtv.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);//启动意向
                    } else {
                        Toast.makeText(CourierGoodsSendDetail.this, "不是您处理订单，无法进入送货状态！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(CourierGoodsSendDetail.this, "还未处理订单，无法进入送货状态！", Toast.LENGTH_LONG).show();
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
        // Interrupts the worker stored in thread and drops the reference. Loopers are quit
        // separately in onDestroy.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets mDestroyed and quits each registered looper under the same lock that trackLooper
        // uses, so a worker that registers later is quit at once rather than missed. Clearing the
        // list drops the quit loopers.
        synchronized (this) {
            mDestroyed = true;
            for (Looper looper : mLoopers) {
                looper.quit();
            }
            mLoopers.clear();
        }
    }


    /*
     * 下面代码可实现三点的列表Menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the shared app menu. Every selection goes to AppMenu.ShowMenu and is reported as
        // handled.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
