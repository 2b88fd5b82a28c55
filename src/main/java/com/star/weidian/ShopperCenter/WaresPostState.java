/*
 * Shows the processing, collection and sending status of one wares post. The post ID and wares
 * name come from the intent extras. When the network check passes, one worker thread checks the
 * stored member ID, fetches a 12-field string array by the post ID and sends it in a Bundle to a
 * main-thread Handler that fills the views. The worker keeps its own Looper so it can show Toasts,
 * and holdLooper together with onDestroy quits that Looper when the activity ends.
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

import java.util.ArrayList;
import java.util.List;

//商品邮寄状态
public class WaresPostState extends Activity {
    /**
     * Assigned by WaresPostState_ViewBinding during ButterKnife.bind, so initTopBar must not run
     * before that bind.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar; //toolbar

    /**
     * The left logo button finishes this screen; the right overflow button opens ReturnCenter
     * without finishing it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("邮递状态");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(WaresPostState.this, ReturnCenter.class);
                WaresPostState.this.startActivity(mainIntent);
            }
        });
    }

    Thread thread;
    Handler handler;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);

        // Inflating first lets ButterKnife bind to the view tree before setContentView, and after
        // setContentView the findViewById calls below resolve.
        View contentView = LayoutInflater.from(this).inflate(R.layout.shoppercenter_wares_post_state, null);
        ButterKnife.bind(this, contentView);

        initTopBar();  //初始化顶部toolbar

        setContentView(contentView);

        LoginVerify loginVerify = new LoginVerify(); //登陆验证
        loginVerify.MemberLoginVerify(this);

        //初始化各个控件的信息
        Bundle bundle = this.getIntent().getExtras();
        String WaresPostID = bundle.getString("WaresPostID");
        TextView idtv = (TextView) this.findViewById(R.id.WaresPostIDTV);
        idtv.setText(WaresPostID);
        String wareName = bundle.getString("WaresName");
        TextView WaresNametv = (TextView) this.findViewById(R.id.WaresNameTV);
        WaresNametv.setText(wareName);

        final TextView IsProcesstv=(TextView)this.findViewById(R.id.IsProcessTV);
        final TextView CourierIDtv=(TextView)this.findViewById(R.id.CourierIDTV);
        final TextView CourierNametv=(TextView)this.findViewById(R.id.CourierNameTV);
        final TextView ProcessTimetv=(TextView)this.findViewById(R.id.ProcessTimeTV);
        final TextView IsCollecttv=(TextView)this.findViewById(R.id.IsCollectTV);
        final TextView CourierID2tv=(TextView)this.findViewById(R.id.CourierID2TV);
        final TextView CourierName2tv=(TextView)this.findViewById(R.id.CourierName2TV);
        final TextView CollectTimetv=(TextView)this.findViewById(R.id.CollectTimeTV);
        final TextView IsSendtv=(TextView)this.findViewById(R.id.IsSendTV);
        final TextView CourierID3tv=(TextView)this.findViewById(R.id.CourierID3TV);
        final TextView CourierName3tv=(TextView)this.findViewById(R.id.CourierName3TV);
        final TextView SendTimetv=(TextView)this.findViewById(R.id.SendTimeTV);


        // Created on the main thread without a Looper argument, so it runs on the main Looper and
        // may update views that the worker thread cannot touch.
        handler=new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each stage flag maps "1" to 是 (yes) and "0" to 否 (no) and shows any other value
                // unchanged, so "3" displays "3".
                if(msg.getData().getString("IsProcess").equals("1")) {
                    IsProcesstv.setText("是");
                }
                else if(msg.getData().getString("IsProcess").equals("0")){
                    IsProcesstv.setText("否");

                }
                else IsProcesstv.setText(msg.getData().getString("IsProcess"));
                CourierIDtv.setText(msg.getData().getString("CourierID"));
                CourierNametv.setText(msg.getData().getString("CourierName"));
                ProcessTimetv.setText(msg.getData().getString("ProcessTime"));
                // The collection stage uses the same flag mapping, followed by its own courier ID,
                // courier name and time.
                if(msg.getData().getString("IsCollect").equals("1")) {
                    IsCollecttv.setText("是");
                }
                else if(msg.getData().getString("IsCollect").equals("0")) {
                    IsCollecttv.setText("否");

                }
                else IsCollecttv.setText(msg.getData().getString("IsCollect"));

                CourierID2tv.setText(msg.getData().getString("CourierID2"));
                CourierName2tv.setText(msg.getData().getString("CourierName2"));
                CollectTimetv.setText(msg.getData().getString("CollectTime"));

                // The sending stage repeats the flag mapping for IsSend before its courier and
                // time fields.
                if(msg.getData().getString("IsSend").equals("1")) {
                    IsSendtv.setText("是");
                }
                else if(msg.getData().getString("IsSend").equals("0")) {
                    IsSendtv.setText("否");

                }
                else IsSendtv.setText(msg.getData().getString("IsSend"));
                CourierID3tv.setText(msg.getData().getString("CourierID3"));
                CourierName3tv.setText(msg.getData().getString("CourierName3"));
                SendTimetv.setText(msg.getData().getString("SendTime"));

            }
        };
        // If no ID was stored, MemberID is the empty default, which is then passed to the member
        // check.
        SharedPreferences myPreference=this.getSharedPreferences("MemberID",MODE_PRIVATE);
        final String MemberID=myPreference.getString("MemberID","");
        GetNetState ns= new GetNetState();
        boolean isConnect=ns.IsConnected(WaresPostState.this);
        // Offline, no worker starts and only the Toast in the else branch is shown.
        if(isConnect) {
            thread = new Thread(new Runnable() {
                public void run() {
                    // Prepares a Looper for this worker so the Toast calls below can run on it.
                    Looper.prepare();
                    MemberAccess memberAccess = new MemberAccess();
                    boolean accessResult = memberAccess.MemberAccessByID(MemberID); //检查用户名是否失效
                    if (accessResult) { //用户名有效
                        DataReturn dataReturn = new DataReturn();
                        // Fields are read by position: the three stages each take four slots, a
                        // flag, a courier ID, a courier name and a time.
                        String result[] = dataReturn.ReturnData("GetPostStateByWaresPostID/" + WaresPostID);
                        // Index 11 is read, so at least 12 elements are needed; shorter arrays
                        // show the Toast and post nothing.
                        if (result != null && result.length>11) {
                                // The Bundle keys here must match the ones handleMessage reads, or
                                // the views get null text.
                                Message msg=handler.obtainMessage();
                                Bundle b=new Bundle();
                                b.putString("IsProcess", result[0]);
                                b.putString("CourierID", result[1]);
                                b.putString("CourierName",result[2]);
                                b.putString("ProcessTime",result[3]);
                                b.putString("IsCollect", result[4]);
                                b.putString("CourierID2",result[5]);
                                b.putString("CourierName2",result[6]);
                                b.putString("CollectTime",result[7]);
                                b.putString("IsSend", result[8]);
                                b.putString("CourierID3",result[9]);
                                b.putString("CourierName3",result[10]);
                                b.putString("SendTime",result[11]);

                                msg.setData(b);
                                handler.sendMessage(msg);

                        } else {
                                Toast.makeText(WaresPostState.this, "无法获取邮寄状态！", Toast.LENGTH_SHORT).show();
                        }

                    }
                    else Toast.makeText(WaresPostState.this, "用户名已失效！", Toast.LENGTH_SHORT).show();
                    // The Looper is recorded before Looper.loop blocks, so onDestroy can end this
                    // thread; if the activity is already gone, holdLooper quits it at once.
                    holdLooper();
                    Looper.loop();

                }
            });
            thread.start();

        } else {
            Toast.makeText(WaresPostState.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();

        }

    }

    //点击右上方菜单键时调用此方法，弹出相应的弹出菜单，若无菜单项，则菜单键无响应
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    //菜单项的响应事件
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item is handed to AppMenu, and true is returned for each one.
        AppMenu appMenu= new AppMenu();
        appMenu.ShowMenu(WaresPostState.this,item);
        return true;
    }

    /**
     * Worker Loopers that are still looping, guarded with destroyed by synchronizing on this list.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    private boolean destroyed = false;

    /**
     * Called on the worker before Looper.loop: it quits the worker's own Looper if destroyed is
     * already set, or stores it for onDestroy to quit.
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
        // Setting destroyed under the shared lock means a worker either registers before this
        // block and is quit here, or sees the flag and quits itself.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
}
