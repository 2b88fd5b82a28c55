/*
 * Shows the delivery and payment details of one wares post. The post ID and wares name come from
 * the launching intent's extras. When the network check passes, two worker threads each check the
 * stored member ID, fetch one string array by that ID and pass its fields in a Bundle to a Handler
 * on the main thread: handler fills the address and contact views, and handler2 fills the delivery
 * tool and payment views. Each worker keeps its own Looper so it can show Toasts, and holdLooper
 * and onDestroy share the loopers list and the destroyed flag so those Loopers are quit when the
 * activity ends.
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

//商品邮寄详情
public class WaresPostDetail extends Activity {
    /**
     * Assigned by WaresPostDetail_ViewBinding inside ButterKnife.bind in onCreate, so initTopBar
     * must run after that bind or mTopBar is still null.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar; //toolbar

    /**
     * The left logo button finishes this screen; the right overflow button starts ReturnCenter on
     * top of it without finishing this one.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("邮递详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(WaresPostDetail.this, ReturnCenter.class);
                WaresPostDetail.this.startActivity(mainIntent);
            }
        });
    }

    /**
     * thread is reassigned for the second worker, so after onCreate it refers to the second fetch
     * thread; handler and handler2 each receive one fetch's fields.
     */
    Thread thread;
    Handler handler,handler2;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);

        // The layout is inflated into a View first so ButterKnife can bind against it before
        // setContentView; the later findViewById calls work because setContentView has run by
        // then.
        View contentView = LayoutInflater.from(this).inflate(R.layout.shoppercenter_wares_post_detail, null);
        ButterKnife.bind(this, contentView);

        initTopBar();  //初始化顶部toolbar

        setContentView(contentView);

        LoginVerify loginVerify = new LoginVerify(); //登陆验证
        loginVerify.MemberLoginVerify(this);

        //初始化各个控件的信息
        Bundle bundle = this.getIntent().getExtras();
        String WaresPostID = bundle.getString("WaresPostID");
        // idtv and WaresNametv are final so the button listener below can read back the ID and
        // name they display.
        final TextView idtv = (TextView) this.findViewById(R.id.WaresPostIDTV);
        idtv.setText(WaresPostID);
        String wareName = bundle.getString("WaresName");
        final TextView WaresNametv = (TextView) this.findViewById(R.id.WaresNameTV);
        WaresNametv.setText(wareName);

        final TextView IsPosttv=(TextView)             this.findViewById(R.id.IsPostTV);
        final TextView PostNametv=(TextView)           this.findViewById(R.id.PostNameTV);
        final TextView Addresstv=(TextView)            this.findViewById(R.id.AddressTV);
        final TextView SignAddresstv=(TextView)        this.findViewById(R.id.SignAddressTV);
        final TextView RegisterAddresstv=(TextView)    this.findViewById(R.id.RegisterAddressTV);
        final TextView Longitudetv=(TextView)          this.findViewById(R.id.LongitudeTV);
        final TextView Latitudetv=(TextView)           this.findViewById(R.id.LatitudeTV);
        final TextView RealNametv=(TextView)           this.findViewById(R.id.RealNameTV);
        final TextView Mobiletv=(TextView)             this.findViewById(R.id.MobileTV);
        final TextView Phonetv=(TextView)              this.findViewById(R.id.PhoneTV);
        final TextView Remarktv=(TextView)             this.findViewById(R.id.RemarkTV);



        // Constructed on the main thread with no Looper argument, so it attaches to the main
        // Looper and handleMessage runs where views may be changed, although messages are sent
        // from a worker thread.
        handler=new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Flags arrive as strings: "1" shows 是 (yes), "0" shows 否 (no), and any other
                // value is shown as received, so "2" displays "2".
                if(msg.getData().getString("IsPost").equals("1")) {
                    IsPosttv.setText("是");
                }
                else if(msg.getData().getString("IsPost").equals("0")){
                    IsPosttv.setText("否");

                }
                else IsPosttv.setText(msg.getData().getString("IsPost"));
                PostNametv.setText(msg.getData().getString("PostName"));
                // Province, city and town are joined with no separator, so "A", "B" and "C"
                // display as "ABC".
                Addresstv.setText(msg.getData().getString("ProvinceName")+
                        msg.getData().getString("CityName")+
                        msg.getData().getString("TownName"));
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

        final TextView PostTooltv=(TextView)    this.findViewById(R.id.PostToolTV);
        final TextView PostDistancetv=(TextView)this.findViewById(R.id.PostDistanceTV);
        final TextView PostTimetv=(TextView)    this.findViewById(R.id.PostTimeTV);
        final TextView PostFeetv=(TextView)     this.findViewById(R.id.PostFeeTV);
        final TextView IsPaytv=(TextView)       this.findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv=(TextView)  this.findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv=(TextView)     this.findViewById(R.id.PayTimeTV);


        // Also bound to the main Looper; it fills the delivery tool, distance, time, fee and
        // payment views from the second fetch.
        handler2=new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PostTooltv.setText(msg.getData().getString("PostTool"));
                PostDistancetv.setText(msg.getData().getString("PostDistance"));
                PostTimetv.setText(msg.getData().getString("PostTime"));
                PostFeetv.setText(msg.getData().getString("PostFee"));
                // IsPay uses the same mapping as IsPost: "1" becomes 是, "0" becomes 否, anything
                // else is shown as is.
                if(msg.getData().getString("IsPay").equals("1")) {
                    IsPaytv.setText("是");
                }
                else if(msg.getData().getString("IsPay").equals("0")){
                    IsPaytv.setText("否");

                }
                else IsPaytv.setText(msg.getData().getString("IsPay"));
                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));

            }
        };
        // If no ID was stored, MemberID is the empty default.
        SharedPreferences myPreference=this.getSharedPreferences("MemberID",MODE_PRIVATE);
        final String MemberID=myPreference.getString("MemberID","");
        GetNetState ns= new GetNetState();
        // When offline no worker starts, the fields beyond ID and name keep their layout contents,
        // and only the Toast below appears.
        boolean isConnect=ns.IsConnected(WaresPostDetail.this);
        if(isConnect) {
            thread = new Thread(new Runnable() {
                public void run() {
                    // Gives this worker thread a Looper, which Toast.makeText needs on the calling
                    // thread; the Toasts below run on this thread, not the main one.
                    Looper.prepare();
                    MemberAccess memberAccess = new MemberAccess();
                    // Both workers repeat the member check on their own and run at the same time,
                    // so the two handlers can fill their views in either order.
                    boolean accessResult = memberAccess.MemberAccessByID(MemberID); //检查用户名是否失效
                    if (accessResult) { //用户名有效
                        DataReturn dataReturn = new DataReturn();
                        // The reply is read by position, so the order of these keys must match the
                        // order of the fields the request returns.
                        String result[] = dataReturn.ReturnData("GetPostInfoByWaresPostID/" + WaresPostID);
                        // Index 12 is read, so at least 13 elements are needed; a 12-element array
                        // goes to the Toast branch and nothing is posted.
                        if (result != null && result.length>12) {
                                // obtainMessage returns a Message already targeted at handler; the
                                // Bundle keys must match the ones handleMessage reads.
                                Message msg=handler.obtainMessage();
                                Bundle b=new Bundle();
                                b.putString("IsPost", result[0]);
                                b.putString("PostName", result[1]);
                                b.putString("ProvinceName",result[2]);
                                b.putString("CityName",result[3]);
                                b.putString("TownName", result[4]);
                                b.putString("SignAddress",result[5]);
                                b.putString("RegisterAddress",result[6]);
                                b.putString("Longitude",result[7]);
                                b.putString("Latitude",result[8]);
                                b.putString("RealName",result[9]);
                                b.putString("Mobile",result[10]);
                                b.putString("Phone",result[11]);
                                b.putString("Remark",result[12]);

                                msg.setData(b);
                                handler.sendMessage(msg);

                        } else {
                                Toast.makeText(WaresPostDetail.this, "该订单没有邮寄信息！", Toast.LENGTH_SHORT).show();
                        }

                    }
                    else Toast.makeText(WaresPostDetail.this, "用户名已失效！", Toast.LENGTH_SHORT).show();
                    // Registers the Looper before looping so onDestroy can quit it; Looper.loop
                    // then blocks until quit, which keeps the thread alive while its Toast is
                    // shown.
                    holdLooper();
                    Looper.loop();

                    }
            });
            thread.start();
            // The second worker follows the same check, fetch, Toast and Looper steps, but it
            // requests the delivery tool and payment fields and sends them to handler2.
            thread = new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    MemberAccess memberAccess = new MemberAccess();
                    boolean accessResult = memberAccess.MemberAccessByID(MemberID); //检查用户名是否失效
                    if (accessResult) { //用户名有效
                        DataReturn dataReturn = new DataReturn();
                        String result[] = dataReturn.ReturnData("GetPostToolByWaresPostID/" + WaresPostID);
                        // Index 6 is read, so at least 7 elements are needed before anything is
                        // posted.
                        if (result != null && result.length>6) {
                                Message msg=handler2.obtainMessage();
                                Bundle b=new Bundle();
                                b.putString("PostTool", result[0]);
                                b.putString("PostDistance", result[1]);
                                b.putString("PostTime",result[2]);
                                b.putString("PostFee",result[3]);
                                b.putString("IsPay", result[4]);
                                b.putString("PayOrderID",result[5]);
                                b.putString("PayTime",result[6]);

                                msg.setData(b);
                                handler2.sendMessage(msg);

                        } else {
                                Toast.makeText(WaresPostDetail.this, "该订单没有邮寄信息！", Toast.LENGTH_SHORT).show();
                        }

                    }
                    else Toast.makeText(WaresPostDetail.this, "用户名已失效！", Toast.LENGTH_SHORT).show();
                    holdLooper();
                    Looper.loop();

                }
            });
            thread.start();
        } else {
            Toast.makeText(WaresPostDetail.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        // Passes whatever idtv and WaresNametv display, which are the ID and name set from the
        // extras, so WaresPostState receives the same keys this screen was started with.
        Button PostStateBT=(Button)findViewById(R.id.PostStateBT);
        PostStateBT.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent=new Intent(WaresPostDetail.this, WaresPostState.class);
                Bundle bundle=new Bundle();
                bundle.putString("WaresPostID",idtv.getText().toString());
                bundle.putString("WaresName",WaresNametv.getText().toString());
                intent.putExtras(bundle);//传值
                WaresPostDetail.this.startActivity(intent);
            }

        }));



    }

    //点击右上方菜单键时调用此方法，弹出相应的弹出菜单，若无菜单项，则菜单键无响应
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    //菜单项的响应事件
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu= new AppMenu();
        // AppMenu handles every item, and returning true marks each selection as consumed
        // whichever item it was.
        appMenu.ShowMenu(WaresPostDetail.this,item);
        return true;
    }

    /**
     * Loopers of worker threads that are still looping; this list and destroyed are only touched
     * while synchronized on the list itself.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    private boolean destroyed = false;

    /**
     * Runs on a worker thread just before Looper.loop. If the activity is already destroyed,
     * quitting first makes loop return at once so the thread ends; otherwise the Looper is
     * recorded for onDestroy to quit.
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
        // destroyed is set under the same lock holdLooper takes, so a worker registering after
        // this block quits itself, and one that registered before is quit here.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            // Clearing drops the references to Loopers that have already been told to quit.
            loopers.clear();
        }
    }
}
