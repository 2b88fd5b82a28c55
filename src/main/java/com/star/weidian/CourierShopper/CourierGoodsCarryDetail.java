/*
 * Shows one goods-carry record to a logged-in courier and lets that courier claim it. onCreate
 * reads GoodsCarryID from the intent extras. It then starts two background threads that fetch two
 * server rows and post them to handler and handler2, which fill the text views on the main thread.
 * The claim button checks the processed flag on the server and on screen, submits the courier's ID
 * and name, and reopens this screen so it reloads. Each worker thread keeps its own Looper so it
 * can show toasts, and trackLooper and onDestroy share the loopers list and destroyed flag to stop
 * them.
 */
package com.star.weidian.CourierShopper;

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
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.Login.CourierAccess;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;
import com.star.weidian.StoreCenter.StoreCenter;

public class CourierGoodsCarryDetail extends Activity{
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Set from the "GoodsCarryID" extra in onCreate and appended to every server request path
     * below; it starts empty, so it is not null before then.
     */
    private String GoodsCarryID="";
    /**
     * The left logo button only closes this screen; the right overflow button opens
     * ReturnCourierCenter while this screen stays on the back stack.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("货物并送详情");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CourierGoodsCarryDetail.this,ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        // Inflated with no parent and bound before setContentView, so mTopBar is already set when
        // initTopBar runs; swapping bind and initTopBar would leave mTopBar null.
        View RootView= LayoutInflater.from(this).inflate(R.layout.couriershopper_goods_carry_detail,null);
        ButterKnife.bind(this,RootView);
        initTopBar();
        setContentView(RootView);
        /*Verify of User*/
        LoginVerify verify=new LoginVerify();
        // Courier login is checked before any data is loaded; what happens when the check fails is
        // decided inside LoginVerify.
        verify.CourierLoginVerify(CourierGoodsCarryDetail.this);

        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        // getExtras() is used directly, so this screen must be started with a Bundle holding
        // GoodsCarryID, as the claim flow below does when it reopens it.
        String GoodsCarryID1=bundle.getString("GoodsCarryID");
        GoodsCarryID=GoodsCarryID1;
        final TextView GoodsCarryIDtv=findViewById(R.id.GoodsCarryIDTV);
        GoodsCarryIDtv.setText(GoodsCarryID);
        final TextView ToolTypetv=findViewById(R.id.ToolTypeTV);
        final TextView ToolIDtv=findViewById(R.id.ToolIDTV);
        final TextView PostTooltv=findViewById(R.id.PostToolTV);
        final TextView ToolDetailtv=findViewById(R.id.ToolDetailTV);
        final TextView PostDistancetv=findViewById(R.id.PostDistanceTV);
        final TextView PostTimetv=findViewById(R.id.PostTimeTV);
        final TextView PostFeetv=findViewById(R.id.PostFeeTV);
        final TextView IsProcesstv=findViewById(R.id.IsProcessTV);
        final TextView CourierIDtv=findViewById(R.id.CourierIDTV);
        final TextView CourierNametv=findViewById(R.id.CourierNameTV);
        final TextView ProcessTimetv=findViewById(R.id.ProcessTimeTV);
        // Created on the main thread, so handleMessage runs there and may touch the views; the
        // worker thread only builds a Bundle and sends it.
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
                // Maps the server's IsProcess code to text: "1" shows 是, "0" shows 否, and any
                // other value is shown as received. The claim and carry-state buttons later
                // compare against 是.
                if(msg.getData().getString("IsProcess").equals("1")){
                    IsProcesstv.setText("是");
                }else if(msg.getData().getString("IsProcess").equals("0")){
                    IsProcesstv.setText("否");
                }else{
                    IsProcesstv.setText(msg.getData().getString("IsProcess"));
                }
                CourierIDtv.setText(msg.getData().getString("CourierID"));
                CourierNametv.setText(msg.getData().getString("CourierName"));
                ProcessTimetv.setText(msg.getData().getString("ProcessTime"));
            }
        };
        GetNetState state=new GetNetState();
        if(state.IsConnected(CourierGoodsCarryDetail.this)){
            // The first fetch sends GetCarryDetailByGoodsCarryID202108/ plus the ID and reads the
            // tool, fee and processing fields by position, 0 through 10, into the bundle keys
            // below.
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // A Looper is prepared on this worker thread so Toast.makeText can be called
                    // here; Looper.loop at the end keeps the thread alive until that looper is
                    // quit.
                    Looper.prepare();
                    // Registers this looper so onDestroy can quit it, or quits it at once if the
                    // activity is already destroyed.
                    trackLooper();
                    MemberAccess access=new MemberAccess();
                    DataReturn dataReturn=new DataReturn();
                    String[] ToolArr=dataReturn.ReturnData("GetCarryDetailByGoodsCarryID202108/"+GoodsCarryID);
                    // A null or one-element result counts as no record: only a toast is shown, and
                    // the fields keep their layout text.
                    if(ToolArr!=null&&ToolArr.length>1){
                        Message msg=handler.obtainMessage();
                        Bundle bundle=new Bundle();
                        bundle.putString("ToolType",ToolArr[0]);
                        bundle.putString("ToolID",ToolArr[1]);
                        bundle.putString("PostTool",ToolArr[2]);
                        bundle.putString("ToolDetail",ToolArr[3]);
                        bundle.putString("PostDistance",ToolArr[4]);
                        bundle.putString("PostTime",ToolArr[5]);
                        bundle.putString("PostFee",ToolArr[6]);
                        bundle.putString("IsProcess",ToolArr[7]);
                        bundle.putString("CourierID",ToolArr[8]);
                        bundle.putString("CourierName",ToolArr[9]);
                        bundle.putString("ProcessTime",ToolArr[10]);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                    else {
                        Toast.makeText(CourierGoodsCarryDetail.this, "该订单没有送货信息！", Toast.LENGTH_SHORT).show();
                    }
                    // Blocks here, running this thread's queue (for example the toast), until
                    // onDestroy or trackLooper quits the looper.
                    Looper.loop();
                }
            });
            thread.start();
        }
        else {
            Toast.makeText(CourierGoodsCarryDetail.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        final TextView CombineNumbertv=findViewById(R.id.CombineNumberTV);
        final TextView PostNametv=findViewById(R.id.PostNameTV);
        final TextView SignAddresstv=findViewById(R.id.SignAddressTV);
        final TextView RegisterAddresstv=findViewById(R.id.RegisterAddressTV);
        final TextView StoreIDtv=findViewById(R.id.StoreIDTV);
        final TextView StoreNametv=findViewById(R.id.StoreNameTV);
        final TextView oSignAddresstv=findViewById(R.id.oSignAddressTV);
        final TextView oRegisterAddresstv=findViewById(R.id.oRegisterAddressTV);
        // The second handler, also bound to the main thread, fills the combine, post and store
        // fields from the second request.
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
        // Network state is checked again for the second request, so with no connection the network
        // toast is shown once per request.
        if(state.IsConnected(CourierGoodsCarryDetail.this)){
            thread2=new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    trackLooper();
                    MemberAccess access=new MemberAccess();
                    DataReturn dataReturn=new DataReturn();
                    // The second fetch returns eight fields by position: combine number, post
                    // name, two addresses, store ID and name, then two more addresses.
                    String[] ToolArr=dataReturn.ReturnData("GetCarryDetailByGoodsCarryID2/"+GoodsCarryID);
                    if(ToolArr!=null&&ToolArr.length>1){
                        Message msg=handler2.obtainMessage();
                        Bundle bundle=new Bundle();
                        bundle.putString("CombineNumber",ToolArr[0]);
                        bundle.putString("PostName",ToolArr[1]);
                        bundle.putString("SignAddress",ToolArr[2]);
                        bundle.putString("RegisterAddress",ToolArr[3]);
                        bundle.putString("StoreID",ToolArr[4]);
                        bundle.putString("StoreName",ToolArr[5]);
                        bundle.putString("oSignAddress",ToolArr[6]);
                        bundle.putString("oRegisterAddress",ToolArr[7]);
                        msg.setData(bundle);
                        handler2.sendMessage(msg);
                    }
                    else {
                        Toast.makeText(CourierGoodsCarryDetail.this, "该订单没有配送信息！", Toast.LENGTH_SHORT).show();
                    }
                    Looper.loop();
                }
            });
            thread2.start();
        }
        else {
            Toast.makeText(CourierGoodsCarryDetail.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
        }

        // Courier identity comes from two private preference files; a missing entry gives an empty
        // string, which then goes into the claim request and the name comparison below.
        SharedPreferences preferences_cid=getSharedPreferences("CourierID",MODE_PRIVATE);
        final String CourierID=preferences_cid.getString("CourierID","");
        SharedPreferences preferences_cn=getSharedPreferences("CourierName",MODE_PRIVATE);
        final String CourierName=preferences_cn.getString("CourierName","");
        /*同意处理*/
        Button ProcessBT=findViewById(R.id.ProcessBT);
        // The claim flow runs on a new thread stored in the thread field, replacing the reference
        // to the first fetch thread.
        ProcessBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetNetState state=new GetNetState();
                if(state.IsConnected(CourierGoodsCarryDetail.this)){
                    thread=new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            trackLooper();
                            DataReturn dataReturn=new DataReturn();
                            String[] arr=dataReturn.ReturnData("GetIsProcessByGoodsCarryID/"+GoodsCarryID);
                            // The record counts as taken if the server's first field is "1" or the
                            // screen already shows 是; either one is enough to refuse the claim.
                            if((arr!=null&&arr[0].equals("1"))||IsProcesstv.getText().toString().equals("是")){
                                Toast.makeText(CourierGoodsCarryDetail.this, "已有人处理订单！", Toast.LENGTH_LONG).show();
                            }
                            else {
                                CourierAccess courierAccess=new CourierAccess();
                                // The stored courier name must still be accepted by
                                // CourierAccessByName before the change is submitted.
                                if(courierAccess.CourierAccessByName(CourierName)==true){
                                    DataSubmit submit=new DataSubmit();
                                    // The submit path carries CourierID, CourierName and
                                    // GoodsCarryID in that order; only "OK" and "NO" are handled,
                                    // and any other reply shows no message.
                                    String state=submit.SubmitData("ChangeIsProcessByGoodsCarryID/"+CourierID+"/"+CourierName+"/"+GoodsCarryID);
                                    if(state.equals("OK")){
                                        Toast.makeText(CourierGoodsCarryDetail.this, "恭喜您，修改处理状态成功！", Toast.LENGTH_SHORT).show();
                                        // On success this screen reopens itself with the same ID
                                        // and finishes, so onCreate runs again and both fetches
                                        // reload the new processed state and courier.
                                        Intent intent2=new Intent(CourierGoodsCarryDetail.this,CourierGoodsCarryDetail.class);
                                        Bundle bundle2=new Bundle();
                                        bundle2.putString("GoodsCarryID",GoodsCarryIDtv.getText().toString());
                                        intent2.putExtras(bundle2);
                                        startActivity(intent2);
                                        finish();
                                    }
                                    else if(state.equals("NO")){
                                        Toast.makeText(CourierGoodsCarryDetail.this, "很抱歉，修改处理状态失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else {
                                    Toast.makeText(CourierGoodsCarryDetail.this, "很抱歉，用户名已失效！", Toast.LENGTH_SHORT).show();
                                }
                            }
                            Looper.loop();
                        }
                    });
                    thread.start();
                }
                else {
                    Toast.makeText(CourierGoodsCarryDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Passes the combine number currently shown, so it is empty until the second fetch has
        // filled that view.
        final Button GoodsCombineInfoBT=findViewById(R.id.GoodsCombineInfoBT);
        GoodsCombineInfoBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2=new Intent(CourierGoodsCarryDetail.this,CourierGoodsCombineInfo.class);
                Bundle bundle2=new Bundle();
                bundle2.putString("CombineNumber",CombineNumbertv.getText().toString());
                intent2.putExtras(bundle2);
                startActivity(intent2);
            }
        });

        // Opens StoreCenter with the store ID and name shown from the second fetch.
        final Button StoreDetailBT=findViewById(R.id.StoreDetailBT);
        StoreDetailBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2=new Intent(CourierGoodsCarryDetail.this,StoreCenter.class);
                Bundle bundle2=new Bundle();
                bundle2.putString("StoreID",StoreIDtv.getText().toString());
                bundle2.putString("StoreName",StoreNametv.getText().toString());
                intent2.putExtras(bundle2);
                startActivity(intent2);
            }
        });

        final Button GoodsCarryStateBT=findViewById(R.id.GoodsCarryStateBT);
        GoodsCarryStateBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Carry state opens only when the record shows 是 and the displayed courier name
                // equals this courier's stored name. Otherwise a toast says which of the two
                // checks failed.
                String IsProcess=IsProcesstv.getText().toString();
                if(IsProcess.equals("是")){
                    if(CourierNametv.getText().toString().equals(CourierName)){
                        Intent intent2=new Intent(CourierGoodsCarryDetail.this,CourierGoodsCarryState.class);
                        Bundle bundle2=new Bundle();
                        bundle2.putString("GoodsCarryID",GoodsCarryIDtv.getText().toString());
                        intent2.putExtras(bundle2);
                        startActivity(intent2);
                    }
                    else {
                        Toast.makeText(CourierGoodsCarryDetail.this, "不是您处理订单，无法进入并送状态！", Toast.LENGTH_LONG).show();
                    }

                }
                else{
                    Toast.makeText(CourierGoodsCarryDetail.this, "您还未处理订单，无法进入并送状态！", Toast.LENGTH_LONG).show();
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

    /**
     * Interrupts and drops only the thread field, which holds the first fetch or the latest claim
     * thread; thread2 is not touched here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(thread!=null)
        {
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets destroyed and quits each looper registered so far under the same lock trackLooper
        // uses, so a worker that registers afterwards sees destroyed and quits itself.
        synchronized (loopers){
            destroyed=true;
            for(Looper looper:loopers){
                looper.quit();
            }
            loopers.clear();
        }
    }

    /**
     * Called by each worker right after Looper.prepare. If the activity is already destroyed, the
     * looper is quit at once so the following Looper.loop returns instead of blocking.
     */
    private void trackLooper(){
        synchronized (loopers){
            if(destroyed){
                Looper.myLooper().quit();
            }else{
                loopers.add(Looper.myLooper());
            }
        }
    }
    /**
     * Inflates R.menu.app_menu; every selection is passed to AppMenu.ShowMenu and reported as
     * handled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater=new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(CourierGoodsCarryDetail.this,item);
        return true;
    }
    /**
     * Both handlers are assigned in onCreate before the threads that use them are started.
     */
    Handler handler;
    Handler handler2;
    Thread thread;
    Thread thread2;
    /**
     * Shared between worker threads and onDestroy and guarded by its own monitor, together with
     * destroyed.
     */
    private final List<Looper> loopers=new ArrayList<>();
    /**
     * Read and written only inside synchronized(loopers).
     */
    private boolean destroyed=false;
}
