/*
 * Edits the name and description of one side. On creation a worker fetches the current values with
 * a GetSideInfoBySideID request and passes them to a UI-thread handler, which fills the two text
 * fields. The modify button validates the fields. A second worker then checks the stored member
 * name and submits a ChangeSideBySideID request with the encoded texts; on "OK" it returns to
 * ChangeSide with the new name. Workers that show Toasts keep their loopers running, and the
 * loopers list, the destroyed flag and keepLooper let onDestroy end them. onStop interrupts the
 * last started worker.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.List;

public class ChangeSideInfo extends Activity {

    // bound by ChangeSideInfo_ViewBinding
    QMUITopBarLayout mTopBar;
    /**
     * Created in onCreate on the UI thread, so it runs there the messages sent by the loader
     * thread, where the EditTexts may be changed.
     */
    Handler handler;
    /**
     * Holds only the most recently started worker, either the loader or a submit worker; onStop
     * interrupts it and clears the reference.
     */
    Thread thread=null;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    private boolean destroyed;

    /**
     * Runs on a submit worker after its Toasts. It records the looper for onDestroy to quit, or
     * quits it at once when the screen is already destroyed, so the following loop returns
     * immediately.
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
     * The left logo closes this screen. The right overflow button opens ReturnCenter on top of it,
     * so going back returns here.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改侧面信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ChangeSideInfo.this,ReturnCenter.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View v=LayoutInflater.from(this).inflate(R.layout.ownercenter_change_side_info,null);
        // ButterKnife.bind fills mTopBar through the binding class before initTopBar uses it.
        ButterKnife.bind(this,v);
        initTopBar();
        setContentView(v);
        /*判断会员是否处于登录的状态*/
        LoginVerify lv=new LoginVerify();
        lv.MemberLoginVerify(ChangeSideInfo.this);

        // The launching Intent must supply SideID and SideName. SideID is shown read-only and used
        // in both requests.
        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        final String SideName=bundle.getString("SideName");
        final String SideID=bundle.getString("SideID");
        TextView SideIDT=(TextView)findViewById(R.id.SideIDTV);
        SideIDT.setText(SideID);
        final EditText SideNameET = (EditText) findViewById(R.id.SideNameET);
        final EditText DescriptionET = (EditText) findViewById(R.id.DescriptionET);
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle=msg.getData();
                String SideName=bundle.getString("SideName");
                SideNameET.setText(SideName);
                String Description=bundle.getString("Description");
                DescriptionET.setText(Description);
            }
        };
        final GetNetState ns=new GetNetState();
        if(ns.IsConnected(ChangeSideInfo.this)){
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr=new DataReturn();
                    String m="GetSideInfoBySideID/"+SideID;
                    // The reply is expected to hold at least two entries: the side name at index 0
                    // and the description at index 1.
                    String[] i=dr.ReturnData(m);
                    Message message=handler.obtainMessage();
                    Bundle bundle=new Bundle();
                    bundle.putString("SideName",i[0]);
                    bundle.putString("Description",i[1]);
                    message.setData(bundle);
                    handler.sendMessage(message);//发送消息
                    // This worker shows no Toast, so its looper is quit before loop(); loop() then
                    // returns at once and the thread ends.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else {
            Toast.makeText(ChangeSideInfo.this,"网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        Button modify=(Button)findViewById(R.id.ModifyBT);
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String SideName2=SideNameET.getText().toString().trim();
                final String Description=DescriptionET.getText().toString().trim();
                // Both fields are trimmed first, so input of only spaces counts as empty and no
                // request is sent.
                if(SideName2.equals("")||Description.equals("")){
                    Toast.makeText(ChangeSideInfo.this,"请您输入完整的信息!", Toast.LENGTH_SHORT).show();
                }
                else {
                    SharedPreferences sp=getSharedPreferences("MemberName",MODE_PRIVATE);
                    final String MemberName=sp.getString("MemberName","");
                    if(ns.IsConnected(ChangeSideInfo.this)){
                        thread=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                MemberAccess ma=new MemberAccess();
                                if(ma.MemberAccessByName(MemberName)){
                                    Time t=new Time();
                                    t.setToNow();
                                    t.format("%Y-%m-%d %H:%M:%S");
                                    DataSubmit ds=new DataSubmit();
                                    // Uri.encode escapes each text so it stays a single path
                                    // segment. For side 7, a name "A/B c" becomes "A%2FB%20c",
                                    // giving "ChangeSideBySideID/A%2FB%20c/desc/7" with
                                    // description "desc".
                                    String m="ChangeSideBySideID/"+Uri.encode(SideName2)+"/"+Uri.encode(Description)+"/"+SideID;
                                    String n=ds.SubmitData(m);
                                    if(n.equals("OK")){
                                        Toast.makeText(ChangeSideInfo.this,
                                                "恭喜您，修改侧面信息成功！", Toast.LENGTH_LONG).show();
                                        Intent intent=new Intent(ChangeSideInfo.this,ChangeSide.class);
                                        Bundle bundle=new Bundle();
                                        bundle.putString("SideID",SideID);
                                        // The edited name, not the one received in the extras, is
                                        // forwarded, so ChangeSide shows the new name.
                                        bundle.putString("SideName",SideName2);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                    else if(n.equals("NO")){
                                        Toast.makeText(ChangeSideInfo.this,"很抱歉，修改侧面信息失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else {
                                    Toast.makeText(ChangeSideInfo.this,"很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                }
                                // Registers and runs this worker's looper so its queued Toast is
                                // shown; the loop ends when onDestroy quits it.
                                keepLooper();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }
                    else {
                        Toast.makeText(ChangeSideInfo.this,"网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    @Override
    public void finish() {
        super.finish();
    }
    protected void onPause(){
        super.onPause();
    }
    @Override
    protected void onStop(){
        super.onStop();
        // Interrupts the last started worker, if any, and drops the reference.
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    }
    protected void onDestroy(){
        super.onDestroy();
        // Flagging and quitting under one lock means a worker reaching keepLooper after this point
        // quits its own looper instead of registering it.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
    //创建软件菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu resource; returning true lets the options menu be
        // displayed.
        MenuInflater inflater=new MenuInflater(this);
        //获取一个菜单的解析器，解析app_menu.xml
        inflater.inflate(R.menu.app_menu, menu);
        //同时返回true
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All selections go to AppMenu.ShowMenu and are reported as handled, whatever the item.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(ChangeSideInfo.this,item);
        return true;
    }


}
