/*
 * Lets a promoter hide or show a store. onCreate reads the store ID and name from the launching
 * intent, displays them, and loads the promoter name saved in the PromoterName preferences. When
 * the network is connected, each of the two buttons starts a worker thread with its own Looper.
 * The worker first checks the promoter name, then submits a hide or show request, shows a toast
 * with the result, and on OK opens the store editing screen. Both buttons share the thread field,
 * which onStop interrupts. The Loopers that holdLooper registers are quit in onDestroy.
 */
package com.star.weidian.PromoterOwner;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Login.PromoterAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class PromoterChangeStoreShow extends Activity{
    /**
     * Loopers of running workers, guarded by this list's monitor together with destroyed.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set in onDestroy. A worker that registers after this point quits its Looper at once.
     */
    private boolean destroyed = false;

    //工作线程的Looper留到界面销毁时退出，其中的Toast才能显示
    private void holdLooper() {
        synchronized (loopers) {
            if (destroyed) {
                // Runs on the worker right after Looper.prepare. Quitting before Looper.loop makes
                // that loop return immediately.
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * The most recent worker from either button. A second press overwrites the reference, so
     * onStop interrupts only the latest one.
     */
    Thread thread;
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("更改商店显示");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PromoterChangeStoreShow.this,ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // Inflated without a parent so the bound view can be set as content after the top bar is
        // configured.
        View root = LayoutInflater.from(this).inflate(R.layout.promoterowner_change_store_show, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);
        new LoginVerify().PromoterLoginVerify(PromoterChangeStoreShow.this);
        // StoreID and StoreName extras are required. With no extras, bundle is null and getString
        // throws.
        Bundle bundle = this.getIntent().getExtras();
        final String StoreID = bundle.getString("StoreID");
        TextView StoreIDTV =(TextView) findViewById(R.id.StoreIDTV);
        StoreIDTV.setText(StoreID);
        String StoreName = bundle.getString("StoreName");
        final TextView Nametv =(TextView) findViewById(R.id.StoreNameTV);
        Nametv.setText(StoreName);

        SharedPreferences preferences = getSharedPreferences("PromoterName", Activity.MODE_PRIVATE);
        // Read once here, so both workers check the name that was saved when this screen opened.
        final String PromoterName = preferences.getString("PromoterName","");
        final GetNetState ns = new GetNetState();
        Button HideStoreBT =(Button) findViewById(R.id.HideStoreBT);
        HideStoreBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean Connected = ns.IsConnected(PromoterChangeStoreShow.this);
                if(Connected){
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            holdLooper();
                            // The request is sent only when the promoter name passes the access
                            // check. Otherwise the user is told the name is no longer valid.
                            boolean Result = new PromoterAccess().PromoterAccessByName(PromoterName);
                            if(Result){
                                // Example: StoreID 42 gives HideStoreByStoreID/42.
                                String url = "HideStoreByStoreID/"+StoreID;
                                DataSubmit submit = new DataSubmit();
                                String msg = submit.SubmitData(url);
                                // Only the exact replies OK and NO produce a toast. Any other
                                // reply is ignored silently.
                                if(msg.equals("OK")){
                                    Toast.makeText(PromoterChangeStoreShow.this, "隐藏商店成功！", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(PromoterChangeStoreShow.this,PromoterChangeStore.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("StoreID",StoreID);
                                    // The name comes from the text view, which still holds the
                                    // StoreName extra set in onCreate.
                                    bundle.putString("StoreName",Nametv.getText().toString());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                                else if(msg.equals("NO")){
                                    Toast.makeText(PromoterChangeStoreShow.this, "隐藏商店失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                Toast.makeText(PromoterChangeStoreShow.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                            }
                            // Keeps the worker alive so its toast can show. The loop ends only
                            // when onDestroy quits this Looper.
                            Looper.loop();
                        }
                    });
                    thread.start();
                }
                else{
                    Toast.makeText(PromoterChangeStoreShow.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }

            }
        });

        Button ShowStoreBT =(Button) findViewById(R.id.ShowStoreBT);
        ShowStoreBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean Connected = ns.IsConnected(PromoterChangeStoreShow.this);
                if(Connected){
                    // Same flow as the hide button, but the request is ShowStoreByStoreID plus the
                    // store ID, for example ShowStoreByStoreID/42.
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            holdLooper();

                            boolean Result = new PromoterAccess().PromoterAccessByName(PromoterName);
                            if(Result){
                                String url = "ShowStoreByStoreID/"+StoreID;
                                DataSubmit submit = new DataSubmit();
                                String msg = submit.SubmitData(url);
                                if(msg.equals("OK")){
                                    Toast.makeText(PromoterChangeStoreShow.this, "显示商店成功！", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(PromoterChangeStoreShow.this,PromoterChangeStore.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("StoreID",StoreID);
                                    bundle.putString("StoreName",Nametv.getText().toString());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                                else if(msg.equals("NO")){
                                    Toast.makeText(PromoterChangeStoreShow.this, "显示商店失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                Toast.makeText(PromoterChangeStoreShow.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                            }

                            Looper.loop();
                        }
                    });
                    thread.start();
                }
                else{
                    Toast.makeText(PromoterChangeStoreShow.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
        // Clearing the reference stops a later onStop from interrupting the same thread again. The
        // worker's Looper is still quit only in onDestroy.
        if(thread!=null){
            thread.interrupt();
            thread =null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets destroyed and quits all registered Loopers under the lock that holdLooper uses, so
        // no worker can register between these steps.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The shared app menu handles any selected item, and the selection is always reported as
        // consumed.
        new AppMenu().ShowMenu(PromoterChangeStoreShow.this,item);
        return true;
    }
}
