/*
 * Shows the posting state of one shipment and lets the signed-in courier advance it through three
 * stages: taking the order, collecting the goods and delivering them. onCreate reads the shipment
 * ID and name from the intent extras, starts a worker thread that fetches the twelve state fields,
 * and hands them to a main-thread Handler that fills the text views. Each of the three buttons
 * starts its own worker that submits one stage change and, on "OK", reopens this screen so the
 * state is fetched again. Every worker prepares a Looper so it can show Toasts, registers it
 * through addLooper, and blocks in Looper.loop until onDestroy quits it. The loopers list and the
 * destroyed flag, both guarded by locking the list, are the state shared between these workers and
 * onDestroy.
 */
package com.star.weidian.CourierShopper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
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
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.Login.CourierAccess;
import com.star.weidian.R;

public class CourierWaresPostState extends Activity{
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Reassigned by the initial fetch and by every button press, so it only ever refers to the
     * most recently started worker.
     */
    Thread thread;
    /**
     * Created in onCreate on the main thread with no explicit Looper, so handleMessage runs on the
     * UI thread, where the text views may be changed.
     */
    Handler handler;
    /**
     * Loopers of worker threads that are still running; onDestroy quits every one of them so their
     * threads can end.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set only in onDestroy and read under the loopers lock, so a worker that registers after
     * destruction quits its own Looper instead of waiting forever.
     */
    private boolean destroyed;

