/*
 * Shows the details of one goods delivery whose ID arrives in the launching intent's extras under
 * "GoodsDeliverID". onCreate starts two worker threads. Each requests one server path through
 * DataReturn, packs the returned fields into a Bundle and sends it to a main-thread Handler that
 * fills the matching TextViews. The first fetch fills the transport and processing fields; the
 * second fills the express, store and address fields. The buttons read values already shown on
 * screen to open the express tracking, store and delivery state screens. Each worker keeps its
 * Looper in a field so that onDestroy can quit it.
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
import com.star.weidian.StoreCenter.StoreCenter;

public class GoodsDeliverDetail extends Activity{

    /**
     * Filled by ButterKnife.bind in onCreate through GoodsDeliverDetail_ViewBinding, so it must be
     * bound before initTopBar uses it.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Read from the intent extras in onCreate and appended to both request paths. It is also shown
     * in GoodsDeliverIDTV, and the state button passes it on from there.
     */
    private String GoodsDeliverID = "";
    /**
     * Both handlers are created in onCreate on the main thread, so their handleMessage runs there
     * and may touch views. handler receives the first fetch and handler2 the second.
     */
    Handler handler;
    Handler handler2;
    Thread thread;
    Thread thread2;
    /**
     * Each worker writes its looper after Looper.prepare, and the main thread reads it in
     * onDestroy. volatile makes the worker's write visible to the main thread.
     */
    volatile Looper looper;
    volatile Looper looper2;
    /**
     * Adds a left logo button that closes the screen and a right overflow button that opens
     * ReturnCenter. It relies on mTopBar having been bound already.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("货物运送详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 程序问题返回中心
                Intent intent = new Intent(GoodsDeliverDetail.this,ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated by hand so ButterKnife can bind against this view before it
        // becomes the content view. The findViewById calls below work only after setContentView.
        View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_goods_deliver_detail, null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);

        //是否登录验证（放到每个Activity类中）
        new LoginVerify().MemberLoginVerify(GoodsDeliverDetail.this);

        // The activity expects a Bundle holding GoodsDeliverID, as GoodsDeliverList supplies when
        // a row is tapped.
        Bundle bundle =this.getIntent().getExtras();
        GoodsDeliverID = bundle.getString("GoodsDeliverID");

        //绑定货物运送信息
        final TextView GoodsDeliverIDtv = (TextView)findViewById(R.id.GoodsDeliverIDTV);
        GoodsDeliverIDtv.setText(GoodsDeliverID);
        final TextView PostTooltv = (TextView)findViewById(R.id.PostToolTV);
        final TextView PostCountrytv = (TextView)findViewById(R.id.PostCountryTV);
        final TextView PostDistancetv = (TextView)findViewById(R.id.PostDistanceTV);
        final TextView PostFeetv = (TextView)findViewById(R.id.PostFeeTV);
        final TextView IsProcesstv = (TextView)findViewById(R.id.IsProcessTV);
        final TextView DelivererIDtv = (TextView)findViewById(R.id.DelivererIDTV);
        final TextView DelivererNametv = (TextView)findViewById(R.id.DelivererNameTV);
        final TextView ProcessTimetv = (TextView)findViewById(R.id.ProcessTimeTV);

        //绑定servlet接口返回结果
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                PostTooltv.setText(msg.getData().getString("PostTool"));
                PostDistancetv.setText(msg.getData().getString("PostDistance"));
                PostCountrytv.setText(msg.getData().getString("PostCountry"));
                PostFeetv.setText(msg.getData().getString("PostFee"));
                // "1" is shown as 是 and "0" as 否; any other value is shown unchanged. The state
                // button later compares the shown text against 是.
                if(msg.getData().getString("IsProcess").equals("1"))
                {
                    IsProcesstv.setText("是");
                }
                else if(msg.getData().getString("IsProcess").equals("0"))
                {
                    IsProcesstv.setText("否");
                }
                else {
                    IsProcesstv.setText(msg.getData().getString("IsProcess"));
                }
                DelivererIDtv.setText(msg.getData().getString("DelivererID"));
                DelivererNametv.setText(msg.getData().getString("DelivererName"));
                ProcessTimetv.setText(msg.getData().getString("ProcessTime"));
            }
        };
        // One GetNetState serves both checks. When there is no connection, no thread starts and
        // the fields keep their layout values.
        final GetNetState state = new GetNetState();
        //判断网络是否连接
        if (state.IsConnected(GoodsDeliverDetail.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Preparing a Looper lets this worker create a Toast. Looper.loop at the end
                    // keeps the thread alive until onDestroy quits the looper.
                    Looper.prepare();
                    looper = Looper.myLooper();
                    MemberAccess obj = new MemberAccess();
                    DataReturn dr = new DataReturn();
                    //获取货物运送详情接口数据
                    String[] DetailArr = dr.ReturnData("GetDeliverDetailByGoodsDeliverID/"+GoodsDeliverID);
                 /*servlet接口返回：
                  PostTool.PostCountry.PostDistance.PostFee.IsProcess.DelivererID.DelivererName.ProcessTime */
                    if (DetailArr !=null&&DetailArr.length>1) {
                        // obtainMessage ties the message to handler, so sendMessage delivers the
                        // Bundle to the main thread.
                        Message msg = handler.obtainMessage();
                        Bundle bd = new Bundle();
                        bd.putString("PostTool", DetailArr[0]);
                        bd.putString("PostCountry", DetailArr[1]);
                        bd.putString("PostDistance", field(DetailArr, 2));
                        bd.putString("PostFee", field(DetailArr, 3));
                        bd.putString("IsProcess", field(DetailArr, 4));
                        bd.putString("DelivererID", field(DetailArr, 5));
                        bd.putString("DelivererName", field(DetailArr, 6));
                        bd.putString("ProcessTime", field(DetailArr, 7));
                        msg.setData(bd);
                        handler.sendMessage(msg);
                    }
                    else {
                        Toast.makeText(GoodsDeliverDetail.this, "该订单没有送货信息！", Toast.LENGTH_SHORT).show();
                    }
                    Looper.loop();
                }
            });
            thread.start();
        }
        else {
            Toast.makeText(this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        //绑定货物配送信息
        final TextView ExpressNumbertv = (TextView)findViewById(R.id.ExpressNumberTV);
        final TextView PostNametv = (TextView)findViewById(R.id.PostNameTV);
        final TextView SignAddresstv = (TextView)findViewById(R.id.SignAddressTV);
        final TextView RegisterAddresstv = (TextView)findViewById(R.id.RegisterAddressTV);
        final TextView StoreIDtv = (TextView)findViewById(R.id.StoreIDTV);
        final TextView StoreNametv = (TextView)findViewById(R.id.StoreNameTV);
        final TextView oSignAddresstv = (TextView)findViewById(R.id.oSignAddressTV);
        final TextView oRegisterAddresstv = (TextView)findViewById(R.id.oRegisterAddressTV);

        //绑定servlet接口返回结果
        handler2 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //绑定servlet接口返回结果展示到Acticity
                ExpressNumbertv.setText(msg.getData().getString("ExpressNumber"));
                PostNametv.setText(msg.getData().getString("PostName"));
                SignAddresstv.setText(msg.getData().getString("SignAddress"));
                String address=msg.getData().getString("RegisterAddress");
                // Masks the registered address as its first four characters plus six asterisks, so
                // "ABCDEFGH" becomes "ABCD******". Math.min keeps substring within shorter
                // strings, so "AB" becomes "AB******".
                RegisterAddresstv.setText(address.substring(0,Math.min(4, address.length()))+ "******");
                StoreIDtv.setText(msg.getData().getString("StoreID"));
                StoreNametv.setText(msg.getData().getString("StoreName"));
                oSignAddresstv.setText(msg.getData().getString("oSignAddress"));
                oRegisterAddresstv.setText(msg.getData().getString("oRegisterAddress"));
            }
        };
        //判断网络是否连接
        if (state.IsConnected(GoodsDeliverDetail.this)) {
            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    looper2 = Looper.myLooper();
                    MemberAccess obj = new MemberAccess();
                    DataReturn dr = new DataReturn();
                    //获取货物配送详情接口数据
                    String[] DetailArr = dr.ReturnData("GetDeliverDetailByGoodsDeliverID2/"+GoodsDeliverID);
                // The same two-element minimum applies, with field covering indices 2 to 7.
                if (DetailArr !=null&&DetailArr.length>1) {
                    Message msg = handler2.obtainMessage();
                    Bundle bd = new Bundle();
                    bd.putString("ExpressNumber", DetailArr[0]);
                    bd.putString("PostName", DetailArr[1]);
                    bd.putString("SignAddress", field(DetailArr, 2));
                    bd.putString("RegisterAddress", field(DetailArr, 3));
                    bd.putString("StoreID", field(DetailArr, 4));
                    bd.putString("StoreName", field(DetailArr, 5));
                    bd.putString("oSignAddress", field(DetailArr, 6));
                    bd.putString("oRegisterAddress", field(DetailArr, 7));
                    msg.setData(bd);
                    handler2.sendMessage(msg);
                }
                else {
                    Toast.makeText(GoodsDeliverDetail.this, "该订单没有配送信息！", Toast.LENGTH_SHORT).show();
                }
                    Looper.loop();
                }
            });
            thread2.start();
        }
        else {
            Toast.makeText(this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        // Passes the express number as currently displayed, so it carries the fetched value only
        // after handler2 has run.
        Button gei=(Button)findViewById(R.id.GoodsExpressInfoBT);
        gei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodsDeliverDetail.this,GoodsExpressInfo.class);
                Bundle bd = new Bundle();
                bd.putString("ExpressNumber",ExpressNumbertv.getText().toString());
                intent.putExtras(bd);
                startActivity(intent);
            }
        });

        // Opens StoreCenter with the store ID and name read from the screen, both filled by
        // handler2.
        Button sdbt=(Button)findViewById(R.id.StoreDetailBT);
        sdbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodsDeliverDetail.this,StoreCenter.class);
                Bundle bd = new Bundle();
                bd.putString("StoreID",StoreIDtv.getText().toString());
                bd.putString("StoreName",StoreNametv.getText().toString());
                intent.putExtras(bd);
                startActivity(intent);
            }
        });

        Button gdsBT=(Button)findViewById(R.id.GoodsDeliverStateBT);
        gdsBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the state screen only when the shown text is 是, which handler sets only
                // for an IsProcess value of "1".
                if (IsProcesstv.getText().toString().equals("是"))
                {
                    Intent intent = new Intent(GoodsDeliverDetail.this,GoodsDeliverState.class);
                    Bundle bd = new Bundle();
                    bd.putString("GoodsDeliverID",GoodsDeliverIDtv.getText().toString());
                    intent.putExtras(bd);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(GoodsDeliverDetail.this, "还未处理订单，无法进入送货状态！", Toast.LENGTH_LONG).show();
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
        // Interrupts the first worker and drops the reference so a later onStop skips it.
        if(thread!=null) {
            thread.interrupt();//中断线程
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting ends Looper.loop so the worker's run returns. The null checks cover workers
        // that never started, for example with no network.
        if (looper != null) looper.quit();
        if (looper2 != null) looper2.quit();
    }

    /**
     * Bounds-checked read used for every field after the first two. It returns "" instead of
     * throwing when the reply is shorter than index i requires.
     */
    private static String field(String[] arr, int i) {
        return i < arr.length ? arr[i] : "";
    }

    //绑定菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app menu. onOptionsItemSelected hands every item to AppMenu and
        // returns true to mark it handled.
        MenuInflater mi=new MenuInflater(this);
        mi.inflate(R.menu.app_menu,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //重写菜单事件类
        AppMenu menu=new AppMenu();
        menu.ShowMenu(this,item);
        return true;
    }
}
