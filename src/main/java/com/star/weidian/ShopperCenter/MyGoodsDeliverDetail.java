/*
 * Shows the details of one goods-delivery order whose ID arrives in the intent extras. onCreate
 * starts two worker threads, one per request, and each puts eight reply strings into a Bundle sent
 * to its own handler, which fills text views on the main thread. A worker whose reply is null or
 * shorter than eight strings shows a toast instead. After its request each worker stores its
 * Looper and stays in loop() until onDestroy sets destroyed and quits both loopers. Three buttons
 * open the express info, store and delivery state screens, passing the text the views show at the
 * moment of the click.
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

public class MyGoodsDeliverDetail extends Activity {
    /**
     * Replaced in onCreate by the extra of the same name, then used in both request URLs and shown
     * in the ID text view.
     */
    private String GoodsDeliverID = "";
    /**
     * First worker, fetching delivery and processing details; onStop interrupts it.
     */
    Thread thread;
    /**
     * Second worker, fetching express and store details.
     */
    Thread thread2;
    // Loopers of the workers, quit when the screen is destroyed.
    private volatile Looper looper, looper2;
    /**
     * Set by onDestroy before the loopers are quit; a worker that reads it as true skips loop()
     * and ends.
     */
    private volatile boolean destroyed;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        // The left button closes this screen and the right one opens ReturnCenter.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("货物运货详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyGoodsDeliverDetail.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Both handlers are built in onCreate on the main thread, so their handleMessage runs there
     * and may touch views; the workers reach the views only through them.
     */
    Handler handler;
    Handler handler2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);  // 沉浸式状态栏
        View root = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_deliver_detail, null);
        //绑定ButterKnife
        ButterKnife.bind(this, root);
        initTopBar();
        // The content view must be set before the findViewById calls below.
        setContentView(root);
        LoginVerify verify = new LoginVerify();
        verify.MemberLoginVerify(MyGoodsDeliverDetail.this);
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        GoodsDeliverID = bundle.getString("GoodsDeliverID");
        final TextView GoodsDeliverIDtv = (TextView) findViewById(R.id.GoodsDeliverIDTV);
        // The ID is shown at once, before either reply arrives.
        GoodsDeliverIDtv.setText(GoodsDeliverID);
        final TextView PostTooltv = (TextView) findViewById(R.id.PostToolTV);
        final TextView PostCountrytv = (TextView) findViewById(R.id.PostCountryTV);
        final TextView PostDistancetv = (TextView) findViewById(R.id.PostDistanceTV);
        final TextView PostFeetv = (TextView) findViewById(R.id.PostFeeTV);
        final TextView IsProcesstv = (TextView) findViewById(R.id.IsProcessTV);
        final TextView DelivererIDtv = (TextView) findViewById(R.id.DelivererIDTV);
        final TextView DelivererNametv = (TextView) findViewById(R.id.DelivererNameTV);
        final TextView ProcessTimetv = (TextView) findViewById(R.id.ProcessTimeTV);
        // Fills the delivery fields from the first worker's Bundle.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PostTooltv.setText(msg.getData().getString("PostTool"));
                PostDistancetv.setText(msg.getData().getString("PostDistance"));
                PostCountrytv.setText(msg.getData().getString("PostCountry"));
                PostFeetv.setText(msg.getData().getString("PostFee"));
                // An IsProcess of 1 shows 是 and 0 shows 否; any other value is shown as it came.
                if (msg.getData().getString("IsProcess").equals("1")) {
                    IsProcesstv.setText("是");
                } else if (msg.getData().getString("IsProcess").equals("0")) {
                    IsProcesstv.setText("否");
                } else {
                    IsProcesstv.setText(msg.getData().getString("IsProcess"));
                }
                DelivererIDtv.setText(msg.getData().getString("DelivererID"));
                DelivererNametv.setText(msg.getData().getString("DelivererName"));
                ProcessTimetv.setText(msg.getData().getString("ProcessTime"));
            }
        };
        // One GetNetState serves both connection checks below; the network is checked again before
        // the second request.
        final GetNetState netState = new GetNetState();
        if (netState.IsConnected(MyGoodsDeliverDetail.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker gets its own Looper because it may show a Toast. loop() then
                    // keeps this thread running until the screen is destroyed.
                    Looper.prepare();
                    // Kept so onDestroy can quit this thread's loop; volatile makes the value
                    // written here visible to the main thread.
                    looper = Looper.myLooper();
                    MemberAccess memberAccess = new MemberAccess();
                    DataReturn dataReturn = new DataReturn();
                    String[] strResultArray = dataReturn.ReturnData("GetDeliverDetailByGoodsDeliverID/" + GoodsDeliverID);
                    // Length above 7 means indices 0 to 7 all exist and extra strings are ignored;
                    // a null reply or, for example, seven strings leads to the toast instead.
                    if (strResultArray != null && strResultArray.length > 7) {
                        Message msg = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("PostTool", strResultArray[0]);
                        bundle.putString("PostCountry", strResultArray[1]);
                        bundle.putString("PostDistance", strResultArray[2]);
                        bundle.putString("PostFee", strResultArray[3]);
                        bundle.putString("IsProcess", strResultArray[4]);
                        bundle.putString("DelivererID", strResultArray[5]);
                        bundle.putString("DelivererName", strResultArray[6]);
                        bundle.putString("ProcessTime", strResultArray[7]);
                        msg.setData(bundle);
                        // The Bundle keys must match those read in handler, or the fields show
                        // null.
                        handler.sendMessage(msg);
                    } else {
                        Toast.makeText(MyGoodsDeliverDetail.this, "该订单没有送货信息！", Toast.LENGTH_SHORT).show();
                    }
                    // If onDestroy already ran, loop() is skipped and the thread ends; otherwise
                    // it stays in loop() until onDestroy quits looper.
                    if (!destroyed) Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(MyGoodsDeliverDetail.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        final TextView ExpressNumbertv = (TextView) findViewById(R.id.ExpressNumberTV);
        final TextView PostNametv = (TextView) findViewById(R.id.PostNameTV);
        final TextView SignAddresstv = (TextView) findViewById(R.id.SignAddressTV);
        final TextView RegisterAddresstv = (TextView) findViewById(R.id.RegisterAddressTV);
        final TextView StoreIDtv = (TextView) findViewById(R.id.StoreIDTV);
        final TextView StoreNametv = (TextView) findViewById(R.id.StoreNameTV);
        final TextView oSignAddresstv = (TextView) findViewById(R.id.oSignAddressTV);
        final TextView oRegisterAddresstv = (TextView) findViewById(R.id.oRegisterAddressTV);
        // Fills the express and store fields from the second worker's Bundle; the express number
        // and store values it writes are what the buttons below pass on.
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ExpressNumbertv.setText(msg.getData().getString("ExpressNumber"));
                PostNametv.setText(msg.getData().getString("PostName"));
                SignAddresstv.setText(msg.getData().getString("SignAddress"));
                RegisterAddresstv.setText(msg.getData().getString("RegisterAddress"));
                StoreIDtv.setText(msg.getData().getString("StoreID"));
                StoreNametv.setText(msg.getData().getString("StoreName"));
                oSignAddresstv.setText(msg.getData().getString("oSignAddress"));
                oRegisterAddresstv.setText(msg.getData().getString("oRegisterAddress"));
            }
        };
        if (netState.IsConnected(MyGoodsDeliverDetail.this)) {
            thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    // Kept so onDestroy can quit this worker's loop as well.
                    looper2 = Looper.myLooper();
                    MemberAccess memberAccess = new MemberAccess();
                    DataReturn dataReturn = new DataReturn();
                    String[] strResultArray = dataReturn.ReturnData("GetDeliverDetailByGoodsDeliverID2/" + GoodsDeliverID);
                    // Same rule as the first worker: at least eight strings, in the order express
                    // number, post name, sign address, register address, store ID, store name and
                    // the two o-prefixed addresses.
                    if (strResultArray != null && strResultArray.length > 7) {
                        Message msg = handler2.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("ExpressNumber", strResultArray[0]);
                        bundle.putString("PostName", strResultArray[1]);
                        bundle.putString("SignAddress", strResultArray[2]);
                        bundle.putString("RegisterAddress", strResultArray[3]);
                        bundle.putString("StoreID", strResultArray[4]);
                        bundle.putString("StoreName", strResultArray[5]);
                        bundle.putString("oSignAddress", strResultArray[6]);
                        bundle.putString("oRegisterAddress", strResultArray[7]);
                        msg.setData(bundle);
                        handler2.sendMessage(msg);
                    } else {
                        Toast.makeText(MyGoodsDeliverDetail.this, "该订单没有配送信息！", Toast.LENGTH_SHORT).show();
                    }
                    // Same exit rule as the first worker, with looper2 quit in onDestroy.
                    if (!destroyed) Looper.loop();
                }
            });
            thread2.start();
        } else {
            Toast.makeText(MyGoodsDeliverDetail.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }
        Button GoodsExpressInfoBT = (Button) findViewById(R.id.GoodsExpressInfoBT);
        GoodsExpressInfoBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyGoodsDeliverDetail.this, MyGoodsExpressInfo.class);
                Bundle bundle = new Bundle();
                // Passes the number as currently shown, so a click before handler2 has run sends
                // the view's initial text.
                bundle.putString("ExpressNumber", ExpressNumbertv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        Button StoreDetailBT = (Button) findViewById(R.id.StoreDetailBT);
        StoreDetailBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyGoodsDeliverDetail.this, StoreCenter.class);
                Bundle bundle = new Bundle();
                // Store ID and name come from the views handler2 fills, read at click time.
                bundle.putString("StoreID", StoreIDtv.getText().toString());
                bundle.putString("StoreName", StoreNametv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        Button GoodsDeliverStateBT = (Button) findViewById(R.id.GoodsDeliverStateBT);
        GoodsDeliverStateBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the state screen only when handler has written 是, which needs an IsProcess
                // of 1; otherwise a long toast says the order is not processed yet.
                if (IsProcesstv.getText().toString().equals("是")) {
                    Intent intent = new Intent(MyGoodsDeliverDetail.this, MyGoodsDeliverState.class);
                    Bundle bundle = new Bundle();
                    // The ID is read back from its text view, which onCreate set from the extra.
                    bundle.putString("GoodsDeliverID", GoodsDeliverIDtv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(MyGoodsDeliverDetail.this, "还未处理订单，无法进入送货状态！", Toast.LENGTH_LONG).show();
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
        // Interrupts the first worker only; the loopers of both workers are quit in onDestroy.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before quitting, so a worker whose looper is still null here will find destroyed
        // true at its check and skip loop() instead of running on.
        destroyed = true;
        // Quitting makes the worker's loop() return, letting the thread finish.
        if (looper != null) looper.quit();
        if (looper2 != null) looper2.quit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        // Uses the shared app_menu for this screen's options menu.
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //菜单项点击事件处理
        AppMenu appMenu = new AppMenu();
        // Every selected item is handed to AppMenu.ShowMenu, and true is returned for all items.
        appMenu.ShowMenu(this, item);
        return true;
    }
}
