/*
 * Lets the member hide or show one side, identified by the SideID and SideName extras. Each button
 * checks the network on the UI thread, then starts a worker. The worker verifies the stored member
 * name with MemberAccess and submits a HideSideBySideID or ShowSideBySideID request through
 * DataSubmit. It reports the outcome with Toasts and, on an "OK" reply, opens the next screen.
 * Because those Toasts need a Looper, each worker keeps its looper running; keepLooper records it
 * and onDestroy quits every recorded looper, with the loopers lock and the destroyed flag guarding
 * both.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeSideHide extends Activity {

    /**
     * Holds only the most recently started worker; a worker started by an earlier tap is no longer
     * referenced here.
     */
    Thread thread;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set only in onDestroy, and read and written only while holding the loopers lock.
     */
    private boolean destroyed;

    /**
     * Called on a worker thread after its Toast calls. It registers the thread's looper so
     * onDestroy can quit it later. If the screen is already destroyed it quits the looper at once
     * instead, so the following Looper.loop returns without waiting.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ownercenter_change_side_hide);
        /*判断会员是否处于登录的状态*/
        LoginVerify lv=new LoginVerify();
        lv.MemberLoginVerify(ChangeSideHide.this);
        Intent intent1=getIntent();
        Bundle bundle1=intent1.getExtras();
        final String SideID=bundle1.getString("SideID");
        final String SideName=bundle1.getString("SideName");
        TextView SideIDT=(TextView)findViewById(R.id.SideIDTV);
        SideIDT.setText(SideID);
        final TextView Nametv=(TextView)findViewById(R.id.SideNameTV);
        Nametv.setText(SideName);

        SharedPreferences sp=getSharedPreferences("MemberName",MODE_PRIVATE);
        // If no member name was ever saved this is an empty string, and that is what
        // MemberAccessByName then checks.
        final String MemberName=sp.getString("MemberName","");
        final GetNetState ns=new GetNetState();

        Button hide=(Button)findViewById(R.id.HideSideBT);
        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on the UI thread before any worker starts; when offline,
                // only a Toast is shown and no request is made.
                if(ns.IsConnected(ChangeSideHide.this)){
                    thread=new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Toast.makeText on a non-UI thread needs a Looper. Preparing one here
                            // and looping at the end lets this worker's Toasts be shown.
                            Looper.prepare();
                            MemberAccess ma=new MemberAccess();
                            if(ma.MemberAccessByName(MemberName)){
                                DataSubmit ds=new DataSubmit();
                                // The request path is the action name followed by the side id; a
                                // SideID of "12" gives "HideSideBySideID/12".
                                String m="HideSideBySideID/"+SideID;
                                String n=ds.SubmitData(m);
                                // Only "OK" and "NO" get a response; any other reply shows
                                // nothing, but the worker still reaches keepLooper.
                                if(n.equals("OK")){
                                    Toast.makeText(ChangeSideHide.this,"恭喜您，隐藏侧面成功！", Toast.LENGTH_SHORT).show();
                                    Intent intent=new Intent(ChangeSideHide.this,ChangeSide.class);
                                    Bundle bundle=new Bundle();
                                    bundle.putString("SideID",SideID);
                                    // The name is read back from the label that onCreate filled
                                    // with the SideName extra.
                                    bundle.putString("SideName",Nametv.getText().toString());
                                    intent.putExtras(bundle);
                                    startActivity(intent);                                }
                                else if(n.equals("NO")){
                                    Toast.makeText(ChangeSideHide.this,"很抱歉，隐藏侧面失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                Toast.makeText(ChangeSideHide.this,"很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                            }
                            keepLooper();
                            // Blocks here so the queued Toast can run, until onDestroy, or
                            // keepLooper itself, quits this looper.
                            Looper.loop();
                        }
                    });
                    thread.start();
                }
                else {
                    Toast.makeText(ChangeSideHide.this,"很抱歉，您还没有打开网络连接！", Toast.LENGTH_SHORT).show();
                }

            }
        });

        Button show=(Button)findViewById(R.id.ShowSideBT);
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ns.IsConnected(ChangeSideHide.this)){
                    thread=new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            MemberAccess ma=new MemberAccess();
                            if(ma.MemberAccessByName(MemberName)){
                                DataSubmit ds=new DataSubmit();
                                String m="ShowSideBySideID/"+SideID;
                                String n=ds.SubmitData(m);
                                if(n.equals("OK")){
                                    Toast.makeText(ChangeSideHide.this,"恭喜您，显示侧面成功！", Toast.LENGTH_SHORT).show();
                                    // Hiding returns to ChangeSide, while a successful show opens
                                    // MySideDetail with the same two extras.
                                    Intent intent=new Intent(ChangeSideHide.this,MySideDetail.class);
                                    Bundle bundle=new Bundle();
                                    bundle.putString("SideID",SideID);
                                    bundle.putString("SideName",Nametv.getText().toString());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                                else if(n.equals("NO")){
                                    Toast.makeText(ChangeSideHide.this,"很抱歉，显示侧面失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                Toast.makeText(ChangeSideHide.this,"很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                            }
                            keepLooper();
                            Looper.loop();
                        }
                    });
                    thread.start();
                }
                else {
                    Toast.makeText(ChangeSideHide.this,"很抱歉，您还没有打开网络连接！", Toast.LENGTH_SHORT).show();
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
        // Interrupts the last started worker, if any, and drops the reference so a later onStop
        // does not touch it again.
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
    }
    protected void onDestroy(){
        super.onDestroy();
        // Setting the flag and quitting the loopers happen in one locked block. A worker that
        // calls keepLooper afterwards sees destroyed and quits itself, so no looper outlives this
        // sweep.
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
        // Every item is delegated to AppMenu.ShowMenu and reported as handled, whichever item was
        // chosen.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(ChangeSideHide.this,item);
        return true;
    }
}
