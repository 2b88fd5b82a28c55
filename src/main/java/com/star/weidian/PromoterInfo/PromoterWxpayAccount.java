/*
 * Shows the logged-in promoter's WeChat Pay account and real name and lets the promoter change
 * them. onCreate reads the promoter name from shared preferences and starts a worker thread that
 * fetches the stored account through DataReturn. A Handler on the UI thread copies the reply into
 * the two edit fields. The change button sends the edited values through DataSubmit on another
 * worker and posts the outcome back through the same Handler, so toasts and navigation run on the
 * UI thread. Both network paths check connectivity with GetNetState first and show a toast instead
 * when offline.
 */
package com.star.weidian.PromoterInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;

public class PromoterWxpayAccount extends Activity {
    /**
     * Created in onCreate on the UI thread, so both handleMessage and runnables posted to it run
     * there; the workers use it to reach the views.
     */
    Handler handler;
    /**
     * Holds only the most recently started worker; each new request overwrites it.
     */
    Thread thread;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Needs mTopBar already bound, so it is called only after ButterKnife.bind in onCreate. The
     * left logo closes this screen, and the right overflow button opens ReturnPromoterCenter
     * without closing it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        mTopBar.setTitle("微信支付账号");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PromoterWxpayAccount.this,ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View view = mInflater.inflate(R.layout.promoterinfo_wxpay_account, null);
        // Binding must come before initTopBar, which dereferences mTopBar; setContentView follows
        // so that the findViewById calls below search the inflated layout.
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.PromoterLoginVerify(PromoterWxpayAccount.this);
        // The name comes from a preferences file and key that are both called PromoterName. If it
        // is absent it is the empty string, and the fetch below then asks for
        // 'GetWxPayAccountByPromoterName/' with nothing after the slash.
        SharedPreferences sharedPreferences = getSharedPreferences("PromoterName", Context.MODE_PRIVATE);
        final String PromoterName = sharedPreferences.getString("PromoterName","");
        TextView PromoterNameTV = (TextView) findViewById(R.id.PromoterNameTV);
        PromoterNameTV.setText(PromoterName);
        final EditText AccountET = (EditText) findViewById(R.id.AccountET);
        final EditText RealNameET = (EditText) findViewById(R.id.RealNameET);
        // Expects a bundle holding WxPayAccount and WxPayName and overwrites the edit fields with
        // them, so the user edits the stored values.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                String WxPayAccount = msg.getData().getString("WxPayAccount");
                String WxPayName = msg.getData().getString("WxPayName");
                AccountET.setText(WxPayAccount);
                RealNameET.setText(WxPayName);
            }
        };
        final GetNetState ns = new GetNetState();
        if (ns.IsConnected(PromoterWxpayAccount.this)){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    String SelectString = "GetWxPayAccountByPromoterName/"+PromoterName;
                    // The reply is read by position: index 0 is the account and index 1 is the
                    // real name. For promoter P01 the request path is
                    // 'GetWxPayAccountByPromoterName/P01'.
                    String[] returns = dataReturn.ReturnData(SelectString);
                    Message msg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("WxPayAccount",returns[0]);
                    bundle.putString("WxPayName",returns[1]);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    // Quitting before loop makes loop return at once, so the thread ends right
                    // after sending its message.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(PromoterWxpayAccount.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        Button ChangeBT = (Button) findViewById(R.id.ChangeBT);
        ChangeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed, so input made only of spaces counts as empty and the
                // check below rejects it.
                final String Account = AccountET.getText().toString().trim();
                final String RealName = RealNameET.getText().toString().trim();
                if ((Account.equals(""))||(RealName.equals(""))){
                    Toast.makeText(PromoterWxpayAccount.this,"请您输入账号和名字!", Toast.LENGTH_SHORT).show();
                } else {
                    if (ns.IsConnected(PromoterWxpayAccount.this)){
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                DataSubmit dataSubmit = new DataSubmit();
                                // Segments are joined with '/' in the order account, real name,
                                // promoter. For example, account wx01, name N1 and promoter P01
                                // give 'PromoterChangeWxpayAccount/wx01/N1/P01'.
                                String SubmitString = "PromoterChangeWxpayAccount/"+Account+"/"+RealName+"/"+PromoterName;
                                final String Result = dataSubmit.SubmitData(SubmitString);
                                // The toast and startActivity are posted to the UI-thread handler
                                // rather than run here. 'OK' shows success and opens
                                // PromoterPromoterCenter, 'NO' shows a failure toast, and any
                                // other reply shows nothing.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Result.equals("OK")){
                                            Toast.makeText(PromoterWxpayAccount.this,"修改账号和名字成功！", Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(PromoterWxpayAccount.this,PromoterPromoterCenter.class);
                                            startActivity(intent);
                                        } else if (Result.equals("NO")){
                                            Toast.makeText(PromoterWxpayAccount.this,"修改账号和名字失败了！", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(PromoterWxpayAccount.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        Button ReturnBT = (Button) findViewById(R.id.ReturnBT);
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the promoter center without finishing this activity, so this screen stays
                // on the back stack.
                Intent intent = new Intent(PromoterWxpayAccount.this, PromoterPromoterCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater=new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(PromoterWxpayAccount.this,item);
        return true;
    }
}
