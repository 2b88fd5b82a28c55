/*
 * Shows one kind's ID and name, which arrive as the KindID and KindName extras, and lets the owner
 * hide or show that kind. Each button checks the network on the main thread and then starts a
 * worker. The worker prepares a Looper so it can raise Toasts, checks the stored member name with
 * MemberAccess and submits a command string with DataSubmit; on OK it opens ChangeKind with the
 * same ID and the displayed name. Every worker registers its Looper through keepLooper and ends
 * its run inside Looper.loop, so onDestroy must quit those loopers to let the threads finish.
 */
package com.star.weidian.OwnerCenter;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

public class ChangeKindShow extends Activity {
    /**
     * Holds only the most recently started worker. A second click replaces the reference while the
     * earlier thread keeps running, and onStop interrupts whichever one is stored here.
     */
    Thread thread;
    /**
     * Check-then-add in keepLooper and the loop in onDestroy both lock this list explicitly,
     * because the synchronized wrapper alone does not make those compound steps atomic.
     */
    private final List<Looper> workerLoopers = Collections.synchronizedList(new ArrayList<Looper>());
    /**
     * Set once in onDestroy, and only read or written while holding workerLoopers, which also
     * makes the new value visible to the worker threads.
     */
    private boolean destroyed;

    /**
     * Must run on a worker after Looper.prepare. If the screen is already destroyed, the worker's
     * looper is quit at once, so its later Looper.loop returns instead of blocking. Otherwise the
     * looper is kept for onDestroy to quit. Doing both under one lock closes the gap in which a
     * worker could register just after onDestroy emptied the list.
     */
    private void keepLooper() {
        synchronized (workerLoopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                workerLoopers.add(Looper.myLooper());
            }
        }
    }
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * The left logo button closes this screen and the right overflow button opens ReturnCenter;
     * mTopBar must already be bound when this runs.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改类别显示");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ChangeKindShow.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);

        // The layout is inflated by hand so that ButterKnife can bind mTopBar on this view before
        // initTopBar uses it and before the view becomes the content view.
        View view = LayoutInflater.from(this).
                inflate(R.layout.ownercenter_change_kind_show,null);
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);

        new LoginVerify().MemberLoginVerify(this);

        // Both extras are captured as finals for the click handlers. An absent key yields null,
        // which the TextView shows as empty text and which the command string would carry as the
        // text null.
        Bundle bundle = this.getIntent().getExtras();
        final String KindID=bundle.getString("KindID");
        TextView KindIDtv=findViewById(R.id.KindIDTV);
        KindIDtv.setText(KindID);
        final String KindName=bundle.getString("KindName");
        final TextView Nametv=findViewById(R.id.KindNameTV);
        Nametv.setText(KindName);

        // Read once when the screen opens; if no name was stored, MemberAccessByName later
        // receives the empty string.
        SharedPreferences sharedPreferences=getSharedPreferences("MemberName", MODE_PRIVATE);
        final String MemberName=sharedPreferences.getString("MemberName","");

        final GetNetState ns=new GetNetState();

        Button HideKind=(Button)findViewById(R.id.HideKindBT);
        HideKind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, no thread is created and only the toast appears.
                if (ns.IsConnected(ChangeKindShow.this)) {
                    thread=new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Toast.makeText needs a Looper on the calling thread, so one is
                            // prepared before any toast can be raised from this worker.
                            Looper.prepare();
                            keepLooper();
                            MemberAccess memberAccess=new MemberAccess();
                            if (memberAccess.MemberAccessByName(MemberName)) {
                                // For a KindID of 15 the command sent is HideKindByKindID/15.
                                String SubTitles="HideKindByKindID/"+KindID;
                                DataSubmit BusinessSubmit=new DataSubmit();
                                String  state=BusinessSubmit.SubmitData(SubTitles);
                                // Only the exact replies OK and NO produce a message; any other
                                // reply shows nothing and the screen stays as it is.
                                if (state.equals("OK")) {
                                    Toast.makeText(ChangeKindShow.this,"恭喜您，隐藏类别成功！",Toast.LENGTH_SHORT).show();
                                    Intent intent=new Intent(ChangeKindShow.this,ChangeKind.class);
                                    Bundle bundle=new Bundle();
                                    bundle.putString("KindID",KindID);
                                    // The name is read back from the TextView, so ChangeKind
                                    // receives what the screen currently shows.
                                    bundle.putString("KindName",Nametv.getText().toString());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                                else if (state.equals("NO")) {
                                    Toast.makeText(ChangeKindShow.this,"很抱歉，隐藏类别失败！",Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                Toast.makeText(ChangeKindShow.this,"很抱歉，您的用户名已失效！",Toast.LENGTH_SHORT).show();
                            }
                            // Keeps the thread alive so the queued Toast can run. It returns only
                            // after this looper is quit, either by onDestroy or by keepLooper when
                            // the screen was already gone.
                            Looper.loop();
                        }
                    });
                    thread.start();

                } else {
                    Toast.makeText(ChangeKindShow.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button ShowKind=(Button)findViewById(R.id.ShowKindBT);
        ShowKind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ns.IsConnected(ChangeKindShow.this)) {
                    thread=new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            keepLooper();
                            MemberAccess memberAccess=new MemberAccess();
                            if (memberAccess.MemberAccessByName(MemberName)) {
                                // Same flow as the hide button, but the command is
                                // ShowKindByKindID/ followed by the KindID.
                                String SubTitles="ShowKindByKindID/"+KindID;
                                DataSubmit BusinessSubmit=new DataSubmit();
                                String  state=BusinessSubmit.SubmitData(SubTitles);
                                if (state.equals("OK")) {
                                    Toast.makeText(ChangeKindShow.this,"恭喜您，显示类别成功！",Toast.LENGTH_SHORT).show();
                                    Intent intent=new Intent(ChangeKindShow.this,ChangeKind.class);
                                    Bundle bundle=new Bundle();
                                    bundle.putString("KindID",KindID);
                                    bundle.putString("KindName",Nametv.getText().toString());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                                else if (state.equals("NO")) {
                                    Toast.makeText(ChangeKindShow.this,"很抱歉，显示类别失败！",Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                Toast.makeText(ChangeKindShow.this,"很抱歉，您的用户名已失效！",Toast.LENGTH_SHORT).show();
                            }
                            Looper.loop();
                        }
                    });
                    thread.start();

                } else {
                    Toast.makeText(ChangeKindShow.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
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
        // Interrupts only the latest worker and drops the reference. Its looper stays registered
        // and is still quit in onDestroy.
        if (thread!=null) {
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting destroyed and quitting under the same lock releases each registered worker, and
        // any worker that registers later quits itself.
        synchronized (workerLoopers) {
            destroyed = true;
            for (Looper looper : workerLoopers) {
                looper.quit();
            }
            workerLoopers.clear();
        }
    }
    //建立菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the options menu from app_menu; returning true makes it visible.
        MenuInflater inflater=new MenuInflater(ChangeKindShow.this);
        inflater.inflate(R.menu.app_menu,menu);
        return true;
    }
    //显示菜单
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu and reported as handled.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(ChangeKindShow.this,item);
        return true;
    }
}
