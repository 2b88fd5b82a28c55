/*
 * Shows one ware's stored details for editing and sends the edited values back to the server.
 * onCreate fetches the current values on a worker thread and passes them through the main-thread
 * handler into the edit fields. The Modify button checks that every field is filled in. A second
 * worker then checks the member name, submits the change and opens ChangeWares on success. Workers
 * that show Toasts keep their Looper alive in the loopers list until onDestroy quits them, and the
 * destroyed flag, guarded by that list's lock, stops late registrations.
 */
package com.star.weidian.OwnerCenter;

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
import android.widget.EditText;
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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

//更改商品信息
public class ChangeWaresInfo extends Activity {

    /**
     * Holds only the most recently started worker, either the initial load or the last Modify
     * submission, so onStop can interrupt just that one.
     */
    Thread thread = null;

    //子线程向主线程传递商品信息
    Handler handler;

    //子线程的消息循环，页面销毁时退出
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Read and written only while holding the loopers lock; once onDestroy sets it, any worker
     * reaching keepLooper quits its own Looper instead of registering.
     */
    private boolean destroyed = false;

    /**
     * Called on a worker after Looper.prepare and before Looper.loop. If the screen is already
     * destroyed, the worker's Looper is quit so loop() returns at once. Otherwise the Looper is
     * stored so onDestroy can quit it. The lock keeps a worker from adding its Looper after
     * onDestroy has cleared the list.
     */
    private void keepLooper() {
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    /**
     * Null until ButterKnife.bind runs in onCreate, so initTopBar must not be called before
     * binding.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    //定义顶部栏
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("更改商品信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回主菜单
                Intent intent = new Intent(ChangeWaresInfo.this,ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏透明
        QMUIStatusBarHelper.translucent(this);

        // The layout is inflated by hand so ButterKnife can bind against it and the top bar can be
        // set up before setContentView attaches it.
        View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_wares_info, null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);

        // 检测用户名访问的合理性
        new LoginVerify().MemberLoginVerify(ChangeWaresInfo.this);

        //接收商品ID和商品名称
        Bundle bundle = this.getIntent().getExtras();
        bundle.getString("TownID");
        bundle.getString("StoreID");
        // Final so both the load worker and the Modify listener can capture it; it is shown
        // read-only in WaresIDTV and sent as the last path segment on submit.
        final String WaresID = bundle.getString("WaresID");
        TextView WaresIDTV = (TextView) findViewById(R.id.WaresIDTV);
        WaresIDTV.setText(WaresID);
        final String WaresName = bundle.getString("WaresName");

        final EditText WaresNameET = (EditText) findViewById(R.id.WaresNameET);
        final EditText UnitET = (EditText) findViewById(R.id.UnitET);
        final EditText MarketPriceET = (EditText) findViewById(R.id.MarketPriceET);
        final EditText PromotePriceET = (EditText) findViewById(R.id.PromotePriceET);
        final EditText StockET = (EditText) findViewById(R.id.StockET);
        final EditText DescriptionET = (EditText) findViewById(R.id.DescriptionET);

        //在主线程中显示取回的商品信息
        handler = new Handler() {
            // The handler is created on the main thread, so handleMessage runs there and may touch
            // the views.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Keys must match those the load worker puts; for example the server's second
                // value arrives under "MarketUnit" and fills UnitET.
                WaresNameET.setText(msg.getData().getString("WaresName"));
                UnitET.setText(msg.getData().getString("MarketUnit"));
                MarketPriceET.setText(msg.getData().getString("MarketPrice"));
                PromotePriceET.setText(msg.getData().getString("PromotePrice"));
                StockET.setText(msg.getData().getString("Stock"));
                DescriptionET.setText(msg.getData().getString("Description"));

                return;
            }
        };

        //检测网络连接是否顺畅
        final GetNetState ns = new GetNetState();

        // Checked once at start; without a connection the fields stay empty and only a Toast is
        // shown, though Modify still works once the user fills the fields in.
        if(ns.IsConnected(ChangeWaresInfo.this)){
            thread =new Thread(new Runnable(){
                public void run() {
                    Looper.prepare();
                    //取出商品信息
                    String[] WaresInfo = new DataReturn().ReturnData("GetWaresInfoByWaresID201801"+"/"+WaresID);

                    //获得了商品信息的数据
                    Message msg = handler.obtainMessage();
                    // Expects at least six elements in a fixed order: name, unit, market price,
                    // promote price, stock, description, mapped by index 0 to 5.
                    Bundle b = new Bundle();
                    b.putString("WaresName",WaresInfo[0]);
                    b.putString("MarketUnit",WaresInfo[1]);
                    b.putString("MarketPrice",WaresInfo[2]);
                    b.putString("PromotePrice",WaresInfo[3]);
                    b.putString("Stock",WaresInfo[4]);
                    b.putString("Description",WaresInfo[5]);

                    //将Bundle存入Message对象以传递
                    msg.setData(b);
                    //将Message对象加入消息队列
                    handler.sendMessage(msg);

                    // Quitting before loop() makes loop() return immediately, so this worker ends
                    // right after posting its message.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });

            //启动子线程
            thread.start();

        }else{
            Toast.makeText(ChangeWaresInfo.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        Button ModifyBT = (Button) findViewById(R.id.ModifyBT);
        ModifyBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value is trimmed, so a field holding only spaces counts as empty in the
                // check below.
                final String newWaresName = WaresNameET.getText().toString().trim();
                final String Unit = UnitET.getText().toString().trim();
                final String MarketPrice = MarketPriceET.getText().toString().trim();
                final String PromotePrice = PromotePriceET.getText().toString().trim();
                final String Stock = StockET.getText().toString().trim();
                final String Description = DescriptionET.getText().toString().trim();

                // All six fields are required; for example a stock field containing "  " trims to
                // "" and blocks the submit with a Toast.
                if (newWaresName.equals("")||Unit.equals("")||MarketPrice.equals("")||PromotePrice.equals("")||Stock.equals("")||Description.equals("")){
                    Toast.makeText(ChangeWaresInfo.this,"请您输入完整的信息!",Toast.LENGTH_SHORT).show();

                }else{

                    //获取用户名信息
                    SharedPreferences msharedtel = getSharedPreferences("MemberName",MODE_PRIVATE);
                    // Falls back to an empty name when no member name was stored.
                    final String MemberName = msharedtel.getString("MemberName","");

                    // Connectivity is checked again at click time, independent of the result from
                    // onCreate.
                    if(ns.IsConnected(ChangeWaresInfo.this)){

                        thread =new Thread(new Runnable(){
                            @Override
                            public void run() {
                                // A Looper is prepared so the Toasts below can be shown from this
                                // worker thread.
                                Looper.prepare();
                                //检测会员名是否失效
                                boolean Result1 = new MemberAccess().MemberAccessByName(MemberName);
                                if (Result1) {
                                    //如果用户名有效则执行上传商品信息，上传周边商品信息（用户）
                                    DataSubmit temp = new DataSubmit();
                                    // The request is a single slash-separated path whose segment
                                    // order the server depends on: name, unit, market price, unit
                                    // again, promote price, stock, description, then the ware ID.
                                    String str = temp.SubmitData("ChangeWaresInfoByWaresID"+"/"+newWaresName+"/"+Unit+"/"+MarketPrice+"/"+Unit+"/"+PromotePrice+"/"+Stock+"/"+Description+"/"+WaresID);
                                    // Only "OK" and "NO" produce feedback; any other reply shows
                                    // nothing and stays on this screen.
                                    if (str.equals("OK")){
                                        Toast.makeText(ChangeWaresInfo.this,"恭喜您，修改商品信息成功！",Toast.LENGTH_LONG).show();

                                        //修改周边商品信息
                                        temp.SubmitData("ChangeSideWaresInfo"+"/"+newWaresName+"/"+Unit+"/"+MarketPrice+"/"+Unit+"/"+PromotePrice+"/"+WaresID);

                                        // After success, the side-ware update's reply is not
                                        // checked, and ChangeWares is opened with the ID and the
                                        // new name.
                                        Intent intent_ChangeWaresInfo = new Intent(ChangeWaresInfo.this,ChangeWares.class);
                                        Bundle bundle_ChangeWaresInfo1 = new Bundle();
                                        bundle_ChangeWaresInfo1.putString("WaresID",WaresID);
                                        bundle_ChangeWaresInfo1.putString("WaresName",newWaresName);
                                        intent_ChangeWaresInfo.putExtras(bundle_ChangeWaresInfo1);
                                        startActivity(intent_ChangeWaresInfo);
                                    }else if(str.equals("NO")){
                                        Toast.makeText(ChangeWaresInfo.this,"很抱歉，修改商品信息失败了！",Toast.LENGTH_SHORT).show();

                                    }

                                }else{
                                    Toast.makeText(ChangeWaresInfo.this,"很抱歉，您的用户名已失效！",Toast.LENGTH_SHORT).show();
                                }
                                // Registering and then looping keeps this thread alive to process
                                // its Toast messages until onDestroy quits the Looper.
                                keepLooper();
                                Looper.loop();

                            }
                        });

                        //启动子线程
                        thread.start();

                    }else{
                        Toast.makeText(ChangeWaresInfo.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                    }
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
        //如果子线程被开启，则中断
        if (thread != null){
            // Only the stored worker is interrupted; a worker already blocked in Looper.loop keeps
            // running until onDestroy quits its Looper.
            thread.interrupt();
            thread = null;
        }

    }

    @Override
    protected void onDestroy() {
        // Sets destroyed and quits every registered Looper under one lock, so each waiting
        // worker's loop() returns and the thread can end.
        super.onDestroy();
        synchronized (loopers) {
            destroyed = true;
            for (Looper l : loopers) {
                l.quit();
            }
            loopers.clear();
        }
    }

    //创建菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(R.menu.app_menu,menu);
        return true;
    }

    //设置菜单响应动作
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection is handed to AppMenu, and true is always returned to mark it
        // handled.
        new AppMenu().ShowMenu(ChangeWaresInfo.this, item);
        return true;
    }
}
