/*
 * Runs the promoter login screen: it fills in the name saved by the last successful login, checks
 * that both fields are filled and the network is up, then sends the credentials on a worker
 * thread. On an "OK" reply the worker stores the name, the promoter ID and the province, city and
 * town IDs and names, each in its own SharedPreferences file under a key equal to the file name,
 * then opens PromoterPromoterCenter. Toasts raised by the worker go through runOnUiThread, and
 * onStop interrupts the last started worker. Other buttons open courier login, ReturnCenter and
 * the forgot-password screen, which receives the typed name.
 */
package com.star.weidian.Login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.PromoterInfo.PromoterPromoterCenter;
import com.star.weidian.R;

public class PromoterLogin extends Activity {

    // 由 PromoterLogin_ViewBinding 绑定
    QMUITopBarLayout mTopBar;

    /**
     * Holds only the most recently started login worker; each login click replaces it, and onStop
     * interrupts and clears it.
     */
    Thread thread      = null;

    /**
     * Must run after ButterKnife.bind has set mTopBar; the left logo button closes this screen and
     * the right overflow button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {  // 点击返回主界面
                finish();
            }
        });
        mTopBar.setTitle("推广员登录");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PromoterLogin.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.login_promoter_login, null);

        // Binding fills mTopBar through PromoterLogin_ViewBinding, so it must come before
        // initTopBar; setContentView must then come before the findViewById calls below, which
        // search the window's content.
        ButterKnife.bind(this, contentView);
        initTopBar();     // 初始化顶部导航条
        setContentView(contentView);

        // 点击快递员登录
        TextView CourierLoginTV = (TextView) findViewById(R.id.CourierLoginTV);
        CourierLoginTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PromoterLogin.this, CourierLogin.class);
                startActivity(intent);
            }
        });

        final EditText PromoterNameEditText = (EditText) findViewById(R.id.PromoterNameEditText);     // 定义推广员用户
        // The saved name sits in a preferences file called PromoterName under the same key, and it
        // is written only after a successful login, so on a first run the field stays empty.
        SharedPreferences prefs = getSharedPreferences("PromoterName", Activity.MODE_PRIVATE);
        final String PromoterName = prefs.getString("PromoterName", "");//读取本地记录的用户名
        if (!PromoterName.equals("")){
            PromoterNameEditText.setText(PromoterName);
        }

        final EditText PasswordEditText = (EditText) findViewById(R.id.PasswordEditText); // 定义密码
        Button LoginButton = (Button) findViewById(R.id.LoginButton);

        // 登录提交数据
        LoginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This shadows the name read in onCreate, so the request always uses what is typed
                // now, trimmed: "  abc " is sent as "abc".
                final String PromoterName = PromoterNameEditText.getText().toString().trim();
                final String Password = PasswordEditText.getText().toString().trim();

                // If either field is empty after trimming, a toast is shown and no thread is
                // started.
                if (PromoterName.equals("") || Password.equals("")){
                    Toast.makeText(PromoterLogin.this, "请您输入完整的信息!", Toast.LENGTH_SHORT).show();
                } else{
                    boolean isNetConnect = new GetNetState().IsConnected(PromoterLogin.this);
                    if (isNetConnect){  // 网络可用时
                        // The network call runs off the main thread; anything that touches views
                        // is posted back with runOnUiThread.
                        thread = new Thread(new Runnable() {
                            public void run() {
                                // Gives this worker a Looper so that Looper.myLooper() further
                                // down returns one instead of null.
                                Looper.prepare();   //必需添加这一行

                                DataSubmit submit = new DataSubmit();   // 提交数据
                                // The request is a slash-joined path in which only the password
                                // goes through Uri.encode: name "abc" with password "a b" becomes
                                // "PromoterLogin/abc/a%20b".
                                String result = submit.SubmitData("PromoterLogin" + "/" + PromoterName + "/" + Uri.encode(Password));
                                // Only the exact replies "OK" and "NO" are handled; any other
                                // reply ends the worker without a toast.
                                if (result.equals("OK")){     // 登录成功
                                    // 记住用户名
                                    SharedPreferences sp = getSharedPreferences("PromoterName", Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("PromoterName", PromoterName);
                                    // commit writes synchronously and returns when done; this runs
                                    // on the worker, not on the main thread.
                                    editor.commit();

                                    DataReturn data = new DataReturn();     // 获得要返回的数据
                                    // The first element of this reply is stored as the promoter
                                    // ID.
                                    String[] PromoterInfo = data.ReturnData("GetPromoterID" + "/" + PromoterName);
                                    // 保存推广员的ID
                                    String PromoterID = PromoterInfo[0];
                                    SharedPreferences PromoterIDS = getSharedPreferences("PromoterID", Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor PromoterIDEdit = PromoterIDS.edit();
                                    PromoterIDEdit.putString("PromoterID", PromoterID);
                                    PromoterIDEdit.commit();
                                    // 保存省级、市级、区县级及各自的id
                                    String[] PromoterAddressInfo = data.ReturnData("PromoterGetAddressInfoByPromoterName" + "/" + PromoterName);
                                    String ProvinceID   = PromoterAddressInfo[0];
                                    String ProvinceName = PromoterAddressInfo[1];
                                    String CityID       = PromoterAddressInfo[2];
                                    String CityName     = PromoterAddressInfo[3];
                                    String TownID       = PromoterAddressInfo[4];
                                    String TownName     = PromoterAddressInfo[5];

                                    // Each value goes into a separate preferences file whose name
                                    // matches its key, so a reader must open, for example, the
                                    // "CityID" file and read the key "CityID".
                                    SharedPreferences ProvinceIDS = getSharedPreferences("ProvinceID", Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor ProvinceIDEdit = ProvinceIDS.edit();
                                    ProvinceIDEdit.putString("ProvinceID", ProvinceID);
                                    ProvinceIDEdit.commit();
                                    SharedPreferences ProvinceNameS = getSharedPreferences("ProvinceName", Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor ProvinceNameEdit = ProvinceNameS.edit();
                                    ProvinceNameEdit.putString("ProvinceName", ProvinceName);
                                    ProvinceNameEdit.commit();

                                    SharedPreferences CityIDS = getSharedPreferences("CityID", Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor CityIDEdit = CityIDS.edit();
                                    CityIDEdit.putString("CityID", CityID);
                                    CityIDEdit.commit();
                                    SharedPreferences CityNameS = getSharedPreferences("CityName", Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor CityNameEdit = CityNameS.edit();
                                    CityNameEdit.putString("CityName", CityName);
                                    CityNameEdit.commit();

                                    SharedPreferences TownIDS = getSharedPreferences("TownID", Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor TownIDEdit = TownIDS.edit();
                                    TownIDEdit.putString("TownID", TownID);
                                    TownIDEdit.commit();
                                    SharedPreferences TownNameS = getSharedPreferences("TownName", Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor TownNameEdit = TownNameS.edit();
                                    TownNameEdit.putString("TownName", TownName);
                                    TownNameEdit.commit();

                                    // 弹出提示框，提示用户登录成功
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(PromoterLogin.this, "恭喜您，登录成功！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // 跳转到推广员个人中心
                                    Intent intent = new Intent(PromoterLogin.this, PromoterPromoterCenter.class);
                                    startActivity(intent);
                                } else if (result.equals("NO")){
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(PromoterLogin.this, "登录失败！请检查您的用户名或密码。", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                // Calling quit() before loop() makes loop() return at once, so the
                                // worker ends here instead of waiting for messages.
                                Looper.myLooper().quit();
                                Looper.loop();//必需添加这一行
                            }
                        });

                        thread.start();
                    } else{
                        // When offline, nothing is sent and no worker is created.
                        Toast.makeText(PromoterLogin.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // 点击忘记密码
        Button ForgetButton = (Button) findViewById(R.id.ForgetButton);
        ForgetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String PromoterName = PromoterNameEditText.getText().toString().trim();
                // The forgot-password screen needs a name, so an empty field stops here; otherwise
                // the trimmed name goes along in the PromoterName extra.
                if (PromoterName.equals("")){
                    Toast.makeText(PromoterLogin.this, "请您输入推广员名!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(PromoterLogin.this, PromoterForgetPassword.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("PromoterName", PromoterName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void finish(){
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Interrupts only the most recent worker, if one was started, then clears the field;
        // workers from earlier clicks are not tracked.
        if (thread != null){
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    /**
     * Inflates the shared app_menu; returning true lets the menu be shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // 导入使用布局文件
        MenuInflater inflater = new MenuInflater(this);   //将XML文件转换为Menu可使用的View对象
        inflater.inflate(R.menu.app_menu,menu);
        return true;
    }

    /**
     * Hands every selection to AppMenu.ShowMenu and returns true, so each item always counts as
     * handled here.
     */
    public boolean onOptionsItemSelected(MenuItem item){
        // 选中时，显示选择
        AppMenu yi = new AppMenu();
        yi.ShowMenu(this, item);
        return true;
    }
}
