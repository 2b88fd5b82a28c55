/*
 * Screen where a logged-in manager adds a promoter. On creation a worker thread fetches the
 * manager's province, city and town from the server and posts them to a main-thread Handler, which
 * stores them in fields and shows them. The Add button later sends those stored fields together
 * with the four typed values. The submission worker prepares its own Looper so it can show Toasts,
 * and registers it through keepLooper. keepLooper and onDestroy share the loopers list and the
 * destroyed flag so these loopers are quit when the screen goes away.
 */
package com.star.weidian.ManagerPromoter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.Login.ManagerAccess;
import com.star.weidian.ManagerInfo.ManagerManagerCenter;
import com.star.weidian.ManagerInfo.ManagerManagerInfo;
import com.star.weidian.ManagerInfo.ManagerTotalInfo;
import com.star.weidian.ManagerMember.ManagerDeleteInfo;
import com.star.weidian.R;
import com.star.weidian.WeiDian;
import java.util.ArrayList;
import java.util.List;

public class ManagerAddPromoter extends Activity {
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once in onDestroy under the loopers lock and read by keepLooper, so a worker that starts
     * after destruction quits its own Looper instead of joining a list that will not be drained
     * again.
     */
    private boolean destroyed;

    /**
     * Must be called on a worker after Looper.prepare(), since Looper.myLooper() is null
     * otherwise. Holding the list's lock makes the destroyed check and the add one step against
     * onDestroy, so a looper is either registered before onDestroy runs or quit here; in the quit
     * case the worker's later Looper.loop() returns at once.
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

    private EditText AnswerET;
    private EditText PasswordET;
    private EditText PromoterNameET;
    private EditText QuestionET;
    Handler handler;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    Thread thread = null;
    /**
     * The six address fields start empty and are filled only by the handler below; the Add
     * submission reads them, so a submission made before the address message arrives sends empty
     * segments in their place.
     */
    private String ProvinceID = "";
    private String ProvinceName = "";
    private String CityID = "";
    private String CityName = "";
    private String TownID = "";
    private String TownName = "";

    /**
     * 初始化topbar
     */

