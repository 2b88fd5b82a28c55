/*
 * Lets a signed-in member change the appraisal text of one goods-carry record and spread it to
 * related records. onCreate takes GoodsCarryID from the starting Intent and starts a worker that
 * asks DataReturn for the matching combine number; a main-thread Handler writes that number into a
 * text view. The change button later reads the combine number back from that view. A second worker
 * then submits the appraisal by combine number, by goods-carry ID and for each post number found
 * for serials 1 to 4, and finally opens MyGoodsCarryState. Both workers share the thread field,
 * and the lifecycle methods end them through the loopers list.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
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

public class ChangeGoodsCarryAppraise extends Activity
{
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    // Thread对象，用于完成数据异步化
    Thread thread;
    /**
     * The no-argument constructor in onCreate ties it to the main thread's Looper, so
     * handleMessage runs on the UI thread and can set view text.
     */
    Handler handler;
    /**
     * The left button finishes this screen. The right button starts ReturnCenter on top of it.
     */
    private void initTopBar()
    {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("更改并送评说");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ChangeGoodsCarryAppraise.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View grouping = layoutInflater.inflate(R.layout.shoppercenter_change_goods_carry_appraise,null);
        ButterKnife.bind(ChangeGoodsCarryAppraise.this,grouping);
        initTopBar();
        setContentView(grouping);
        LoginVerify lv = new LoginVerify();
        lv.MemberLoginVerify(ChangeGoodsCarryAppraise.this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // GoodsCarryID must be in the extras; it is used for the lookup, for the second update and
        // for the next screen.
        final String GoodsCarryID = bundle.getString("GoodsCarryID");
        final TextView CombineNumbertv = findViewById(R.id.CombineNumberTV);
        //**********************更改获得取单条件的UI组件********************************
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // The worker stores the first returned element under CombineNumber; the handler
                // only copies it into the view.
                Bundle bundle = msg.getData();
                String CombineNumber = bundle.getString("CombineNumber");
                CombineNumbertv.setText(CombineNumber);
            }
        };
        final DataReturn turn = new DataReturn();
        GetNetState gt = new GetNetState();
        if (gt.IsConnected(ChangeGoodsCarryAppraise.this))
        {
            thread = new Thread(new Runnable() {
                @Override
                public void run()
                {
                    // Gives this worker its own Looper; no message is handled on it.
                    Looper.prepare();
                    //**********************获得对应修改信息**************************************
                    String[] strarray = turn.ReturnData("GetCombineNumberByGoodsCarryID/"+GoodsCarryID);
                    //加载数据
                    if (strarray != null) {
                        // A message is posted only for a non-null reply; otherwise the view keeps
                        // its layout text, and the change button later submits that text.
                        Message msg = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("CombineNumber", strarray[0]);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                    // Quitting before loop() makes loop() return at once, so this worker ends
                    // right after the lookup.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
        {
            Toast.makeText(ChangeGoodsCarryAppraise.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }
        final EditText AppraiseEditText = findViewById(R.id.AppraiseET);
        final Button ChangeBtn = findViewById(R.id.ChangeAppraiseBT);
        ChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Appraise = AppraiseEditText.getText().toString().trim();
                // An empty or all-space input trims to "" and is rejected with a toast before any
                // thread starts.
                if ((Appraise == null)||(Appraise.equals(""))) {
                    Toast.makeText(ChangeGoodsCarryAppraise.this,"请输入配送评说内容!",Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(ChangeGoodsCarryAppraise.this,"正在更改信息，请稍候...",Toast.LENGTH_SHORT).show();
                    // Made unclickable before the worker starts, so a second tap cannot start a
                    // second submission; the code here never makes it clickable again.
                    ChangeBtn.setClickable(false);
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            // The member name defaults to an empty string when absent; the boolean
                            // from MemberAccessByName decides whether any update is sent.
                            SharedPreferences sper = getSharedPreferences("MemberName", MODE_PRIVATE);
                            String name = sper.getString("MemberName", "");
                            MemberAccess ma = new MemberAccess();
                            if (ma.MemberAccessByName(name)) {
                                final DataSubmit submit = new DataSubmit();
                                // Read on the worker from the view filled by the first worker; if
                                // that lookup has not finished, the view's current text is sent.
                                final String CombineNumber = CombineNumbertv.getText().toString();
                                // Only the appraisal is URI-encoded, so "good job" is sent as
                                // "good%20job"; the combine number is appended as displayed.
                                String str = submit.SubmitData("ChangeAppraiseByCombineNumber/"+Uri.encode(Appraise)+"/"+CombineNumber);
                                // The goods-carry update runs only after the combine-number update
                                // replies OK. Whatever str holds afterwards picks the toast: OK
                                // followed by NO shows the failure message.
                                if (str.equals("OK")) {
                                    str = submit.SubmitData("ChangeAppraiseByGoodsCarryID/"+Uri.encode(Appraise)+"/"+GoodsCarryID);
                                }
                                if (str.equals("OK")) {
                                    Toast.makeText(ChangeGoodsCarryAppraise.this, "更改并单评说成功！", Toast.LENGTH_SHORT).show();
                                    //更改所有包含其中物品的配送信息
                                    for (int i=1;i <= 4;i++) {
                                        // Serials 1 through 4 are queried, so combine number C
                                        // gives lookups for C/1 to C/4. A null or empty reply
                                        // skips that serial, and the results of these submits are
                                        // ignored.
                                        String[] strs = turn.ReturnData("GetPostNumberByCombineAndSerial/" + CombineNumber + "/" + i);
                                        if (strs != null && strs.length > 0) {
                                            final String PostNumber = strs[0];
                                            submit.SubmitData("ChangeAppraiseByPostNumber/"+Uri.encode(Appraise)+"/"+PostNumber);
                                        }
                                    }
                                    // Starts only after all the loop's submits return, since they
                                    // run on this same worker.
                                    Intent intent = new Intent(ChangeGoodsCarryAppraise.this, MyGoodsCarryState.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("GoodsCarryID",GoodsCarryID);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else if (str.equals("NO")) {
                                    Toast.makeText(ChangeGoodsCarryAppraise.this, "更改并单评说失败了！", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(ChangeGoodsCarryAppraise.this,"很抱歉，您的用户名已失效！",Toast.LENGTH_SHORT).show();
                            }
                            // Registers this Looper so onDestroy can quit it; loop() keeps the
                            // worker alive for its toast until then.
                            holdLooper();
                            Looper.loop();
                        }
                    });
                    thread.start();
                }
            }
        });
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onStop()
    {
        super.onStop();
        // Both workers share the thread field, so only the most recently started one is
        // interrupted here.
        if(thread != null)
        {
            thread.interrupt();
            thread = null;
        }
    }
    /**
     * Holds the Loopers of change workers waiting in loop(). Guarded by its own lock, together
     * with destroyed.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    private boolean destroyed = false;

    /**
     * Under the lock, a worker that finishes after onDestroy quits its Looper at once instead of
     * being added to a list that is no longer cleared.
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
        // Setting destroyed and quitting every registered Looper under the lock means each
        // worker's Looper is quit here or in holdLooper.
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
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // Every item is passed to AppMenu.ShowMenu and reported as handled.
        AppMenu am = new AppMenu();
        am.ShowMenu(this,menuItem);
        return true;
    }
}
