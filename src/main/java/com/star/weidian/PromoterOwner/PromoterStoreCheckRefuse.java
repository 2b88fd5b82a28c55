/*
 * Reads StoreID, StoreName and Creator from the launching intent, shows the first two, and builds
 * the message prefix once from them and the layout's MessageTV text. On Send it requires a
 * non-empty reason and a connected network, then starts a worker thread. That thread checks the
 * saved promoter name through PromoterAccess, submits one path through DataSubmit and reports by
 * Toast. Each worker prepares its own Looper and registers it in loopers, and onDestroy quits
 * every registered one; the destroyed flag makes a worker that registers after that quit at once.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Login.PromoterAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

//商店审查拒绝界面：填写拒绝原因，给商店的创建者发送审查消息
public class PromoterStoreCheckRefuse extends Activity {
    /**
     * Touched by worker threads and the main thread, so every access is inside synchronized
     * (loopers).
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set only once, in onDestroy, under the same lock as the list.
     */
    private boolean destroyed = false;

    //工作线程的Looper留到界面销毁时退出，其中的Toast才能显示
    private void holdLooper() {
        synchronized (loopers) {
            if (destroyed) {
                // Quitting before Looper.loop() makes that later loop() return straight away, so a
                // worker that starts after onDestroy ends instead of waiting forever.
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    QMUITopBarLayout mTopBar;
    Thread thread;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("商店审查拒绝");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PromoterStoreCheckRefuse.this, ReturnPromoterCenter.class));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View root = LayoutInflater.from(this).inflate(R.layout.promoterowner_store_check_refuse, null);
        mTopBar = (QMUITopBarLayout) root.findViewById(R.id.topbar);
        initTopBar();
        setContentView(root);

        new LoginVerify().PromoterLoginVerify(this);

        Bundle bundle = getIntent().getExtras();
        // getExtras() returns null for an intent without extras, so callers must start this screen
        // with StoreID, StoreName and Creator.
        final String StoreID = bundle.getString("StoreID");
        ((TextView) findViewById(R.id.StoreIDTV)).setText(StoreID);
        final String StoreName = bundle.getString("StoreName");
        ((TextView) findViewById(R.id.StoreNameTV)).setText(StoreName);
        final String Creator = bundle.getString("Creator");
        // Built once at creation; with StoreID "12" and StoreName "A" it is
        // "很抱歉，您的商店ID为：12，商店名称为：A的" followed by MessageTV's text, and the typed reason is appended
        // only when sending.
        final String Message = "很抱歉，您的商店ID为：" + StoreID + "，商店名称为：" + StoreName + "的"
                + ((TextView) findViewById(R.id.MessageTV)).getText().toString();

        final Button SendBtn = (Button) findViewById(R.id.SendMessageBT);
        SendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String Reason = ((EditText) findViewById(R.id.ReasonET)).getText().toString().trim();
                // The reason is trimmed first, so input made only of spaces counts as empty and
                // shows the prompt.
                if (Reason.equals("")) {
                    Toast.makeText(PromoterStoreCheckRefuse.this, "请您输入拒绝的原因！", Toast.LENGTH_SHORT).show();
                } else if (new GetNetState().IsConnected(PromoterStoreCheckRefuse.this)) {
                    // Made unclickable before the thread starts, so a second tap cannot start a
                    // second send while this one runs.
                    SendBtn.setClickable(false);
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Toast needs a Looper on the thread that calls it; the worker
                            // prepares its own here.
                            Looper.prepare();
                            holdLooper();
                            // With no saved name the lookup uses "", and PromoterAccessByName
                            // decides what that means.
                            String UserName = getSharedPreferences("PromoterName", MODE_PRIVATE).getString("PromoterName", "");
                            if (new PromoterAccess().PromoterAccessByName(UserName)) {
                                // The path joins Message plus Reason, Creator twice and UserName
                                // twice with "/"; with Creator "c" and UserName "u" it ends in
                                // "/c/c/u/u".
                                String result = new DataSubmit().SubmitData("PromoterAddCheckMessage/" + Message + Reason + "/" + Creator + "/" + Creator + "/" + UserName + "/" + UserName);
                                // Only "OK" opens PromoterOwnerInfo and only "NO" shows the
                                // failure toast; any other result shows nothing.
                                if (result.equals("OK")) {
                                    Toast.makeText(PromoterStoreCheckRefuse.this, "恭喜您，发送审查消息成功！", Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(PromoterStoreCheckRefuse.this, PromoterOwnerInfo.class));
                                } else if (result.equals("NO")) {
                                    Toast.makeText(PromoterStoreCheckRefuse.this, "很抱歉，发送审查消息失败了！", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(PromoterStoreCheckRefuse.this, "很抱歉，用户名已失效！", Toast.LENGTH_SHORT).show();
                            }
                            // Keeps the worker alive to deliver its toast messages until onDestroy
                            // quits this Looper.
                            Looper.loop();
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(PromoterStoreCheckRefuse.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Holding the same lock as holdLooper means a worker either gets into the list before the
        // flag is set or sees the flag and quits itself.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
}
