/*
 * Shows an order preview built from the launching intent's extras and, when the add button is
 * tapped, submits the order to the server on a worker thread. The worker reads the logged-in
 * member's ID and name from preferences, checks the name with MemberAccess, fetches the full wares
 * record by wares ID, and sends one slash-joined AddOrder path that combines the extras, the
 * member fields and the fetched record. Each outcome's toast is posted through runOnUiThread, and
 * an OK reply also opens the member's order list.
 */
package com.star.weidian.WaresCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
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
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;
import com.star.weidian.ShopperCenter.MyWaresOrderList;

public class AddWaresOrder extends Activity {
    //声明自定义标题Bar
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Holds the last submission thread started; each tap that passes the network check replaces
     * it.
     */
    Thread thread;//声明一个线程

    //初始化标题Bar
    private void initTopBar(){
        //添加左边按钮
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left logo button just closes this screen, returning to the activity below it
                // in the back stack.
                finish();
            };
        });
        //设置标题
        mTopBar.setTitle("添加订单");
        //添加右边按钮
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the main center screen on top of this one; this activity is not
                        // finished, so Back returns here.
                        Intent main_intent1 = new Intent(AddWaresOrder.this, ReturnCenter.class);//回主页面
                        startActivity(main_intent1);
                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置状态栏充满
        QMUIStatusBarHelper.translucent(AddWaresOrder.this);
        // The layout is inflated by hand so ButterKnife can bind mTopBar before initTopBar uses
        // it; calling initTopBar ahead of bind would find mTopBar still null.
        View v= LayoutInflater.from(this).inflate(R.layout.warescenter_add_wares_order, null);
        ButterKnife.bind(this,v);
        initTopBar();
        setContentView(v);

        Button addbutton;//添加按钮

        //接收数据
        Bundle bundle = this.getIntent().getExtras();//接收包裹
        // The intent must carry extras, since getExtras returns null otherwise and this first
        // getString would throw; each value is shown exactly as received, with Total not
        // recomputed from Price and Quantity.
        final String WaresID = bundle.getString("WaresID");
        TextView WaresIDTV = (TextView)findViewById(R.id.WaresIDTV);
        WaresIDTV.setText(WaresID);

        final String WaresName = bundle.getString("WaresName");
        TextView WaresNameTV = (TextView)findViewById(R.id.WaresNameTV);
        WaresNameTV.setText(WaresName);

        final String Unit = bundle.getString("Unit");
        TextView UnitTV = (TextView)findViewById(R.id.UnitTV);
        UnitTV.setText(Unit);

        final String Price = bundle.getString("Price");
        TextView PriceTV = (TextView)findViewById(R.id.PriceTV);
        PriceTV.setText(Price);

        bundle.getString("Owner");

        final String Quantity = bundle.getString("Quantity");
        TextView QuantityTV = (TextView)findViewById(R.id.QuantityTV);
        QuantityTV.setText(Quantity);

        final String Total = bundle.getString("Total");
        TextView TotalTV = (TextView)findViewById(R.id.TotalTV);
        TotalTV.setText(Total);

        addbutton = (Button)findViewById(R.id.AddOrderBT);
        addbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断网络是否连接
                GetNetState ns = new GetNetState();
                if(ns.IsConnected(AddWaresOrder.this)){
                    Toast.makeText(AddWaresOrder.this,"正在添加信息，请稍候...",Toast.LENGTH_SHORT).show();
                    // Disabling the button keeps further taps from starting another submission
                    // thread for the same order.
                    addbutton.setClickable(false);//设置按钮不能被点击
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Looper.prepare gives this worker thread its own message queue; the
                            // lines at the end quit it before calling loop, so loop returns at
                            // once and the thread can finish.
                            Looper.prepare();
                            //获取登录用户信息
                            SharedPreferences sharedPreferences= getSharedPreferences("MemberID",
                                    Activity.MODE_PRIVATE);
                            // Both member values come from separate preference files and fall back
                            // to an empty string when nothing was saved, and that string is what
                            // MemberAccessByName then receives.
                            final String MemberID = sharedPreferences.getString("MemberID","");

                            SharedPreferences sharedPreferences2= getSharedPreferences("MemberName",
                                    Activity.MODE_PRIVATE);
                            final String MemberName = sharedPreferences2.getString("MemberName","");

                            MemberAccess ma = new MemberAccess();
                            if(ma.MemberAccessByName(MemberName)){//校验登录用户名
                                //获取商品信息
                                DataReturn dr = new DataReturn();
                                // The reply is read by position, so it must hold at least 15
                                // entries; a shorter array throws ArrayIndexOutOfBoundsException
                                // here on the worker thread.
                                String []GetWaresInfo = dr.ReturnData("SelectWaresInfoByWaresID201801" + "/" +WaresID);

                                String W1 = GetWaresInfo[0];
                                String W2 = GetWaresInfo[1];
                                String W3 = GetWaresInfo[2];
                                String W4 = GetWaresInfo[3];
                                String W5 = GetWaresInfo[4];
                                String W6 = GetWaresInfo[5];
                                String W7 = GetWaresInfo[6];
                                String W8 = GetWaresInfo[7];
                                String W9 = GetWaresInfo[8];
                                String W10 = GetWaresInfo[9];
                                String W11 = GetWaresInfo[10];
                                String W12 = GetWaresInfo[11];
                                String W13 = GetWaresInfo[12];
                                String W14 = GetWaresInfo[13];
                                String W15 = GetWaresInfo[14];

                                //提交订单信息
                                DataSubmit ds = new DataSubmit();
                                // Segment order in this path is fixed: wares ID, W1, name, unit,
                                // price, quantity, total, W4, W5, member ID, member name, W6 to
                                // W15, then W2 and W3 last, so the record values are not sent in
                                // their fetched order.
                                String strresult = ds.SubmitData("AddOrder201801" + "/" + WaresID + "/" + W1 + "/" + WaresName + "/" + Unit
                                        + "/" + Price + "/" + Quantity + "/" + Total + "/" + W4 + "/" + W5 + "/"
                                        + MemberID + "/" + MemberName + "/" + W6 + "/" + W7 + "/" + W8 + "/" + W9 + "/" + W10 + "/" + W11 + "/"
                                        + W12 + "/" + W13 + "/" + W14 + "/" + W15 + "/" + W2 + "/" + W3);

                                // Only the exact replies OK and NO produce feedback; any other
                                // string ends the thread without a message.
                                if(strresult.equals("OK")){
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(AddWaresOrder.this,"恭喜您，添加订单成功！",Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    // On success the order list opens right after the toast is
                                    // posted, and this screen stays in the back stack beneath it.
                                    Intent main_intent1 = new Intent(AddWaresOrder.this,MyWaresOrderList.class);
                                    startActivity(main_intent1);
                                }else if(strresult.equals("NO")) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(AddWaresOrder.this,"很抱歉，添加订单失败了！",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }else{//无效用户名
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(AddWaresOrder.this,"很抱歉，您的用户名已失效！",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();//启动线程
                }else{//网络无法连接
                    Toast.makeText(AddWaresOrder.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    //打开菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app menu; returning true lets it be shown.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    //菜单点击事件监听
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item is delegated to AppMenu and true is returned for all of them, so no
        // item reaches the default Activity handling.
        new AppMenu().ShowMenu(this,item);
        return true;
    }

}
