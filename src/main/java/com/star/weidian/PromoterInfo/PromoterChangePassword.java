/*
 * Runs a two-field change form for the logged-in promoter and submits it on a worker thread.
 * Title, Layout, Action and Done are package-private hooks, and onCreate and the click handler
 * call them instead of using fixed values. A subclass can therefore reuse the whole flow with its
 * own title, layout, checks, request and wording. The promoter name is read from preferences at
 * click time. Action turns the two inputs into a request path or null, and the worker posts its
 * Toasts to the UI thread.
 */
package com.star.weidian.PromoterInfo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;

/**
 * 推广员更改密码（验证密保答案之后）：输入两次新密码，一致时提交PromoterChangePassword，成功后回到推广员信息。
 * PromoterChangeQuestion用同样的界面流程更改密保问题和答案。
 */
public class PromoterChangePassword extends Activity {

    /**
     * Found in the inflated view before setContentView, so initTopBar can add its buttons first.
     */
    QMUITopBarLayout mTopBar;
    Thread thread;

    String Title() {
        return "更改密码";
    }

    int Layout() {
        return R.layout.promoterinfo_change_password;
    }

    //检查输入的两项，返回要提交的命令；输入不对时提示并返回null
    String Action(String First, String Second, String PromoterName) {
        // The inputs arrive trimmed, so an entry of only spaces counts as empty.
        if (First.equals("") || Second.equals("")) {
            Toast.makeText(this, "请您输入密码!", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (!First.equals(Second)) {
            Toast.makeText(this, "新密码与确认密码不一致，请您重新输入!", Toast.LENGTH_SHORT).show();
            return null;
        }
        // Uri.encode keeps the password as one path segment: "a b/c" becomes "a%20b%2Fc", giving
        // PromoterChangePassword/a%20b%2Fc/<name>.
        return "PromoterChangePassword/" + Uri.encode(First) + "/" + PromoterName;
    }

    //提示中的操作名称
    String Done() {
        return "修改密码";
    }

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle(Title());
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PromoterChangePassword.this, ReturnPromoterCenter.class));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // Layout() decides what is inflated. That layout must contain topbar, FirstET, SecondET,
        // ChangeBT and ReturnBT for the lookups below.
        View view = LayoutInflater.from(this).inflate(Layout(), null);
        mTopBar = (QMUITopBarLayout) view.findViewById(R.id.topbar);
        initTopBar();
        setContentView(view);

        new LoginVerify().PromoterLoginVerify(this);

        final EditText FirstET = (EditText) findViewById(R.id.FirstET);
        final EditText SecondET = (EditText) findViewById(R.id.SecondET);
        findViewById(R.id.ChangeBT).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Read at each tap; when no promoter name is saved, the request ends with an empty
                // segment.
                String PromoterName = getSharedPreferences("PromoterName", MODE_PRIVATE).getString("PromoterName", "");
                final String url = Action(FirstET.getText().toString().trim(), SecondET.getText().toString().trim(), PromoterName);
                // null means Action has already shown why the input was refused.
                if (url == null) {
                    return;
                }
                if (!new GetNetState().IsConnected(PromoterChangePassword.this)) {
                    Toast.makeText(PromoterChangePassword.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    return;
                }
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        String result = new DataSubmit().SubmitData(url);
                        // Only OK opens PromoterPromoterInfo, and NO shows the failure Toast. Any
                        // other reply shows nothing and keeps this screen open.
                        if (result.equals("OK")) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(PromoterChangePassword.this, "恭喜您，" + Done() + "成功！", Toast.LENGTH_LONG).show();
                                }
                            });
                            startActivity(new Intent(PromoterChangePassword.this, PromoterPromoterInfo.class));
                        } else if (result.equals("NO")) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(PromoterChangePassword.this, "很抱歉，" + Done() + "失败了！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        // Quitting before loop makes loop return at once, so the worker ends after
                        // the request.
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }
        });
        findViewById(R.id.ReturnBT).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Returns to PromoterPromoterCenter, while a successful change goes to
                // PromoterPromoterInfo instead.
                startActivity(new Intent(PromoterChangePassword.this, PromoterPromoterCenter.class));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is handed to AppMenu and reported as handled.
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