    private void initTopBar() {
        //设置左按钮
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        //设置标题
        mTopBar.setTitle("添加推广员");
        //设置右按钮
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The overflow button opens ReturnManagerCenter while this screen stays on
                        // the back stack, unlike the left button, which finishes it.
                        Intent it = new Intent(ManagerAddPromoter.this, ReturnManagerCenter.class);
                        startActivity(it);
                    }
                });
    }

    //初始化视图
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        //绑定视图
        View view = LayoutInflater.from(this).inflate(R.layout.managerpromoter_add_promoter, null);
        // Binding runs against the inflated tree before setContentView so initTopBar can use
        // mTopBar; the findViewById calls further down depend on setContentView having run first.
        ButterKnife.bind(this, view);
        //初始化TopBar
        initTopBar();
        setContentView(view);
        //验证登录状态
        new LoginVerify().ManagerLoginVerify(ManagerAddPromoter.this);

        // Created on the main thread, so this Handler delivers to the main Looper; the address
        // worker hands its result over through it because the TextView may only be touched on the
        // UI thread.
        handler = new Handler() {
            //重写handleMessage()方法，此方法在ui线程运行
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Copies the six parts into fields for the later submission; getString returns
                // null for any key missing from the bundle.
                ProvinceID = msg.getData().getString("ProvinceID");
                ProvinceName = msg.getData().getString("ProvinceName");
                CityID = msg.getData().getString("CityID");
                CityName = msg.getData().getString("CityName");
                TownID = msg.getData().getString("TownID");
                TownName = msg.getData().getString("TownName");
                TextView AddressTV = (TextView) findViewById(R.id.AddressTV);
                // The names are shown run together with no separator, e.g. province P, city C and
                // town T show as PCT.
                AddressTV.setText(ProvinceName + CityName + TownName);
            }
        };
        SharedPreferences sp = getSharedPreferences("ManagerID", Activity.MODE_PRIVATE);
        // Empty when no ManagerID was stored, in which case the request path below ends right
        // after the slash.
        final String ManagerID = sp.getString("ManagerID", "");
        final GetNetState ns = new GetNetState();
        if (ns.IsConnected(ManagerAddPromoter.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // This worker prepares a Looper as the Add worker does, but it sends a single
                    // message and ends its own loop instead of registering through keepLooper.
                    Looper.prepare();
                    DataReturn Dr = new DataReturn();
                    //获取返回参数
                    String[] Params = Dr.ReturnData("ManagerGetAddressIDByManagerID/" + ManagerID);
                    Message msg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("ProvinceID", Params[0]);
                    bundle.putString("ProvinceName", Params[1]);
                    bundle.putString("CityID", Params[2]);
                    bundle.putString("CityName", Params[3]);
                    bundle.putString("TownID", Params[4]);
                    bundle.putString("TownName", Params[5]);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    // quit() comes before loop(), so loop() finds the queue already quitting and
                    // returns, letting the thread end.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            // When offline the address stays empty, yet the form below is still set up and usable.
            Toast.makeText(ManagerAddPromoter.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        PromoterNameET = (EditText) findViewById(R.id.PromoterNameET);
        PasswordET = (EditText) findViewById(R.id.PasswordET);
        QuestionET = (EditText) findViewById(R.id.QuestionET);
        AnswerET = (EditText) findViewById(R.id.AnswerET);
        Button AddButton = (Button) findViewById(R.id.AddButton);
        AddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed, so input made only of spaces counts as empty and fails the
                // check below.
                final String PromoterName = PromoterNameET.getText().toString().trim();
                final String Password = PasswordET.getText().toString().trim();
                final String Question = QuestionET.getText().toString().trim();
                final String Answer = AnswerET.getText().toString().trim();
                if (PromoterName.equals("") || Password.equals("")
                        || Question.equals("") || Answer.equals("")) {
                    Toast.makeText(ManagerAddPromoter.this, "请您输入完整的信息!", Toast.LENGTH_SHORT).show();
                } else {
                    // Connectivity is checked again at click time because it may have changed
                    // since onCreate.
                    if (ns.IsConnected(ManagerAddPromoter.this)) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A Looper is needed because Toasts are shown from this worker;
                                // keepLooper registers it so onDestroy can end the Looper.loop()
                                // at the bottom.
                                Looper.prepare();
                                keepLooper();
                                // The manager name comes from a different preferences file than
                                // the ManagerID read in onCreate; an empty stored name is passed
                                // on as is.
                                SharedPreferences sp = getSharedPreferences("ManagerName", Activity.MODE_PRIVATE);
                                String ManagerName = sp.getString("ManagerName", "");
                                ManagerAccess Ma = new ManagerAccess();
                                boolean Result = Ma.ManagerAccessByName(ManagerName);
                                if (Result) {  //当前管理员用户名可用
                                    DataSubmit Ds = new DataSubmit();
                                    // User-entered parts are escaped with Uri.encode so characters
                                    // such as a slash cannot split the path.
                                    String CheckResult = Ds.SubmitData("PromoterExist/" + Uri.encode(PromoterName));
                                    //检测是否存在
                                    if (CheckResult.equals("OK")) {
                                        // The existence check answers OK when the name is already
                                        // taken and NO when it is free; any other reply leads to
                                        // no message and no submission.
                                        Toast.makeText(ManagerAddPromoter.this, "很抱歉，用户名重复了！", Toast.LENGTH_SHORT).show();
                                    } else if (CheckResult.equals("NO")) {
                                        // The button is disabled before the add request and is
                                        // re-enabled only by Reset, whatever the add reply is.
                                        AddButton.setClickable(false);
                                        // Path segments in order: name, password, question,
                                        // answer, then province ID and name, city ID and name,
                                        // town ID and name, closed by a trailing slash.
                                        String AddResult = Ds.SubmitData("ManagerAddPromoter/" + Uri.encode(PromoterName) + "/" + Uri.encode(Password) + "/"
                                                + Uri.encode(Question) + "/" + Uri.encode(Answer) + "/"
                                                + ProvinceID + "/" + ProvinceName + "/"
                                                + CityID + "/" + CityName + "/"
                                                + TownID + "/" + TownName + "/");
                                        // On OK the promoter list screen is opened; on NO a
                                        // failure Toast is shown; any other reply shows nothing.
                                        if (AddResult.equals("OK")) {
                                            Toast.makeText(ManagerAddPromoter.this, "恭喜您，添加推广员成功！", Toast.LENGTH_LONG).show();
                                            Intent it = new Intent(ManagerAddPromoter.this, ManagerPromoterInfo.class);
                                            startActivity(it);
                                        } else if (AddResult.equals("NO")) {
                                            Toast.makeText(ManagerAddPromoter.this, "很抱歉，添加推广员失败了！", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(ManagerAddPromoter.this, "用户名已失效！", Toast.LENGTH_SHORT).show();
                                }
                                // Keeps this thread running so its Toasts can be shown; the loop
                                // ends when onDestroy quits this Looper.
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(ManagerAddPromoter.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        Button ResetButton = (Button) findViewById(R.id.ResetButton);
        ResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset re-enables Add and clears the four inputs, looking them up again by ID,
                // which finds the same views the member fields hold.
                AddButton.setClickable(true);
                EditText PromoterNameET = (EditText) findViewById(R.id.PromoterNameET);
                EditText PasswordET = (EditText) findViewById(R.id.PasswordET);
                EditText QuestionET = (EditText) findViewById(R.id.QuestionET);
                EditText AnswerET = (EditText) findViewById(R.id.AnswerET);
                PromoterNameET.setText("");
                PasswordET.setText("");
                QuestionET.setText("");
                AnswerET.setText("");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 创建菜单
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.admin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        // 注册菜单的各按钮消息的响应函数
        if (item.getItemId() == R.id.sub_item1) {
            // Items sub_item1 to sub_item5 each open another manager screen on top of this one,
            // while sub_item6 and sub_item7 ask for confirmation first; true is returned for every
            // item, handled or not.
            Intent intent = new Intent(ManagerAddPromoter.this, ManagerManagerCenter.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item2) {
            Intent intent = new Intent(ManagerAddPromoter.this, ManagerManagerInfo.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item3) {
            Intent intent = new Intent(ManagerAddPromoter.this, ManagerVerifyInfo.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item4) {
            Intent intent = new Intent(ManagerAddPromoter.this, ManagerDeleteInfo.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item5) {
            Intent intent = new Intent(ManagerAddPromoter.this, ManagerTotalInfo.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item6) {
            new AlertDialog.Builder(ManagerAddPromoter.this)
                    .setTitle("返回首页")
                    .setMessage("确定要返回首页吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getApplicationContext(), WeiDian.class);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        } else if (item.getItemId() == R.id.sub_item7) {
            new AlertDialog.Builder(ManagerAddPromoter.this)
                    .setTitle("退出系统")
                    .setMessage("真的要退出系统吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Exit brings up the home screen and then ends the whole process with
                            // System.exit(0).
                            Intent home = new Intent(Intent.ACTION_MAIN);
                            home.addCategory(Intent.CATEGORY_HOME);
                            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(home);
                            System.exit(0);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Under the same lock as keepLooper, marks the screen destroyed, then quits each
        // registered worker Looper so its Looper.loop() returns and the thread can finish.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
}
