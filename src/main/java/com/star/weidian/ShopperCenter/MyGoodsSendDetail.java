/*
 * Shows one goods delivery, named by the GoodsSendID extra, in two parts fetched at once. onCreate
 * starts two workers: the first loads tool, distance, time, fee, process and courier fields and
 * posts them to handler, the second loads post number, names, addresses and store and posts them
 * to handler2. Both handlers run on the UI thread and write the text views. Each worker prepares
 * its own Looper so it can show a toast when data is missing, then loops until onDestroy sets
 * destroyed and quits both loopers. The three buttons read the text views the handlers write, so
 * before the replies arrive they pass the layout's text.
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

public class MyGoodsSendDetail extends Activity {
    /**
     * Workers for the two requests; onStop interrupts only thread.
     */
    Thread thread;
    Thread thread2;
    // Loopers of the workers, quit when the screen is destroyed.
    private volatile Looper looper, looper2;
    /**
     * Set in onDestroy so a worker that has not yet reached its loop skips it; volatile makes the
     * write visible to the workers.
     */
    private volatile boolean destroyed;
    /**
     * Both handlers are created in onCreate on the UI thread, so their handleMessage runs there.
     */
    Handler handler;
    Handler handler2;
    QMUITopBarLayout mTopBar;
    private String GoodsSendID="";
    /**
     * The left button closes the screen and the right one opens ReturnCenter; mTopBar must be
     * bound first.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyGoodsSendDetail.this.finish();
            }
        });
        mTopBar.setTitle("货物单送详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MyGoodsSendDetail.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View root = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_send_detail, null);
        // bind fills mTopBar, which initTopBar uses, so bind must come first.
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);
        new LoginVerify().MemberLoginVerify(MyGoodsSendDetail.this);
        // The launching intent must carry extras holding GoodsSendID, as MyGoodsSend supplies;
        // getExtras returns null when there are none and this line then throws.
        GoodsSendID = getIntent().getExtras().getString("GoodsSendID");
        final TextView GoodsSendIDtv= (TextView) findViewById(R.id.GoodsSendIDTV);
        // The id is shown at once, and the state button later passes this text on.
        GoodsSendIDtv.setText(GoodsSendID);
        final TextView ToolTypetv= (TextView) findViewById(R.id.ToolTypeTV);
        final TextView ToolIDtv= (TextView) findViewById(R.id.ToolIDTV);
        final TextView PostTooltv= (TextView) findViewById(R.id.PostToolTV);
        final TextView ToolDetailtv= (TextView) findViewById(R.id.ToolDetailTV);
        final TextView PostDistancetv= (TextView) findViewById(R.id.PostDistanceTV);
        final TextView PostTimetv= (TextView) findViewById(R.id.PostTimeTV);
        final TextView PostFeetv= (TextView) findViewById(R.id.PostFeeTV);
        final TextView IsProcesstv= (TextView) findViewById(R.id.IsProcessTV);
        final TextView CourierIDtv= (TextView) findViewById(R.id.CourierIDTV);
        final TextView CourierNametv= (TextView) findViewById(R.id.CourierNameTV);
        final TextView ProcessTimetv= (TextView) findViewById(R.id.ProcessTimeTV);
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
                // IsProcess 1 shows 是 and 0 shows 否; any other text is shown as it came, and the
                // state button opens only on 是.
                if(msg.getData().getString("IsProcess").equals("1")){
                    IsProcesstv.setText("是");
                }else if(msg.getData().getString("IsProcess").equals("0")){
                    IsProcesstv.setText("否");
                }else
                    IsProcesstv.setText(msg.getData().getString("IsProcess"));
                CourierIDtv.setText(msg.getData().getString("CourierID"));
                CourierNametv.setText(msg.getData().getString("CourierName"));
                ProcessTimetv.setText(msg.getData().getString("ProcessTime"));
            }
        };
        // Connectivity is checked separately for each request, so the two parts load or fail
        // independently.
        GetNetState netState = new GetNetState();
        if (netState.IsConnected(MyGoodsSendDetail.this) == true) {
            thread = new Thread(new Runnable() {
                public void run() {
                    // Toast.makeText on a worker thread needs a Looper, hence prepare; the Looper
                    // is kept in a field so onDestroy can quit it.
                    Looper.prepare();
                    looper = Looper.myLooper();
                    new MemberAccess();
                    DataReturn sql = new DataReturn();
                    // The id is appended as the last path segment of the request.
                    String[] cursor = sql.ReturnData("GetSendDetailByGoodsSendID202108/" + GoodsSendID);
                    // A null reply or one shorter than eleven fields counts as no delivery data.
                    // Otherwise eleven fields are taken by position, so their order must match the
                    // keys below.
                    if (cursor != null && cursor.length > 10) {
                        Message msg = handler.obtainMessage();
                        Bundle data = new Bundle();
                        data.putString("ToolType", cursor[0]);
                        data.putString("ToolID", cursor[1]);
                        data.putString("PostTool", cursor[2]);
                        data.putString("ToolDetail", cursor[3]);
                        data.putString("PostDistance", cursor[4]);
                        data.putString("PostTime", cursor[5]);
                        data.putString("PostFee", cursor[6]);
                        data.putString("IsProcess", cursor[7]);
                        data.putString("CourierID", cursor[8]);
                        data.putString("CourierName", cursor[9]);
                        data.putString("ProcessTime", cursor[10]);
                        msg.setData(data);
                        // The Bundle is filled on the worker and read on the UI thread by handler.
                        handler.sendMessage(msg);
                    } else {
                        Toast.makeText(MyGoodsSendDetail.this, "该订单没有送货信息！", Toast.LENGTH_SHORT).show();
                    }
                    // Runs this thread's queue, so messages queued here such as the toast's are
                    // handled, until onDestroy quits the Looper; if the screen is already
                    // destroyed the loop is skipped and the thread ends.
                    if (!destroyed) Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(MyGoodsSendDetail.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }
        final TextView PostNumbertv= (TextView) findViewById(R.id.PostNumberTV);
        final TextView PostNametv= (TextView) findViewById(R.id.PostNameTV);
        final TextView SignAddresstv= (TextView) findViewById(R.id.SignAddressTV);
        final TextView RegisterAddresstv= (TextView) findViewById(R.id.RegisterAddressTV);
        final TextView StoreIDtv= (TextView) findViewById(R.id.StoreIDTV);
        final TextView StoreNametv= (TextView) findViewById(R.id.StoreNameTV);
        final TextView oSignAddresstv= (TextView) findViewById(R.id.oSignAddressTV);
        final TextView oRegisterAddresstv= (TextView) findViewById(R.id.oRegisterAddressTV);
        // Fills the eight shipping and store views; StoreID and StoreName are later read back by
        // the store button.
        handler2=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PostNumbertv.setText(msg.getData().getString("PostNumber"));
                PostNametv.setText(msg.getData().getString("PostName"));
                SignAddresstv.setText(msg.getData().getString("SignAddress"));
                RegisterAddresstv.setText(msg.getData().getString("RegisterAddress"));
                StoreIDtv.setText(msg.getData().getString("StoreID"));
                StoreNametv.setText(msg.getData().getString("StoreName"));
                oSignAddresstv.setText(msg.getData().getString("oSignAddress"));
                oRegisterAddresstv.setText(msg.getData().getString("oRegisterAddress"));
            }
        };
        if (netState.IsConnected(MyGoodsSendDetail.this) == true) {
            thread2 = new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    looper2 = Looper.myLooper();
                    new MemberAccess();
                    DataReturn sql = new DataReturn();
                    String[] cursor = sql.ReturnData("GetSendDetailByGoodsSendID2/" + GoodsSendID);
                    // At least eight fields are needed and they are read by position, so their
                    // order must match the keys below; a null or shorter reply shows a toast
                    // instead.
                    if (cursor != null && cursor.length > 7) {
                        Message msg = handler2.obtainMessage();
                        Bundle data = new Bundle();
                        data.putString("PostNumber", cursor[0]);
                        data.putString("PostName", cursor[1]);
                        data.putString("SignAddress", cursor[2]);
                        data.putString("RegisterAddress", cursor[3]);
                        data.putString("StoreID", cursor[4]);
                        data.putString("StoreName", cursor[5]);
                        data.putString("oSignAddress", cursor[6]);
                        data.putString("oRegisterAddress", cursor[7]);
                        msg.setData(data);
                        handler2.sendMessage(msg);
                    } else {
                        Toast.makeText(MyGoodsSendDetail.this, "该订单没有配送信息！", Toast.LENGTH_SHORT).show();
                    }
                    // Ends like the first worker, with looper2 quit by onDestroy.
                    if (!destroyed) Looper.loop();
                }
            });
            thread2.start();
        } else {
            Toast.makeText(MyGoodsSendDetail.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }
        Button GoodsPostInfoBT= (Button) findViewById(R.id.GoodsPostInfoBT);
        GoodsPostInfoBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyGoodsSendDetail.this, MyGoodsPostInfo.class);
                Bundle bundle=new Bundle();
                // Passes the post number currently shown, which is the layout's text until
                // handler2 has run.
                bundle.putString("PostNumber", PostNumbertv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        Button StoreDetailBT= (Button) findViewById(R.id.StoreDetailBT);
        StoreDetailBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyGoodsSendDetail.this, StoreCenter.class);
                Bundle bundle=new Bundle();
                // Store id and name are taken from the views handler2 fills.
                bundle.putString("StoreID", StoreIDtv.getText().toString());
                bundle.putString("StoreName", StoreNametv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        Button GoodsSendStateBT= (Button) findViewById(R.id.GoodsSendStateBT);
        GoodsSendStateBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the state screen only when IsProcess came back as 1; otherwise, including
                // before the reply arrives, a long toast explains why not.
                if(IsProcesstv.getText().toString().equals("是")) {
                    Intent intent = new Intent(MyGoodsSendDetail.this, MyGoodsSendState.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("GoodsSendID", GoodsSendIDtv.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Toast.makeText(MyGoodsSendDetail.this,"还未处理订单，无法进入送货状态！",Toast.LENGTH_LONG).show();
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
        // Only the first worker is interrupted here; thread2 is left to onDestroy, which quits
        // both loopers.
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyed is set before the quits, so a worker whose Looper was still null here skips
        // its loop instead of running unquit.
        destroyed = true;
        if (looper != null) looper.quit();
        if (looper2 != null) looper2.quit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each selection goes to a new AppMenu together with this activity, and returning true
        // marks it handled.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(MyGoodsSendDetail.this,item);
        return true;
    }
}
