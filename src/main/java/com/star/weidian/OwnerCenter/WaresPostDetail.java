/*
 * Shows the posting and payment details of one ware-post record whose ID and name arrive in the
 * intent extras. onCreate fills the ID and name at once. If the network is up, it starts two
 * worker threads. Each thread checks the stored member ID, fetches one server reply through
 * DataReturn and packs it into a Bundle for its own main-thread Handler: handler fills the posting
 * section and handler2 fills the tool and payment section. Each worker publishes its Looper and
 * parks in Looper.loop(); onDestroy sets destroyed and quits both loopers so the threads end. The
 * status button passes the shown ID and name on to WaresPostState.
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
import android.widget.Button;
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

public class WaresPostDetail extends Activity {
    /**
     * Filled by ButterKnife.bind in onCreate, so initTopBar must run after that bind or mTopBar is
     * still null.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * The left logo button closes this screen; the right overflow button opens ReturnCenter on top
     * of it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WaresPostDetail.this.finish();
            }
        });
        mTopBar.setTitle("邮递详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent  intent = new Intent(WaresPostDetail.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * onCreate assigns this twice, so after onCreate it refers to the second (tool and payment)
     * worker.
     */
    Thread thread;//开启线程争取网络资源
    /**
     * Both handlers are built in onCreate with the no-argument constructor, which binds them to
     * the main thread's looper, so handleMessage may touch the TextViews.
     */
    Handler handler;
    Handler handler2;
    /**
     * Written by the worker threads and read by onDestroy on the main thread; volatile makes each
     * write visible to the other thread.
     */
    private volatile Looper postLooper;
    private volatile Looper toolLooper;
    /**
     * onDestroy sets this before reading the loopers, and each worker reads it after publishing
     * its looper. Either onDestroy sees the looper or the worker sees the flag, so every worker's
     * looper gets quit even if destroy comes first.
     */
    private volatile boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置沉浸式
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏

        // The view is inflated by hand so ButterKnife can bind against it before it becomes the
        // content view. findViewById later works because this same view is set as content.
        View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_wares_post_detail, null);
        ButterKnife.bind(this, view);
        initTopBar();

        setContentView(view);

        LoginVerify loginVerify=new LoginVerify();//登录验证
        loginVerify.MemberLoginVerify(this);

        // Requires the extras WaresPostID and WaresName. getExtras returns null when the intent
        // carries none, so this line needs the caller to supply them.
        Bundle bundle = this.getIntent().getExtras();
        final String WaresPostID=bundle.getString("WaresPostID");
        TextView idtv=(TextView) this.findViewById(R.id.WaresPostIDTV);
        idtv.setText(WaresPostID);
        final String wareName=bundle.getString("WaresName");
        TextView WaresNametv=(TextView) this.findViewById(R.id.WaresNameTV);
        WaresNametv.setText(wareName);

        final TextView IsPosttv=(TextView) this.findViewById(R.id.IsPostTV);
        final TextView PostNametv=(TextView) this.findViewById(R.id.PostNameTV);
        final TextView Addresstv=(TextView) this.findViewById(R.id.AddressTV);
        final TextView SignAddresstv=(TextView) this.findViewById(R.id.SignAddressTV);
        final TextView RegisterAddresstv=(TextView) this.findViewById(R.id.RegisterAddressTV);
        final TextView Longitudetv=(TextView) this.findViewById(R.id.LongitudeTV);
        final TextView Latitudetv=(TextView) this.findViewById(R.id.LatitudeTV);
        final TextView RealNametv=(TextView) this.findViewById(R.id.RealNameTV);
        final TextView Mobiletv=(TextView) this.findViewById(R.id.MobileTV);
        final TextView Phonetv=(TextView) this.findViewById(R.id.PhoneTV);
        final TextView Remarktv=(TextView) this.findViewById(R.id.RemarkTV);

        // Maps the IsPost flag for display: "1" shows 是, "0" shows 否, and any other value is shown
        // as received.
        handler = new  Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if(msg.getData().getString("IsPost").equals("1")){
                    IsPosttv.setText("是");
                } else if(msg.getData().getString("IsPost").equals("0")) {
                    IsPosttv.setText("否");
                } else{
                    IsPosttv.setText(msg.getData().getString("IsPost"));
                }//IsPost

                PostNametv.setText(msg.getData().getString("PostName"));//PostName

                // The three parts are joined with no separator. For example "A", "B" and "C" show
                // as "ABC", and a null part appears as the text "null" through string
                // concatenation.
                Addresstv.setText(msg.getData().getString("ProvinceName")+msg.getData().getString("CityName")+msg.getData().getString("TownName"));//ProvinceName+CityName+TownName
                SignAddresstv.setText(msg.getData().getString("SignAddress"));//SignAddress
                RegisterAddresstv.setText(msg.getData().getString("RegisterAddress"));//RegisterAddress
                Longitudetv.setText(msg.getData().getString("Longitude"));//Longitude
                Latitudetv.setText(msg.getData().getString("Latitude"));//Latitude
                RealNametv.setText(msg.getData().getString("RealName"));//RealName
                Mobiletv.setText(msg.getData().getString("Mobile"));//Mobile
                Phonetv.setText(msg.getData().getString("Phone"));//Phone
                Remarktv.setText(msg.getData().getString("Remark"));//Remark
            }

        };

        final TextView PostTooltv=(TextView) this.findViewById(R.id.PostToolTV);
        final TextView PostDistancetv=(TextView) this.findViewById(R.id.PostDistanceTV);
        final TextView PostTimetv=(TextView) this.findViewById(R.id.PostTimeTV);
        final TextView PostFeetv=(TextView) this.findViewById(R.id.PostFeeTV);
        final TextView IsPaytv=(TextView) this.findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv=(TextView) this.findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv=(TextView) this.findViewById(R.id.PayTimeTV);

        // Fills the tool and payment section from the second worker's Bundle; IsPay gets the same
        // 1/0/other mapping as IsPost.
        handler2 = new  Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                PostTooltv.setText(msg.getData().getString("PostTool"));//PostTool
                PostDistancetv.setText(msg.getData().getString("PostDistance"));//PostDistance
                PostTimetv.setText(msg.getData().getString("PostTime"));//PostTime
                PostFeetv.setText(msg.getData().getString("PostFee"));//PostFee
                if(msg.getData().getString("IsPay").equals("1")){
                    IsPaytv.setText("是");
                } else if(msg.getData().getString("IsPay").equals("0")) {
                    IsPaytv.setText("否");
                } else{
                    IsPaytv.setText(msg.getData().getString("IsPay"));
                }//IsPay
                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));//PayOrderID
                PayTimetv.setText(msg.getData().getString("PayTime"));//PayTime
            }

        };
        // Reads the member ID saved under key "MemberID" in preferences file "MemberID". It is ""
        // if nothing was saved, and it is captured as final for both workers.
        SharedPreferences sharedPreferences=getSharedPreferences("MemberID", Context.MODE_PRIVATE); //实例化SharedPreferences对象
        final String MemberID = sharedPreferences.getString("MemberID", "");  // 读取保存的会员编号

        // 检测网络
        GetNetState getNetState = new GetNetState();
        // With no connection neither worker starts, and every detail field keeps its layout
        // default.
        if (getNetState.IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // Toast.makeText on a non-UI thread needs a Looper on that thread, so each
                    // worker prepares one before any toast.
                    Looper.prepare(); //给线程添加消息队列
                    postLooper = Looper.myLooper();
                    // Covers onDestroy running before the looper was published. quit() before
                    // loop() makes loop() return at once, so the thread still ends.
                    if (destroyed) postLooper.quit();

                    MemberAccess memberAccess=new MemberAccess();
                    // Both fetch and toasts depend on this member check; on failure only the
                    // "用户名已失效！" toast is shown.
                    if(memberAccess.MemberAccessByID(MemberID)){

                        DataReturn dataReturn=new DataReturn();
                        // The request path is the endpoint name plus the ID. For example, ID 42
                        // gives "GetPostInfoByWaresPostID/42".
                        String returnString[]=dataReturn.ReturnData("GetPostInfoByWaresPostID/"+WaresPostID);
                        //{IsPost,PostName,ProvinceName,CityName,TownName,SignAddress,RegisterAddress,Longitude,Latitude,RealName,Mobile,Phone,Remark}
                        if(null!=returnString) {
                            // A reply of fewer than 13 entries counts as no posting info.
                            if (returnString.length > 12) {

                                // obtainMessage ties the message to handler, so sendMessage from
                                // this worker queues it for the main thread.
                                Message msg = handler.obtainMessage();//创建空白消息对象

                                Bundle data = new Bundle();
                                data.putString("IsPost", returnString[0]);//0 - 是否邮寄
                                data.putString("PostName", returnString[1]);//1 - 邮寄名
                                data.putString("ProvinceName", returnString[2]);//2 - 邮寄省份
                                data.putString("CityName", returnString[3]);//3 - 邮寄城市
                                data.putString("TownName", returnString[4]);//4 - 邮寄区县
                                data.putString("SignAddress", returnString[5]);//5 - 邮寄地址
                                data.putString("RegisterAddress", returnString[6]);//6 - 邮寄登记地址
                                data.putString("Longitude", returnString[7]);//7 - 邮寄经度
                                data.putString("Latitude", returnString[8]);//8 - 邮寄纬度
                                data.putString("RealName", returnString[9]);//9 - 邮寄实名
                                data.putString("Mobile", returnString[10]);//10 - 邮寄手机
                                data.putString("Phone", returnString[11]);//11 - 邮寄电话
                                data.putString("Remark", returnString[12]);//12 - 邮寄备注
                                msg.setData(data);

                                // Only this posted message crosses to the UI thread. The worker
                                // never touches the TextViews itself.
                                handler.sendMessage(msg);

                            } else {
                                // This toast is queued on this worker's looper, so it appears once
                                // Looper.loop() runs below.
                                Toast.makeText(WaresPostDetail.this, "该订单没有邮寄信息！", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(WaresPostDetail.this, "该订单没有邮寄信息！", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(WaresPostDetail.this, "用户名已失效！", Toast.LENGTH_SHORT).show();
                    }
                    // Runs this thread's queue so the toast above is shown. loop() blocks until
                    // onDestroy quits this looper.
                    Looper.loop();
                }
            });
            thread.start();

            // Mirrors the first worker with endpoint GetPostToolByWaresPostID, a seven-entry
            // minimum, handler2 and toolLooper. The two run concurrently, so the two sections may
            // fill in either order.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    Looper.prepare(); //给线程添加消息队列
                    // Published for onDestroy and checked against destroyed, the same handshake as
                    // postLooper.
                    toolLooper = Looper.myLooper();
                    if (destroyed) toolLooper.quit();

                    MemberAccess memberAccess=new MemberAccess();
                    if(memberAccess.MemberAccessByID(MemberID)){

                        DataReturn dataReturn=new DataReturn();
                        String returnString[]=dataReturn.ReturnData("GetPostToolByWaresPostID/"+WaresPostID);
                        //{PostTool,PostDistance,PostTime,PostFee,IsPay,PayOrderID,PayTime}
                        if(null!=returnString) {
                            // A reply of fewer than 7 entries counts as no payment info.
                            if (returnString.length > 6) {

                                // Targets handler2 so this reply fills the tool and payment
                                // fields, not the posting fields.
                                Message msg = handler2.obtainMessage();//创建空白消息对象

                                Bundle data = new Bundle();
                                data.putString("PostTool", returnString[0]);//0 - 邮寄工具
                                data.putString("PostDistance", returnString[1]);//1 - 邮寄距离
                                data.putString("PostTime", returnString[2]);//2 - 邮寄时间
                                data.putString("PostFee", returnString[3]);//3 - 邮寄费用
                                data.putString("IsPay", returnString[4]);//4 - 是否支付
                                data.putString("PayOrderID", returnString[5]);//5 - 支付订单编号
                                data.putString("PayTime", returnString[6]);//6 - 支付时间
                                msg.setData(data);

                                handler2.sendMessage(msg);

                            } else {
                                Toast.makeText(WaresPostDetail.this, "该订单没有邮寄信息！", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(WaresPostDetail.this, "该订单没有邮寄信息！", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(WaresPostDetail.this, "用户名已失效！", Toast.LENGTH_SHORT).show();
                    }
                    // Keeps this thread alive to deliver the toast until onDestroy quits
                    // toolLooper.
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            Toast.makeText(this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        //邮递状态

        Button PostStateBT=(Button) this.findViewById(R.id.PostStateBT);
        // Sends the values read back from the TextViews, which hold the extras shown at the top,
        // so WaresPostState receives the same ID and name.
        PostStateBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(WaresPostDetail.this,WaresPostState.class);
                Bundle bundle=new Bundle();
                bundle.putString("WaresPostID",idtv.getText().toString());
                bundle.putString("WaresName",WaresNametv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Must be set before the looper reads below for the handshake with the workers to hold.
        destroyed = true;
        // A null looper means that worker has not published yet. It will see destroyed and quit
        // itself.
        if (postLooper != null) postLooper.quit();
        if (toolLooper != null) toolLooper.quit();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app menu; returning true shows it.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // AppMenu handles every item, and true marks the selection as consumed.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
