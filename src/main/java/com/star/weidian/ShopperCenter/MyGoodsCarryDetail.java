/*
 * Shows one delivery record, identified by the GoodsCarryID extra, by running two requests on
 * separate worker threads. One request fetches tool, fee and courier fields; the other fetches
 * combine number, store and address fields. Each worker prepares its own Looper, unpacks the reply
 * into a Bundle and posts it to a handler created beforehand on the main thread, which fills the
 * text views. The three buttons read values back from those views, so they pass whatever the views
 * show when tapped. onDestroy quits both worker loopers so their threads can end.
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

public class MyGoodsCarryDetail extends Activity {

    /**
     * Set from the intent extras in onCreate and appended to both request paths; it is also shown
     * in GoodsCarryIDTV, which the state button reads back.
     */
    private String GoodsCarryID="";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("我的并送详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyGoodsCarryDetail.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏
        View ContentView = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_carry_detail,null);
        // Binds mTopBar on the inflated view so initTopBar can run before setContentView.
        ButterKnife.bind(this,ContentView);
        initTopBar();
        setContentView(ContentView);

        //登陆验证
        LoginVerify loginVerify=new LoginVerify();
        loginVerify.MemberLoginVerify(MyGoodsCarryDetail.this);

        //获取上一个页面传递来的参数
        Bundle bundle = this.getIntent().getExtras();
        // The key matches the one MyGoodsCarry puts in the extras when a row is tapped.
        GoodsCarryID=bundle.getString("GoodsCarryID");

        //页面赋值
        final TextView GoodsCarryIDtv=(TextView) findViewById(R.id.GoodsCarryIDTV);
        GoodsCarryIDtv.setText(GoodsCarryID);

        // The views are captured as final locals so the handler below can fill them from the main
        // thread.
        final TextView ToolTypetv=(TextView) findViewById(R.id.ToolTypeTV);
        final TextView ToolIDtv=(TextView) findViewById(R.id.ToolIDTV);
        final TextView PostTooltv=(TextView) findViewById(R.id.PostToolTV);
        final TextView ToolDetailtv=(TextView) findViewById(R.id.ToolDetailTV);
        final TextView PostDistancetv=(TextView) findViewById(R.id.PostDistanceTV);
        final TextView PostTimetv=(TextView) findViewById(R.id.PostTimeTV);
        final TextView PostFeetv=(TextView) findViewById(R.id.PostFeeTV);
        final TextView IsProcesstv=(TextView) findViewById(R.id.IsProcessTV);
        final TextView CourierIDtv=(TextView) findViewById(R.id.CourierIDTV);
        final TextView CourierNametv=(TextView) findViewById(R.id.CourierNameTV);
        final TextView ProcessTimetv=(TextView) findViewById(R.id.ProcessTimeTV);
        // Created on the main thread before the worker starts, so the worker never reads a null
        // handler and every view update runs on the main thread.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ToolTypetv.setText(msg.getData().getString("ToolType"));
                ToolIDtv.setText(msg.getData().getString("ToolID"));
                PostTooltv.setText(msg.getData().getString("PostTool"));
                ToolDetailtv.setText(msg.getData().getString("ToolDetail"));
                PostDistancetv.setText(msg.getData().getString("PostDistance"));
                PostTimetv.setText(msg.getData().getString("PostTime"));
                PostFeetv.setText(msg.getData().getString("PostFee"));
                // IsProcess "1" becomes 是 and "0" becomes 否; any other value is shown unchanged.
                if(msg.getData().getString("IsProcess").equals("1")){
                    IsProcesstv.setText("是");
                }else if(msg.getData().getString("IsProcess").equals("0")){
                    IsProcesstv.setText("否");
                }else{IsProcesstv.setText(msg.getData().getString("IsProcess"));}
                CourierIDtv.setText(msg.getData().getString("CourierID"));
                CourierNametv.setText(msg.getData().getString("CourierName"));
                ProcessTimetv.setText(msg.getData().getString("ProcessTime"));
            }
        };

        // The same state object serves the connection check for both requests; each request shows
        // its own toast when offline.
        GetNetState state =new GetNetState();
        if(state.IsConnected(this)){
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // prepare gives this thread a Looper, which Toast.makeText needs when it is
                    // called off the main thread. The looper is kept in a volatile field so
                    // onDestroy can quit it.
                    Looper.prepare();
                    looper=Looper.myLooper();
                    new MemberAccess();
                    DataReturn dataReturn =new DataReturn();

                    // The fields are read by fixed index 0–10, mapped to the keys below. A null
                    // result, or one too short for them, is treated as no delivery record.
                    String[] DataArray=dataReturn.ReturnData("GetCarryDetailByGoodsCarryID202108/"+GoodsCarryID);
                    if(DataArray!=null && DataArray.length>10){
                        Message message=handler.obtainMessage();
                        Bundle bundle=new Bundle();
                        bundle.putString("ToolType",DataArray[0]);
                        bundle.putString("ToolID",DataArray[1]);
                        bundle.putString("PostTool",DataArray[2]);
                        bundle.putString("ToolDetail",DataArray[3]);
                        bundle.putString("PostDistance",DataArray[4]);
                        bundle.putString("PostTime",DataArray[5]);
                        bundle.putString("PostFee",DataArray[6]);
                        bundle.putString("IsProcess",DataArray[7]);
                        bundle.putString("CourierID",DataArray[8]);
                        bundle.putString("CourierName",DataArray[9]);
                        bundle.putString("ProcessTime",DataArray[10]);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }else {
                        Toast.makeText(MyGoodsCarryDetail.this,"该订单没有送货信息！",Toast.LENGTH_SHORT).show();
                    }
                    // Blocks here until onDestroy quits looper, so the worker outlives its single
                    // request and can process the queued toast.
                    Looper.loop();
                }
            });
            thread.start();
        }else {
            Toast.makeText(this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        //获取订单并送/配送信息
        final TextView CombineNumbertv=(TextView) findViewById(R.id.CombineNumberTV);
        final TextView PostNametv=(TextView) findViewById(R.id.PostNameTV);
        final TextView SignAddresstv=(TextView) findViewById(R.id.SignAddressTV);
        final TextView RegisterAddresstv=(TextView) findViewById(R.id.RegisterAddressTV);
        final TextView StoreIDtv=(TextView) findViewById(R.id.StoreIDTV);
        final TextView StoreNametv=(TextView) findViewById(R.id.StoreNameTV);
        final TextView oSignAddresstv=(TextView) findViewById(R.id.oSignAddressTV);
        final TextView oRegisterAddresstv=(TextView) findViewById(R.id.oRegisterAddressTV);
        // Built the same way as handler and before thread2 starts, so the second worker also finds
        // its handler ready.
        handler2=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                CombineNumbertv.setText(msg.getData().getString("CombineNumber"));
                PostNametv.setText(msg.getData().getString("PostName"));
                SignAddresstv.setText(msg.getData().getString("SignAddress"));
                RegisterAddresstv.setText(msg.getData().getString("RegisterAddress"));
                StoreIDtv.setText(msg.getData().getString("StoreID"));
                StoreNametv.setText(msg.getData().getString("StoreName"));
                oSignAddresstv.setText(msg.getData().getString("oSignAddress"));
                oRegisterAddresstv.setText(msg.getData().getString("oRegisterAddress"));
            }
        };

        if(state.IsConnected(this)){
            thread2=new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    looper2=Looper.myLooper();
                    new MemberAccess();
                    DataReturn dataReturn =new DataReturn();

                    String[] DataArray=dataReturn.ReturnData("GetCarryDetailByGoodsCarryID2/"+GoodsCarryID);
                    // Indexes 0–7 need at least eight strings; a shorter or null reply only shows
                    // a toast and leaves these views unchanged.
                    if(DataArray!=null && DataArray.length>7){
                        Message message=handler2.obtainMessage();
                        Bundle bundle=new Bundle();
                        bundle.putString("CombineNumber",DataArray[0]);
                        bundle.putString("PostName",DataArray[1]);
                        bundle.putString("SignAddress",DataArray[2]);
                        bundle.putString("RegisterAddress",DataArray[3]);
                        bundle.putString("StoreID",DataArray[4]);
                        bundle.putString("StoreName",DataArray[5]);
                        bundle.putString("oSignAddress",DataArray[6]);
                        bundle.putString("oRegisterAddress",DataArray[7]);
                        message.setData(bundle);
                        handler2.sendMessage(message);
                    }else {
                        Toast.makeText(MyGoodsCarryDetail.this,"该订单没有配送信息！",Toast.LENGTH_SHORT).show();
                    }
                    // As with the first worker, this returns only when onDestroy quits looper2.
                    Looper.loop();
                }
            });
            thread2.start();
        }else {
            Toast.makeText(this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        //按钮点击事件：'订单并送信息'
        Button GoodsCombineInfoBT=(Button) findViewById(R.id.GoodsCombineInfoBT);
        GoodsCombineInfoBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyGoodsCarryDetail.this, MyGoodsCombineInfo.class);
                //创建存储参数的Bundle对象
                Bundle bundle = new Bundle();
                // Passes the combine number as currently shown; before handler2 has run, this is
                // the text the view held from its layout.
                bundle.putString("CombineNumber",CombineNumbertv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //按钮点击事件：'进入店铺'
        Button StoreDetailBT=(Button) findViewById(R.id.StoreDetailBT);
        StoreDetailBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyGoodsCarryDetail.this, StoreCenter.class);
                //创建存储参数的Bundle对象
                Bundle bundle = new Bundle();
                // Store ID and name are read from the views handler2 filled, not from a stored
                // field.
                bundle.putString("StoreID",StoreIDtv.getText().toString());
                bundle.putString("StoreName",StoreNametv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //按钮点击事件：'并送状态'
        Button GoodsCarryStateBT=(Button) findViewById(R.id.GoodsCarryStateBT);
        // Opens MyGoodsCarryState only when the processed view shows 是, which happens only for
        // IsProcess "1". Until the first reply arrives, or for any other value, a toast is shown
        // instead.
        GoodsCarryStateBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否跳转
                if(IsProcesstv.getText().toString().equals("是")){
                    Intent intent = new Intent(MyGoodsCarryDetail.this, MyGoodsCarryState.class);
                    //创建存储参数的Bundle对象
                    Bundle bundle = new Bundle();
                    bundle.putString("GoodsCarryID",GoodsCarryIDtv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Toast.makeText(MyGoodsCarryDetail.this,"还未处理订单，无法进入送货状态！",Toast.LENGTH_LONG).show();

                }
            }
        });
    }
    /**
     * Kept so onStop can interrupt thread; the loopers below are what let both workers finish.
     */
    Thread thread,thread2;
    Handler handler,handler2;
    /**
     * volatile because each worker writes its field and onDestroy reads it on the main thread;
     * each stays null until its worker has run Looper.prepare.
     */
    volatile Looper looper,looper2;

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
        // Interrupt does not wake a worker parked in Looper.loop; the quit calls in onDestroy are
        // what end the loops.
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quit makes Looper.loop return in the worker, so its run method finishes. A looper still
        // null, because its worker has not reached prepare, is skipped.
        if(looper!=null){
            looper.quit();
            looper=null;
        }
        if(looper2!=null){
            looper2.quit();
            looper2=null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater=new MenuInflater(this);
        inflater.inflate(R.menu.app_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item goes to AppMenu.ShowMenu and true is returned, so the event always counts as
        // handled.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(MyGoodsCarryDetail.this,item);
        return true;
    }
}