    /**
     * Must run after ButterKnife.bind has filled mTopBar, or the first call would throw a
     * NullPointerException.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("邮递状态");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierWaresPostState.this,
                        ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.couriershopper_wares_post_state, null);
        // Binding fills mTopBar from the inflated view; initTopBar below depends on it, and the
        // same view is then set as content so the later findViewById calls resolve inside it.
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);
        final LoginVerify loginVerify = new LoginVerify();
        loginVerify.CourierLoginVerify(this);
        Bundle bundle = this.getIntent().getExtras();
        // The intent must carry extras holding WaresPostID and WaresName; the self-restart after a
        // successful update passes both, read back from the two text views.
        final String WaresPostID = bundle.getString("WaresPostID");
        final TextView idtv = (TextView)findViewById(R.id.WaresPostIDTV);
        idtv.setText(WaresPostID);
        String WaresName = bundle.getString("WaresName");
        final TextView WaresNametv = (TextView)findViewById(R.id.WaresNameTV);
        WaresNametv.setText(WaresName);
        final TextView IsProcesstv = (TextView)findViewById(R.id.IsProcessTV);
        final TextView CourierIDtv = (TextView)findViewById(R.id.CourierIDTV);
        final TextView CourierNametv = (TextView)findViewById(R.id.CourierNameTV);
        final TextView ProcessTimetv = (TextView)findViewById(R.id.ProcessTimeTV);
        final TextView IsCollecttv = (TextView)findViewById(R.id.IsCollectTV);
        final TextView CourierID2tv = (TextView)findViewById(R.id.CourierID2TV);
        final TextView CourierName2tv = (TextView)findViewById(R.id.CourierName2TV);
        final TextView CollectTimetv = (TextView)findViewById(R.id.CollectTimeTV);
        final TextView IsSendtv = (TextView)findViewById(R.id.IsSendTV);
        final TextView CourierID3tv = (TextView)findViewById(R.id.CourierID3TV);
        final TextView CourierName3tv = (TextView)findViewById(R.id.CourierName3TV);
        final TextView SendTimetv = (TextView)findViewById(R.id.SendTimeTV);

        // Status codes are turned into words: a value of "1" shows 是 (yes), "0" shows 否 (no), and
        // any other value is shown unchanged. The three button guards below compare against 是.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.getData().getString("IsProcess").equals("1")){
                    IsProcesstv.setText("是");
                }
                else if(msg.getData().getString("IsProcess").equals("0")){
                    IsProcesstv.setText("否");
                }
                else{
                    IsProcesstv.setText(msg.getData().getString("IsProcess"));
                }
                // Courier ID, name and time of each stage are copied straight from the message
                // into the matching views.
                CourierIDtv.setText(msg.getData().getString("CourierID"));
                CourierNametv.setText(msg.getData().getString("CourierName"));
                ProcessTimetv.setText(msg.getData().getString("ProcessTime"));
                if(msg.getData().getString("IsCollect").equals("1")){
                    IsCollecttv.setText("是");
                }
                else if(msg.getData().getString("IsCollect").equals("0")){
                    IsCollecttv.setText("否");
                }
                else{
                    IsCollecttv.setText(msg.getData().getString("IsCollect"));
                }
                CourierID2tv.setText(msg.getData().getString("CourierID2"));
                CourierName2tv.setText(msg.getData().getString("CourierName2"));
                CollectTimetv.setText(msg.getData().getString("CollectTime"));
                if(msg.getData().getString("IsSend").equals("1")){
                    IsSendtv.setText("是");
                }
                else if(msg.getData().getString("IsSend").equals("0")){
                    IsSendtv.setText("否");
                }
                else{
                    IsSendtv.setText(msg.getData().getString("IsSend"));
                }
                CourierID3tv.setText(msg.getData().getString("CourierID3"));
                CourierName3tv.setText(msg.getData().getString("CourierName3"));
                SendTimetv.setText(msg.getData().getString("SendTime"));
            }
        };
        SharedPreferences sharedPreferences = getSharedPreferences("CourierID", Context.MODE_PRIVATE);
        // Absent preference yields the default "", which is then used in the access check and in
        // every update path.
        final String CourierID = sharedPreferences.getString("CourierID", "");
        final GetNetState getNetState = new GetNetState();
        // A fetch starts only when connected; otherwise a Toast is shown and the state views keep
        // their layout contents.
        if(getNetState.IsConnected(this)){
            thread = new Thread(new Runnable() {
                public void run() {
                    // Looper.prepare lets Toast.makeText be called on this worker; the matching
                    // Looper.loop at the end keeps the thread alive until the Looper is quit.
                    Looper.prepare();
                    // Must follow Looper.prepare, because addLooper registers Looper.myLooper() of
                    // the calling thread.
                    addLooper();
                    CourierAccess courierAccess = new CourierAccess();
                    if(courierAccess.CourierAccessByID(CourierID)){
                        DataReturn dataReturn = new DataReturn();
                        // Query path is the fixed prefix plus the shipment ID, e.g. an ID of P12
                        // gives "GetPostStateByWaresPostID/P12".
                        String[] data = dataReturn.ReturnData("GetPostStateByWaresPostID/"+WaresPostID);
                        // Twelve fields are needed, indices 0 to 11, in three groups of four per
                        // stage: status, courier ID, courier name, time. Indices 0-3 are taking
                        // the order, 4-7 collecting, 8-11 delivering; a null or shorter reply
                        // shows a Toast instead.
                        if(data != null && data.length > 11){
                            // Views are not touched on this worker; the Bundle is sent to the
                            // main-thread handler, which applies it.
                            Message message = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("IsProcess", data[0]);
                            bundle.putString("CourierID", data[1]);
                            bundle.putString("CourierName", data[2]);
                            bundle.putString("ProcessTime", data[3]);
                            bundle.putString("IsCollect", data[4]);
                            bundle.putString("CourierID2", data[5]);
                            bundle.putString("CourierName2", data[6]);
                            bundle.putString("CollectTime", data[7]);
                            bundle.putString("IsSend", data[8]);
                            bundle.putString("CourierID3", data[9]);
                            bundle.putString("CourierName3", data[10]);
                            bundle.putString("SendTime", data[11]);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                        else{
                            Toast.makeText(CourierWaresPostState.this, "无法获取邮寄状态！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(CourierWaresPostState.this, "用户名已失效！",
                                Toast.LENGTH_SHORT).show();
                    }
                    // Blocks until onDestroy quits this Looper, or returns at once if addLooper
                    // already quit it because the activity was destroyed.
                    Looper.loop();
                }
            });
            thread.start();
        }
        else{
            Toast.makeText(CourierWaresPostState.this, "请您检查网络连接。",
                    Toast.LENGTH_SHORT).show();
        }
        SharedPreferences sharedPreferences2 = getSharedPreferences("CourierName", Context.MODE_PRIVATE);
        // Absent preference yields "". The buttons check access by this name but send both the ID
        // and the name to the server.
        final String CourierName = sharedPreferences2.getString("CourierName", "");
        Button ProcessBT = (Button)findViewById(R.id.ProcessBT);
        ProcessBT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Guard reads the displayed text, so the request is refused locally only once the
                // fetched status "1" has been shown as 是; until the fetch fills the view, the
                // guard checks whatever the layout holds.
                if(IsProcesstv.getText().toString().equals("是")){
                    Toast.makeText(CourierWaresPostState.this, "该快递已接单！",
                            Toast.LENGTH_LONG).show();
                }
                else{
                    final GetNetState getNetState = new GetNetState();
                    if(getNetState.IsConnected(CourierWaresPostState.this)){
                        // Same worker pattern as the initial fetch: prepare, register, do the
                        // request, then loop until quit.
                        thread = new Thread(new Runnable() {
                            public void run() {
                                Looper.prepare();
                                addLooper();
                                CourierAccess courierAccess = new CourierAccess();
                                if(courierAccess.CourierAccessByName(CourierName)){
                                    DataSubmit dataSubmit = new DataSubmit();
                                    // Path joins the stage command with courier ID, courier name
                                    // and shipment ID by slashes, e.g. ID C1, name N and shipment
                                    // P12 give "ChangePostProcessByWaresPostID/C1/N/P12".
                                    String resultdata = dataSubmit.SubmitData("ChangePostProcessByWaresPostID/"
                                            + CourierID + "/" + CourierName + "/" + WaresPostID);
                                    // Only "OK" and "NO" are handled; any other reply shows no
                                    // message and leaves the screen as it is.
                                    if(resultdata.equals("OK")){
                                        Toast.makeText(CourierWaresPostState.this, "恭喜您，修改邮寄状态成功！",
                                                Toast.LENGTH_LONG).show();

                                        // Opens a fresh instance of this screen for the same
                                        // shipment, then finishes this one, so the new instance
                                        // fetches the changed state; finishing leads to onDestroy,
                                        // which quits this worker's Looper.
                                        Intent intent = new Intent(CourierWaresPostState.this,
                                                CourierWaresPostState.class);
                                        Bundle b = new Bundle();
                                        b.putString("WaresPostID", idtv.getText().toString());
                                        b.putString("WaresName", WaresNametv.getText().toString());
                                        intent.putExtras(b);
                                        startActivity(intent);
                                        finish();
                                    }
                                    else if(resultdata.equals("NO")){
                                        Toast.makeText(CourierWaresPostState.this, "很抱歉，修改邮寄状态失败了！",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else{
                                    Toast.makeText(CourierWaresPostState.this, "很抱歉，您的用户名已失效！",
                                            Toast.LENGTH_SHORT).show();
                                }
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }
                    else{
                        Toast.makeText(CourierWaresPostState.this, "网络无法连接！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Mirrors the order button, but guards on the collect status and sends the collect
        // command.
        Button CollectBT = (Button)findViewById(R.id.CollectBT);
        CollectBT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(IsCollecttv.getText().toString().equals("是")){
                    Toast.makeText(CourierWaresPostState.this, "该快递已接货！",
                            Toast.LENGTH_LONG).show();
                }
                else{
                    final GetNetState getNetState = new GetNetState();
                    if(getNetState.IsConnected(CourierWaresPostState.this)){
                        thread = new Thread(new Runnable() {
                            public void run() {
                                Looper.prepare();
                                addLooper();
                                CourierAccess courierAccess = new CourierAccess();
                                if(courierAccess.CourierAccessByName(CourierName)){
                                    DataSubmit dataSubmit = new DataSubmit();
                                    // Same slash-joined path as the order update, with the collect
                                    // command as prefix.
                                    String resultdata = dataSubmit.SubmitData("ChangePostCollectByWaresPostID/"
                                            + CourierID + "/" + CourierName + "/" + WaresPostID);
                                    if(resultdata.equals("OK")){
                                        Toast.makeText(CourierWaresPostState.this, "恭喜您，修改邮寄状态成功！",
                                                Toast.LENGTH_LONG).show();

                                        Intent intent = new Intent(CourierWaresPostState.this,
                                                CourierWaresPostState.class);
                                        Bundle b = new Bundle();
                                        b.putString("WaresPostID", idtv.getText().toString());
                                        b.putString("WaresName", WaresNametv.getText().toString());
                                        intent.putExtras(b);
                                        startActivity(intent);
                                        finish();
                                    }
                                    else if(resultdata.equals("NO")){
                                        Toast.makeText(CourierWaresPostState.this, "很抱歉，修改邮寄状态失败了！",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else{
                                    Toast.makeText(CourierWaresPostState.this, "很抱歉，您的用户名已失效！",
                                            Toast.LENGTH_SHORT).show();
                                }
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }
                    else{
                        Toast.makeText(CourierWaresPostState.this, "网络无法连接！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Mirrors the order button, but guards on the delivery status and sends the delivery
        // command.
        Button SendBT = (Button)findViewById(R.id.SendBT);
        SendBT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(IsSendtv.getText().toString().equals("是")){
                    Toast.makeText(CourierWaresPostState.this, "该快递已送货！",
                            Toast.LENGTH_LONG).show();
                }
                else{
                    final GetNetState getNetState = new GetNetState();
                    if(getNetState.IsConnected(CourierWaresPostState.this)){
                        thread = new Thread(new Runnable() {
                            public void run() {
                                Looper.prepare();
                                addLooper();
                                CourierAccess courierAccess = new CourierAccess();
                                if(courierAccess.CourierAccessByName(CourierName)){
                                    DataSubmit dataSubmit = new DataSubmit();
                                    // Same slash-joined path as the order update, with the
                                    // delivery command as prefix.
                                    String resultdata = dataSubmit.SubmitData("ChangePostSendByWaresPostID/"
                                            + CourierID + "/" + CourierName + "/" + WaresPostID);
                                    if(resultdata.equals("OK")){
                                        Toast.makeText(CourierWaresPostState.this, "恭喜您，修改邮寄状态成功！",
                                                Toast.LENGTH_LONG).show();

                                        Intent intent = new Intent(CourierWaresPostState.this,
                                                CourierWaresPostState.class);
                                        Bundle b = new Bundle();
                                        b.putString("WaresPostID", idtv.getText().toString());
                                        b.putString("WaresName", WaresNametv.getText().toString());
                                        intent.putExtras(b);
                                        startActivity(intent);
                                        finish();
                                    }
                                    else if(resultdata.equals("NO")){
                                        Toast.makeText(CourierWaresPostState.this, "很抱歉，修改邮寄状态失败了！",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else{
                                    Toast.makeText(CourierWaresPostState.this, "很抱歉，您的用户名已失效！",
                                            Toast.LENGTH_SHORT).show();
                                }
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }
                    else{
                        Toast.makeText(CourierWaresPostState.this, "网络无法连接！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Registers the calling thread's Looper, so it must be called after Looper.prepare on that
     * thread. Checking destroyed and adding happen under the same lock as onDestroy, so either
     * onDestroy quits this Looper or this call quits it itself; no registered Looper is left
     * running.
     */
    private void addLooper(){
        synchronized (loopers){
            if(destroyed){
                Looper.myLooper().quit();
            }
            else{
                loopers.add(Looper.myLooper());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (loopers){
            destroyed = true;
            for(Looper looper : loopers){
                looper.quit();
            }
            loopers.clear();
        }
    }
}
