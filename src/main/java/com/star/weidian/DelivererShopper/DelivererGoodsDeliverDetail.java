/*
 * Shows one goods-delivery record and lets a town deliverer claim it. onCreate reads the
 * GoodsDeliverID extra and starts two worker threads. Each worker fetches an eight-field reply
 * from DataReturn and posts it to a main-thread Handler, which fills one group of TextViews. Each
 * worker prepares a Looper so it can show Toasts, registers it through keepLooper, and then loops
 * until onDestroy quits every registered looper. The Process button runs a third worker that
 * checks the status, checks the name, submits the change and restarts the screen. The other
 * buttons pass text read back from the filled TextViews to other screens, so they show only what
 * the lookups have already delivered.
 */
package com.star.weidian.DelivererShopper;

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
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.Login.DelivererAccess;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;
import com.star.weidian.StoreCenter.StoreCenter;

public class DelivererGoodsDeliverDetail extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Created in onCreate on the main thread, so its messages run there; it receives the first
     * lookup's eight fields.
     */
    Handler handler=null;
    /**
     * Receives the second lookup's fields on the main thread, the same way as handler.
     */
    Handler handler2=null;


    /**
     * Holds the first lookup worker, and is later overwritten by the Process worker; onStop
     * interrupts whichever one it refers to at that moment.
     */
    Thread thread=null;

    /**
     * The second lookup worker; onStop does not touch it, so its looper ends only when onDestroy
     * quits it.
     */
    Thread thread2=null;

    /**
     * Loopers of the worker threads, quit when the screen is destroyed.
     */
    private final List<Looper> workerLoopers=new ArrayList<Looper>();
    /**
     * Set once, in onDestroy, under the workerLoopers lock; after that, keepLooper quits the
     * caller's looper instead of storing it, so a worker that finishes late does not loop forever.
     */
    private boolean loopersReleased=false;

    /**
     * Must be called on a worker after Looper.prepare and before Looper.loop, because myLooper is
     * null on a thread without a looper. It shares its lock with onDestroy, so each looper is
     * either stored before the release and quit there, or quit here; a looper quit before loop
     * makes loop return at once.
     */
    private void keepLooper() {
        synchronized (workerLoopers) {
            if (loopersReleased) {
                Looper.myLooper().quit();
            } else {
                workerLoopers.add(Looper.myLooper());
            }
        }
    }


    /**
     * Replaced in onCreate by the intent extra, and used in the request path of all three workers.
     */
    private String GoodsDeliverID="";

    /**
     * Needs mTopBar, which is null until ButterKnife.bind has run, so onCreate calls this only
     * after binding. The left button closes the screen and the right one opens
     * ReturnDelivererCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("货物运送详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it=new Intent(DelivererGoodsDeliverDetail.this, ReturnDelivererCenter.class);
                        startActivity(it);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        View root = LayoutInflater.from(this).inflate(R.layout.deliverershopper_goods_deliver_detail, null);
        // The root is inflated without a parent, bound, and only then set as the content view.
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        LoginVerify lv=new LoginVerify();
        lv.DelivererLoginVerify(DelivererGoodsDeliverDetail.this);

        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();

        // This ID is the key of every request below, and it is also shown in GoodsDeliverIDtv,
        // which the buttons read back later.
        GoodsDeliverID =bundle.getString("GoodsDeliverID");

        TextView GoodsDeliverIDtv =(TextView)findViewById(R.id.GoodsDeliverIDTV);
        GoodsDeliverIDtv.setText(GoodsDeliverID);

        final TextView PostTooltv=(TextView)findViewById(R.id.PostToolTV);
        final TextView PostCountrytv=(TextView)findViewById(R.id.PostCountryTV);
        final TextView PostDistancetv=(TextView)findViewById(R.id.PostDistanceTV);
        final TextView PostFeetv=(TextView)findViewById(R.id.PostFeeTV);
        final TextView IsProcesstv=(TextView)findViewById(R.id.IsProcessTV);
        final TextView DelivererIDtv=(TextView)findViewById(R.id.DelivererIDTV);
        final TextView DelivererNametv=(TextView)findViewById(R.id.DelivererNameTV);
        final TextView ProcessTimetv=(TextView)findViewById(R.id.ProcessTimeTV);

        // The status code is mapped for display: "1" becomes 是 ("yes"), "0" becomes 否 ("no"), and
        // any other value is shown as it is. The Process button and GoodsDeliverStateBT compare
        // the shown text against 是, so this mapping also controls them.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);

                PostTooltv.setText(msg.getData().getString("PostTool"));
                PostDistancetv.setText(msg.getData().getString("PostDistance"));
                PostCountrytv.setText(msg.getData().getString("PostCountry"));
                PostFeetv.setText(msg.getData().getString("PostFee"));

                if (msg.getData().getString("IsProcess").equals("1")){
                    IsProcesstv.setText("是");
                }
                else if (msg.getData().getString("IsProcess").equals("0")){
                    IsProcesstv.setText("否");
                }
                else{
                    IsProcesstv.setText(msg.getData().getString("IsProcess"));
                }
                DelivererIDtv.setText(msg.getData().getString("DelivererID"));
                DelivererNametv.setText(msg.getData().getString("DelivererName"));
                ProcessTimetv.setText(msg.getData().getString("ProcessTime"));
            }
        };

        GetNetState gn=new GetNetState();
        if (gn.IsConnected(DelivererGoodsDeliverDetail.this)==true){
            // The worker calls Looper.prepare because a Toast cannot be created on a thread
            // without a looper, and it loops afterwards so the Toast can be shown.
            thread=new Thread(new Runnable() {
                @Override
                public void run() {

                    Looper.prepare();
                    new MemberAccess();

                    DataReturn dr=new DataReturn();
                    // The path is the command and the ID joined by "/"; for example, the ID D12
                    // gives "GetDeliverDetailByGoodsDeliverID/D12". The fields are read by
                    // position.
                    String fk[]=dr.ReturnData("GetDeliverDetailByGoodsDeliverID"+"/"+GoodsDeliverID);
                    // A null reply or one shorter than eight fields counts as "no delivery info".
                    // Otherwise indexes 0 to 7 are read.
                    if (fk!=null&&fk.length>7) {
                        // The message goes to the main thread, because only that thread may set
                        // the TextViews.
                        Message msg = handler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("PostTool", fk[0]);
                        b.putString("PostCountry", fk[1]);
                        b.putString("PostDistance", fk[2]);
                        b.putString("PostFee", fk[3]);
                        b.putString("IsProcess", fk[4]);
                        b.putString("DelivererID", fk[5]);
                        b.putString("DelivererName", fk[6]);
                        b.putString("ProcessTime", fk[7]);

                        msg.setData(b);
                        handler.sendMessage(msg);
                    }
                    else{
                        Toast.makeText(DelivererGoodsDeliverDetail.this,"该订单没有送货信息！",Toast.LENGTH_SHORT).show();
                    }
                    // The looper is registered before looping, so that onDestroy can quit it; loop
                    // then blocks this thread until that happens.
                    keepLooper();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else{
            Toast.makeText(DelivererGoodsDeliverDetail.this,"请您检查网络连接。",Toast.LENGTH_SHORT).show();
        }

        final TextView ExpressNumbertv=(TextView)findViewById(R.id.ExpressNumberTV);
        final TextView PostNametv =(TextView)findViewById(R.id.PostNameTV);
        final TextView SignAddresstv=(TextView)findViewById(R.id.SignAddressTV);
        final TextView RegisterAddresstv =(TextView)findViewById(R.id.RegisterAddressTV);
        final TextView StoreIDtv =(TextView)findViewById(R.id.StoreIDTV);
        final TextView StoreNametv=(TextView)findViewById(R.id.StoreNameTV);
        final TextView oSignAddresstv=(TextView)findViewById(R.id.oSignAddressTV);
        final TextView oRegisterAddresstv=(TextView)findViewById(R.id.oRegisterAddressTV);

        // Fills the second group of fields; ExpressNumbertv, StoreIDtv and StoreNametv are read
        // again later by the buttons.
        handler2=new Handler(){
            @Override
            public void handleMessage(Message msg){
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

        if (gn.IsConnected(DelivererGoodsDeliverDetail.this)==true){
            thread2=new Thread(new Runnable() {
                @Override
                public void run() {

                    Looper.prepare();
                    new MemberAccess();

                    DataReturn dr=new DataReturn();
                    // Same pattern as the first worker, with a different command, the same check
                    // for at least eight fields, and its own failure message.
                    String fk[]=dr.ReturnData("GetDeliverDetailByGoodsDeliverID2"+"/"+GoodsDeliverID);
                    if (fk!=null&&fk.length>7) {
                        Message msg = handler2.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("ExpressNumber", fk[0]);
                        b.putString("PostName", fk[1]);
                        b.putString("SignAddress", fk[2]);
                        b.putString("RegisterAddress", fk[3]);
                        b.putString("StoreID", fk[4]);
                        b.putString("StoreName", fk[5]);
                        b.putString("oSignAddress", fk[6]);
                        b.putString("oRegisterAddress", fk[7]);

                        msg.setData(b);
                        handler2.sendMessage(msg);
                    }
                    else{
                        Toast.makeText(DelivererGoodsDeliverDetail.this,"该订单没有配送信息！",Toast.LENGTH_SHORT).show();
                    }
                    keepLooper();
                    Looper.loop();
                }
            });
            thread2.start();
        }
        else{
            Toast.makeText(DelivererGoodsDeliverDetail.this,"请您检查网络连接。",Toast.LENGTH_SHORT).show();
        }

        // Each of the four values comes from its own preference file, keyed by the same name, and
        // defaults to "" when absent; a missing IsTown therefore fails the town check below.
        SharedPreferences sp=getSharedPreferences("DelivererID",MODE_PRIVATE);
        final String DelivererID=sp.getString("DelivererID","");

        sp=getSharedPreferences("DelivererName",MODE_PRIVATE);
        final String DelivererName=sp.getString("DelivererName","");

        sp=getSharedPreferences("IsTown",MODE_PRIVATE);
        final String IsTown=sp.getString("IsTown","");

        sp=getSharedPreferences("IsCountry",MODE_PRIVATE);
        final String IsCountry=sp.getString("IsCountry","");

        Button ProcessBT=(Button)findViewById(R.id.ProcessBT);
        ProcessBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //判断自己是不是城区运送员
                if (IsTown.equals("1")&&IsCountry.equals("0")) {

                    GetNetState gn = new GetNetState();

                    if (gn.IsConnected(DelivererGoodsDeliverDetail.this)==true){

                        // Reassigning thread means onStop now interrupts this worker instead of
                        // the first lookup.
                        thread=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                DataReturn dr=new DataReturn();

                                String []IsProcess=dr.ReturnData("GetIsProcessByGoodsDeliverID"+"/"+GoodsDeliverID);

                                // A null or empty reply stops the claim before anything is
                                // submitted.
                                if (IsProcess==null||IsProcess.length==0){
                                    Toast.makeText(DelivererGoodsDeliverDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                                }
                                else if (IsProcess[0].equals("1")||IsProcesstv.getText().toString().equals("是")==true){
                                    Toast.makeText(DelivererGoodsDeliverDetail.this,"已有人处理订单！",Toast.LENGTH_LONG).show();
                                }
                                else {
                                    DelivererAccess new_deliverer = new DelivererAccess();
                                    // The status is submitted only when this name check returns
                                    // true.
                                    if (new_deliverer.DelivererAccessByName(DelivererName) == true) {
                                        DataSubmit ds = new DataSubmit();
                                        // The path is
                                        // "ChangeIsProcessByGoodsDeliverID/<DelivererID>/<DelivererName>/<GoodsDeliverID>".
                                        // Any reply other than "OK" or "NO" gives no Toast at all.
                                        String result = ds.SubmitData("ChangeIsProcessByGoodsDeliverID" + "/" + DelivererID + "/" + DelivererName + "/" + GoodsDeliverID);
                                        if (result.equals("OK")==true) {
                                            Toast.makeText(DelivererGoodsDeliverDetail.this, "恭喜您，修改处理状态成功！", Toast.LENGTH_SHORT).show();

                                            // On success a new copy of this screen starts, so both
                                            // lookups rerun and show the new status, and this one
                                            // is finished.
                                            Intent it = new Intent(DelivererGoodsDeliverDetail.this, DelivererGoodsDeliverDetail.class);
                                            Bundle b = new Bundle();
                                            // The ID is read back from the TextView, which
                                            // onCreate set to GoodsDeliverID.
                                            b.putString("GoodsDeliverID",GoodsDeliverIDtv.getText().toString());
                                            it.putExtras(b);
                                            startActivity(it);
                                            finish();
                                        } else if (result.equals("NO")==true) {
                                            Toast.makeText(DelivererGoodsDeliverDetail.this, "很抱歉，修改处理状态失败了！", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(DelivererGoodsDeliverDetail.this, "很抱歉，用户名已失效！", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                // Registered after the Toasts so that they can be shown while the
                                // looper runs.
                                keepLooper();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }
                    else{
                        Toast.makeText(DelivererGoodsDeliverDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Toast.makeText(DelivererGoodsDeliverDetail.this,"您不是城区运送员，无法处理订单！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button GoodsExpressInfoBT=(Button)findViewById(R.id.GoodsExpressInfoBT);
        GoodsExpressInfoBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever handler2 wrote into the TextView, or the layout's own text if the
                // second lookup has not arrived.
                Intent it=new Intent(DelivererGoodsDeliverDetail.this, DelivererGoodsExpressInfo.class);
                Bundle b=new Bundle();
                b.putString("ExpressNumber",ExpressNumbertv.getText().toString());
                it.putExtras(b);
                startActivity(it);
            }
        });

        Button StoreDetailBT=(Button)findViewById(R.id.StoreDetailBT);
        StoreDetailBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(DelivererGoodsDeliverDetail.this, StoreCenter.class);
                Bundle b=new Bundle();
                // The store ID and name come from the second lookup, the same way.
                b.putString("StoreID",StoreIDtv.getText().toString());
                b.putString("StoreName",StoreNametv.getText().toString());
                it.putExtras(b);
                startActivity(it);
            }
        });

        Button GoodsDeliverStateBT=(Button)findViewById(R.id.GoodsDeliverStateBT);
        GoodsDeliverStateBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the state screen only when the first lookup mapped the status "1" to 是.
                if (IsProcesstv.getText().toString().equals("是")){
                    Intent it=new Intent(DelivererGoodsDeliverDetail.this, DelivererGoodsDeliverState.class);
                    Bundle b =new Bundle();
                    b.putString("GoodsDeliverID",GoodsDeliverIDtv.getText().toString());
                    it.putExtras(b);
                    startActivity(it);
                }
                else{
                    Toast.makeText(DelivererGoodsDeliverDetail.this,"还未处理订单，无法进入送货状态！",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Only calls super; closing the screen adds no extra work here.
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Interrupts only the current thread reference and drops it; the loopers themselves are quit
     * only in onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (thread!=null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Under the lock, marks the loopers as released, quits each stored looper and clears the list;
     * any worker that reaches keepLooper later quits its own looper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (workerLoopers) {
            loopersReleased=true;
            for (Looper l : workerLoopers) {
                l.quit();
            }
            workerLoopers.clear();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Fills the options menu from app_menu; returning true makes it shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Passes every selected item to AppMenu.ShowMenu and always returns true, so every item counts
     * as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        AppMenu am = new AppMenu();
        am.ShowMenu(this, item);
        return true;
    }
}
