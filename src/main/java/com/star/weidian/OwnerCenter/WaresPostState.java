/*
 * Shows the three delivery stages of one ware-post record: processing, collection and dispatch.
 * onCreate shows the ID and name from the intent extras. If the network is up, it starts one
 * worker that checks the stored member ID, fetches a reply of at least 12 entries and posts it as
 * a Bundle to a main-thread Handler. That Handler fills four fields per stage. The worker keeps a
 * Looper so it can show toasts, publishes it in workerLooper and parks in Looper.loop() until
 * onDestroy quits it.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Context;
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

public class WaresPostState extends Activity {
    /**
     * Filled by ButterKnife.bind in onCreate; initTopBar reads it, so it must run after the bind.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * The left logo button closes this screen; the right overflow button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WaresPostState.this.finish();
            }
        });
        mTopBar.setTitle("邮递状态");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent  intent = new Intent(WaresPostState.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Refers to the one worker started in onCreate.
     */
    Thread thread;//开启线程争取网络资源
    Handler handler;
    /**
     * Written by the worker and read by onDestroy on the main thread; volatile makes the write
     * visible there.
     */
    private volatile Looper workerLooper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置沉浸式
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏

        // Inflated by hand so ButterKnife binds against the same view that becomes content, which
        // lets findViewById below find the fields.
        View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_wares_post_state, null);
        ButterKnife.bind(this, view);
        initTopBar();

        setContentView(view);

        LoginVerify loginVerify=new LoginVerify();//登录验证
        loginVerify.MemberLoginVerify(this);

        // Requires the extras WaresPostID and WaresName, which WaresPostDetail supplies from its
        // shown fields.
        Bundle bundle = this.getIntent().getExtras();
        final String WaresPostID=bundle.getString("WaresPostID");
        TextView idtv=(TextView) this.findViewById(R.id.WaresPostIDTV);
        idtv.setText(WaresPostID);
        final String wareName=bundle.getString("WaresName");
        TextView WaresNametv=(TextView) this.findViewById(R.id.WaresNameTV);
        WaresNametv.setText(wareName);

        final TextView IsProcesstv=(TextView) this.findViewById(R.id.IsProcessTV);
        final TextView CourierIDtv=(TextView) this.findViewById(R.id.CourierIDTV);
        final TextView CourierNametv=(TextView) this.findViewById(R.id.CourierNameTV);
        final TextView ProcessTimetv=(TextView) this.findViewById(R.id.ProcessTimeTV);

        final TextView IsCollecttv=(TextView) this.findViewById(R.id.IsCollectTV);
        final TextView CourierID2=(TextView) this.findViewById(R.id.CourierID2TV);
        final TextView CourierName2tv=(TextView) this.findViewById(R.id.CourierName2TV);
        final TextView CollectTimetv=(TextView) this.findViewById(R.id.CollectTimeTV);

        final TextView IsSendtv=(TextView) this.findViewById(R.id.IsSendTV);
        final TextView CourierID3tv=(TextView) this.findViewById(R.id.CourierID3TV);
        final TextView CourierName3tv=(TextView) this.findViewById(R.id.CourierName3TV);
        final TextView SendTimetv=(TextView) this.findViewById(R.id.SendTimeTV);

        // Built on the main thread, so it runs on the UI thread. Each stage flag maps "1" to 是,
        // "0" to 否 and anything else to the raw value, followed by that stage's courier ID, name
        // and time.
        handler = new  Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if(msg.getData().getString("IsProcess").equals("1")){
                    IsProcesstv.setText("是");
                } else if(msg.getData().getString("IsProcess").equals("0")) {
                    IsProcesstv.setText("否");
                } else{
                    IsProcesstv.setText(msg.getData().getString("IsProcess"));
                }
                CourierIDtv.setText(msg.getData().getString("CourierID"));
                CourierNametv.setText(msg.getData().getString("CourierName"));
                ProcessTimetv.setText(msg.getData().getString("ProcessTime"));

                if(msg.getData().getString("IsCollect").equals("1")){
                    IsCollecttv.setText("是");
                } else if(msg.getData().getString("IsCollect").equals("0")) {
                    IsCollecttv.setText("否");
                } else{
                    IsCollecttv.setText(msg.getData().getString("IsCollect"));
                }
                CourierID2.setText(msg.getData().getString("CourierID2"));
                CourierName2tv.setText(msg.getData().getString("CourierName2"));
                CollectTimetv.setText(msg.getData().getString("CollectTime"));

                if(msg.getData().getString("IsSend").equals("1")){
                    IsSendtv.setText("是");
                } else if(msg.getData().getString("IsSend").equals("0")) {
                    IsSendtv.setText("否");
                } else{
                    IsSendtv.setText(msg.getData().getString("IsSend"));
                }
                CourierID3tv.setText(msg.getData().getString("CourierID3"));
                CourierName3tv.setText(msg.getData().getString("CourierName3"));
                SendTimetv.setText(msg.getData().getString("SendTime"));
            }

        };
        // Member ID saved under "MemberID"; it is "" if never saved. It is captured as final for
        // the worker.
        SharedPreferences sharedPreferences=getSharedPreferences("MemberID", Context.MODE_PRIVATE); //实例化SharedPreferences对象
        final String MemberID = sharedPreferences.getString("MemberID", "");  // 读取保存的会员编号

        // 检测网络
        GetNetState getNetState = new GetNetState();
        // With no connection the worker is never started, and the stage fields keep their layout
        // defaults.
        if (getNetState.IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // Needed because Toast.makeText on a non-UI thread requires a Looper on that
                    // thread.
                    Looper.prepare(); //给线程添加消息队列
                    // Published so onDestroy can quit it. If onDestroy runs first, workerLooper is
                    // still null there.
                    workerLooper = Looper.myLooper();

                    MemberAccess memberAccess=new MemberAccess();
                    // The fetch runs only after this member check; on failure only the "用户名已失效！"
                    // toast appears.
                    if(memberAccess.MemberAccessByID(MemberID)){
                        
                        DataReturn dataReturn=new DataReturn();
                        // For example, ID 42 requests "GetPostStateByWaresPostID/42". Entries
                        // beyond index 11 are ignored.
                        String returnString[]=dataReturn.ReturnData("GetPostStateByWaresPostID/"+WaresPostID);
                        if(null!=returnString) {
                            // A reply of fewer than 12 entries counts as no status.
                            if (returnString.length >= 12) {

                                // Tied to handler, so sending from this worker delivers the Bundle
                                // on the main thread.
                                Message msg = handler.obtainMessage();//创建空白消息对象

                                Bundle data = new Bundle();
                                // The reply runs in groups of four: indices 0–3 are processing,
                                // 4–7 collection and 8–11 dispatch. Each group is a flag, courier
                                // ID, courier name and time.
                                data.putString("IsProcess", returnString[0]);//0 - 是否处理
                                data.putString("CourierID", returnString[1]);//1 - 快递员编号
                                data.putString("CourierName", returnString[2]);//2 - 快递员名称
                                data.putString("ProcessTime", returnString[3]);//3 - 处理时间
                                data.putString("IsCollect", returnString[4]);//4 - 是否揽件
                                data.putString("CourierID2", returnString[5]);//5 - 快递员编号2
                                data.putString("CourierName2", returnString[6]);//6 - 快递员名称2
                                data.putString("CollectTime", returnString[7]);//7 - 揽件时间
                                data.putString("IsSend", returnString[8]);//8 - 是否派送
                                data.putString("CourierID3", returnString[9]);//9 - 快递员编号3
                                data.putString("CourierName3", returnString[10]);//10 - 快递员名称3
                                data.putString("SendTime", returnString[11]);//11 - 派送时间
                                msg.setData(data);

                                // The only hand-off to the UI thread. The worker never touches the
                                // TextViews.
                                handler.sendMessage(msg);

                            } else {
                                // Queued on this worker's looper and shown once Looper.loop() runs
                                // below.
                                Toast.makeText(WaresPostState.this, "无法获取邮寄状态！", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(WaresPostState.this, "无法获取邮寄状态！", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(WaresPostState.this, "用户名已失效！", Toast.LENGTH_SHORT).show();
                    }
                    // Runs this thread's queue so the toast appears. loop() blocks until the
                    // looper is quit in onDestroy.
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            Toast.makeText(this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app menu; true makes it visible.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection goes to AppMenu and is reported as handled.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting makes the worker's Looper.loop() return so its thread can end; a null looper
        // means the worker had not published one yet.
        if (workerLooper != null) {
            workerLooper.quit();
        }
    }
}
