/*
 * Deletes one goods category on the server, but only when the category holds no wares. onCreate
 * shows the KindID and KindName extras and wires the delete button. A click checks the network on
 * the UI thread; a worker thread then verifies the member by name and asks the server whether the
 * kind still has wares. Only a "NO" reply leads to the delete request, and a successful delete
 * moves to SelectStore2. Workers prepare Loopers for their Toasts and register them through
 * keepLooper so that onDestroy can quit them.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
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
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class DeleteKind extends Activity {
    /**
     * Bound by ButterKnife.bind in onCreate via DeleteKind_ViewBinding, before initTopBar uses it.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("删除类别");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(DeleteKind.this,ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_delete_kind, null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);
        LoginVerify loginVerify=new LoginVerify();
        loginVerify.MemberLoginVerify(DeleteKind.this);
        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        // Read with no null check. The click handler captures this ID and uses it in both server
        // tags.
        final String KindID=bundle.getString("KindID");
        TextView KindIDTV=(TextView)findViewById(R.id.KindIDTV);
        KindIDTV.setText(KindID);
        String KindName=bundle.getString("KindName");
        TextView KindNameTV=(TextView)findViewById(R.id.KindNameTV);
        KindNameTV.setText(KindName);
        Button Deletetv=(Button)findViewById(R.id.DeleteBT);
        Deletetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read on each click, so the name stored at that moment is used, or an empty
                // string if none is stored.
                String MemberName=getSharedPreferences(
                        "MemberName", android.content.Context.MODE_PRIVATE).getString("MemberName", "");
                GetNetState getNetState=new GetNetState();
                if(getNetState.IsConnected(DeleteKind.this)){
                    // Overwritten by each click, so onStop can reach only the most recent worker.
                    thread=new Thread(new Runnable(){

                        @Override
                        public void run() {
                            // The Toasts below are made on this worker, which needs its own Looper
                            // for them.
                            Looper.prepare();
                            MemberAccess memberAccess=new MemberAccess();
                            boolean isAccess=memberAccess.MemberAccessByName(MemberName);
                            if(isAccess){
                                DataSubmit dataSubmit=new DataSubmit();
                                String IsWaresTag="WaresExist"+"/"+KindID;//验证类别内部是否有商品
                                // Example: KindID "8" gives "WaresExist/8". A "NO" reply means the
                                // kind is empty and the delete goes ahead, while "OK" means wares
                                // remain. Any other reply ends with no message and no delete.
                                String IsWares=dataSubmit.SubmitData(IsWaresTag);
                                if(IsWares.equals("NO")){
                                    // For the same example the tag is "DeleteKind/8"; the
                                    // DataSubmit instance is reused for both calls.
                                    String DataTag="DeleteKind"+"/"+KindID;//删除类别
                                    String Result=dataSubmit.SubmitData(DataTag);
                                    if(Result.equals("OK")){
                                        Toast.makeText(DeleteKind.this,"恭喜您，删除类别成功！",Toast.LENGTH_LONG).show();
                                        // Only a successful delete leaves this screen; it moves to
                                        // SelectStore2 with no extras.
                                        Intent intent2=new Intent(DeleteKind.this,SelectStore2.class);
                                        startActivity(intent2);
                                    }else if(Result.equals("NO")){
                                        Toast.makeText(DeleteKind.this,"很抱歉，删除类别失败了！",Toast.LENGTH_SHORT).show();
                                    }
                                }else if(IsWares.equals("OK")){
                                    Toast.makeText(DeleteKind.this,"很抱歉，类别内还存在商品！",Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(DeleteKind.this,"很抱歉，您的用户名已失效！",Toast.LENGTH_SHORT).show();
                            }
                            // Registers the Looper, or quits it at once if the screen is already
                            // destroyed. The worker then loops so the Toast can run until
                            // onDestroy quits it.
                            keepLooper();
                            Looper.loop();
                        }
                    });
                    thread.start();
                }else{
                    Toast.makeText(DeleteKind.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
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
        // Only the latest worker is interrupted and forgotten. Any earlier worker's Looper is quit
        // in onDestroy.
        if(thread!=null)
        {
            thread.interrupt();
            thread=null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shares the lock with keepLooper. Each worker reaching keepLooper either registers before
        // this block and is quit here, or sees destroyed and quits itself.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    Thread thread=null;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Guarded by the loopers lock and never reset once set.
     */
    private boolean destroyed;

    /**
     * Call only on a worker thread after Looper.prepare, since it uses Looper.myLooper().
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
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu menuName = new AppMenu();
        menuName.ShowMenu(DeleteKind.this,item);
        return true;
    }
}
