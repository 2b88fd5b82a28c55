/*
 * Lets a member change the delivery appraisal text for one goods shipment, identified by the
 * GoodsSendID extra. onCreate checks the login, then a worker thread fetches the post number for
 * that shipment and passes it through the main-thread handler into PostNumberTV. The change button
 * starts a second worker that checks the stored member name and submits the trimmed text keyed by
 * that post number. Only when that reply is "OK" does it submit again keyed by the shipment ID,
 * and a final "OK" opens MyGoodsSendState. Workers that keep a Looper running register it through
 * holdLooper so that onDestroy can quit them.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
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

public class ChangeGoodsSendAppraise extends Activity {
    @BindView(R.id.topbar)

    QMUITopBarLayout mTopBar;
    /**
     * Holds only the most recently started worker, because each start overwrites it, so onStop can
     * reach just that one.
     */
    Thread thread;
    /**
     * Created in onCreate on the main thread, so handleMessage runs there and may touch views.
     */
    Handler handler;

    /**
     * mTopBar is null until ButterKnife.bind has run, so this must be called after binding. The
     * left logo closes the screen and the right overflow button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改单送评说");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChangeGoodsSendAppraise.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        // Inflated without a parent so the views can be bound and the top bar set up before the
        // tree becomes the content view.
        View root = LayoutInflater.from(this).inflate(R.layout.shoppercenter_change_goods_send_appraise, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(ChangeGoodsSendAppraise.this);
        Bundle bundle = this.getIntent().getExtras();
        // Declared final so the anonymous runnables and the click listener can capture it; both
        // network paths use it.
        final String GoodsSendID = bundle.getString("GoodsSendID");
        final TextView PostNumbertv = (TextView) this.findViewById(R.id.PostNumberTV);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The "PostNumber" key must match the key the fetch worker puts in its Bundle.
                String PostNumber = msg.getData().getString("PostNumber");
                PostNumbertv.setText(PostNumber);
            }
        };
        GetNetState getnetstate = new GetNetState();
        if (getnetstate.IsConnected(ChangeGoodsSendAppraise.this)) {
            final DataReturn turn = new DataReturn();
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    // Builds a request path such as "GetPostNumberByGoodsSendID/17" for shipment
                    // 17; only the first element of the returned array is used.
                    String[] PostNumber = turn.ReturnData("GetPostNumberByGoodsSendID" + "/" + GoodsSendID);
                    // On a null reply no message is sent, so PostNumberTV keeps whatever text the
                    // layout gave it.
                    if (PostNumber != null) {
                        Message msg = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("PostNumber", PostNumber[0]);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                    // Quit is queued before loop() starts, so loop() returns at once and this
                    // fetch thread ends instead of blocking.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        final EditText AppraiseEditText = (EditText) this.findViewById(R.id.AppraiseET);
        final Button ChangeBtn = (Button) this.findViewById(R.id.ChangeAppraiseBT);
        ChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes input that is only whitespace count as empty and be rejected
                // below.
                final String Appraise = AppraiseEditText.getText().toString().trim();
                if (Appraise != null && !Appraise.equals("")) {
                    Toast.makeText(ChangeGoodsSendAppraise.this, "正在更改信息，请稍候...", Toast.LENGTH_SHORT).show();
                    // Made unclickable so the same change cannot be sent twice while the worker is
                    // running.
                    ChangeBtn.setClickable(false);
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Toast.makeText on this background thread needs a Looper on that
                            // thread, so one is prepared before any toast is shown.
                            Looper.prepare();
                            SharedPreferences sharedPreferences = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
                            // Defaults to an empty name when nothing is stored, and that value is
                            // passed to MemberAccessByName unchanged.
                            String MemberName = sharedPreferences.getString("MemberName", "");
                            MemberAccess memberaccess = new MemberAccess();
                            if (memberaccess.MemberAccessByName(MemberName)) {
                                DataSubmit submit = new DataSubmit();
                                // The appraisal is Uri.encode'd so spaces or slashes cannot split
                                // the path. The post number is read from the TextView, so it is
                                // whatever the fetch delivered, or the layout text if the fetch
                                // has not finished.
                                String back = submit.SubmitData("ChangeAppraiseByPostNumber/" + Uri.encode(Appraise) + "/" + PostNumbertv.getText().toString());
                                // The second submit runs only after the first returns "OK", and
                                // its reply then decides which message is shown.
                                if (back.equals("OK")) {
                                    back = submit.SubmitData("ChangeAppraiseByGoodsSendID/" + Uri.encode(Appraise) + "/" + GoodsSendID);
                                }
                                if (back.equals("OK")) {
                                    Toast.makeText(ChangeGoodsSendAppraise.this, "更改配送评说成功！", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(ChangeGoodsSendAppraise.this, MyGoodsSendState.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("GoodsSendID", GoodsSendID);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else if (back.equals("NO")) {
                                    Toast.makeText(ChangeGoodsSendAppraise.this, "更改配送评说失败了！", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ChangeGoodsSendAppraise.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                            }
                            // Registers this Looper so onDestroy can quit it; loop() then keeps
                            // the thread alive so the queued toasts can be shown.
                            holdLooper();
                            Looper.loop();
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(ChangeGoodsSendAppraise.this, "请输入配送评说内容!", Toast.LENGTH_LONG).show();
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
        // Interrupts the latest worker and drops the reference. The loopers are quit separately,
        // in onDestroy.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Loopers of workers that are still looping, guarded by the list's own monitor together with
     * destroyed.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    private boolean destroyed = false;

    /**
     * If the activity is already destroyed, the calling thread's Looper is quit at once so its
     * loop() returns. Otherwise it is kept for onDestroy to quit.
     */
    private void holdLooper() {
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (loopers) {
            // Setting the flag under the same lock means a worker that registers after this point
            // quits itself instead of being left running.
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //加载menu文件到布局
        MenuInflater inflater = new MenuInflater(this);
        // Every screen here uses the shared app_menu resource; returning true makes the menu show.
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item handling is delegated to AppMenu.ShowMenu, and true is returned for every item.
        AppMenu appmenu = new AppMenu();
        appmenu.ShowMenu(this, item);
        return true;
    }
}
