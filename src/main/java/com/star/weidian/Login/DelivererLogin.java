/*
 * Lets a deliverer log in. On create it fills the name field from the value saved by the last
 * successful login, and the Login button checks that both fields are filled and that the network
 * is up before it sends the name and the URI-encoded password on a worker thread. On an "OK" reply
 * it saves the name, fetches the deliverer's ID, address and county or country fields from the
 * server, stores each value, and opens the deliverer center. The Forget button hands the typed
 * name to the forgot-password screen, and the options menu is handled by AppMenu.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.DelivererInfo.DelivererDelivererCenter;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class DelivererLogin extends Activity {
    /**
     * ButterKnife.bind in onCreate fills this through DelivererLogin_ViewBinding, so it stays null
     * until that call returns.
     */
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;  //申明界面上的顶部状态bar
    /**
     * Each Login click replaces this reference with a new thread, and nothing in this class
     * interrupts or joins it.
     */
    Thread thread=null;  //利用子线程提交数据给服务器
    /**
     * Needs mTopBar to be bound already, which is why onCreate calls this only after
     * ButterKnife.bind.
     */
    private void initTopBar() {
        //申明左侧返回按钮
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();   //如果点击了返回按钮，则结束当前界面，返回到原来的程序
                    }
                });
        //申明显示在顶部的标题
        mTopBar.setTitle("运送员登录");
        //申明右侧返回菜单按钮，使用应用中的统一返回菜单
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens ReturnCenter on top of this screen without finishing it, so Back
                        // comes back to the login form.
                        Intent intent=new Intent(DelivererLogin.this,ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);      //启用状态栏沉浸
        //申明按照布局定义的View界面
        View root = LayoutInflater.from(this).inflate(R.layout.login_deliverer_login,null);
        ButterKnife.bind(this,root);     //生成View和控件的绑定
        initTopBar();  //显示顶部标题和返回菜单
        setContentView(root);  //设置当前的View界面

        // Declared final because the Login and Forget listeners below read it.
        final EditText DelivererNameET=(EditText)findViewById(R.id.DelivererNameEditText);
        // A successful login writes the name into a preferences file named "DelivererName", so
        // this shows the last name that logged in.
        SharedPreferences settings = getSharedPreferences("DelivererName", MODE_PRIVATE);  //读取上次的运送员名
        String DelivererName = settings.getString("DelivererName", "");

        // An empty default means no name was saved, and the field keeps its layout text.
        if(!DelivererName.equals("")) {
            DelivererNameET.setText(DelivererName);
        }
        final EditText PasswordET=(EditText)findViewById(R.id.PasswordEditText);
        Button LoginButton=(Button)findViewById(R.id.LoginButton);
        LoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed, so input made only of spaces counts as empty and is rejected
                // on the next line.
                final String DelivererName=DelivererNameET.getText().toString().trim();
                final String Password=PasswordET.getText().toString().trim();
                if(DelivererName.equals("")||Password.equals("")) Toast.makeText(DelivererLogin.this,"请您输入完整的信息!",Toast.LENGTH_SHORT).show();
                else {
                    GetNetState getNetState=new GetNetState();
                    // When there is no connection the check runs on the UI thread and a toast is
                    // shown at once, with no thread started.
                    if (getNetState.IsConnected(DelivererLogin.this)) {
                        thread=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();  //进入Looper循环
                                // Builds a path such as "DelivererLogin/li/a%20b" for name "li"
                                // and password "a b". Only the password is URI-encoded.
                                String temp=new DataSubmit().SubmitData("DelivererLogin/"+DelivererName
                                        +"/"+Uri.encode(Password));
                                // Only the exact replies "OK" and "NO" are handled; any other
                                // reply ends the thread without a message.
                                if(temp.equals("OK")) {  //登录成功
                                    // The name is saved only after the server accepts it, so a
                                    // failed attempt does not change what the field shows next
                                    // time.
                                    SharedPreferences settings = getSharedPreferences("DelivererName", MODE_PRIVATE);
                                    SharedPreferences.Editor PE =settings.edit();
                                    PE.putString("DelivererName",DelivererName);
                                    // commit() writes synchronously, which is acceptable here
                                    // because this code runs on the worker thread.
                                    PE.commit();  //保存读取到的运送员名

                                    DataReturn dataReturn=new DataReturn();  //根据运送员名获取ID
                                    String[] data=dataReturn.ReturnData("GetDelivererID/"+DelivererName);
                                    // The first entry of the reply is taken as the ID.
                                    String DelivererID=data[0];
                                    settings = getSharedPreferences("DelivererID", MODE_PRIVATE);
                                    PE=settings.edit();
                                    PE.putString("DelivererID",DelivererID);
                                    PE.commit();

                                    // The reply is read as six entries in a fixed order: province
                                    // ID and name, city ID and name, then town ID and name.
                                    data=dataReturn.ReturnData("DelivererGetAddressInfoByDelivererName/"+DelivererName);
                                    String ProvinceID=data[0];
                                    String ProvinceName=data[1];
                                    String CityID=data[2];
                                    String CityName=data[3];
                                    String TownID=data[4];
                                    String TownName=data[5];
                                    // Each value goes into its own preferences file, and the file
                                    // has the same name as the key inside it.
                                    settings = getSharedPreferences("ProvinceID", MODE_PRIVATE);
                                    PE=settings.edit();
                                    PE.putString("ProvinceID",ProvinceID);
                                    PE.commit();
                                    settings = getSharedPreferences("ProvinceName", MODE_PRIVATE);
                                    PE=settings.edit();
                                    PE.putString("ProvinceName",ProvinceName);
                                    PE.commit();
                                    settings = getSharedPreferences("CityID", MODE_PRIVATE);
                                    PE=settings.edit();
                                    PE.putString("CityID",CityID);
                                    PE.commit();
                                    settings = getSharedPreferences("CityName", MODE_PRIVATE);
                                    PE=settings.edit();
                                    PE.putString("CityName",CityName);
                                    PE.commit();
                                    settings = getSharedPreferences("TownID", MODE_PRIVATE);
                                    PE=settings.edit();
                                    PE.putString("TownID",TownID);
                                    PE.commit();
                                    settings = getSharedPreferences("TownName", MODE_PRIVATE);
                                    PE=settings.edit();
                                    PE.putString("TownName",TownName);
                                    PE.commit();

                                    // The reply is read as seven entries in a fixed order: two
                                    // flags, county ID and name, country ID and name, and a keeper
                                    // flag.
                                    data=dataReturn.ReturnData("DelivererGetCountryInfoByDelivererName/"+DelivererName);
                                    String IsTown=data[0];
                                    String IsCountry=data[1];
                                    String CountyID=data[2];
                                    String CountyName=data[3];
                                    String CountryID =data[4];
                                    String CountryName =data[5];
                                    String IsKeeper=data[6];

                                    settings = getSharedPreferences("IsTown", MODE_PRIVATE);
                                    PE=settings.edit();
                                    PE.putString("IsTown",IsTown);
                                    PE.commit();
                                    settings = getSharedPreferences("IsCountry", MODE_PRIVATE);
                                    PE=settings.edit();
                                    PE.putString("IsCountry",IsCountry);
                                    PE.commit();
                                    settings = getSharedPreferences("CountyID", MODE_PRIVATE);
                                    PE=settings.edit();
                                    PE.putString("CountyID",CountyID);
                                    PE.commit();
                                    settings = getSharedPreferences("CountyName", MODE_PRIVATE);
                                    PE=settings.edit();
                                    PE.putString("CountyName",CountyName);
                                    PE.commit();
                                    settings = getSharedPreferences("CountryID", MODE_PRIVATE);
                                    PE=settings.edit();
                                    PE.putString("CountryID",CountryID);
                                    PE.commit();
                                    settings = getSharedPreferences("CountryName", MODE_PRIVATE);
                                    PE=settings.edit();
                                    PE.putString("CountryName",CountryName);
                                    PE.commit();
                                    settings = getSharedPreferences("IsKeeper", MODE_PRIVATE);
                                    PE=settings.edit();
                                    PE.putString("IsKeeper",IsKeeper);
                                    PE.commit();

                                    // Toasts must be shown from the UI thread, so the worker posts
                                    // the message through runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(DelivererLogin.this,"恭喜您，登录成功！",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    //跳转到运送员中心
                                    Intent intent = new Intent(DelivererLogin.this, DelivererDelivererCenter.class);
                                    // Started from the worker thread after every value is saved,
                                    // so the center opens only once storage is done. The login
                                    // screen stays on the back stack.
                                    startActivity(intent);
                                }
                                else if(temp.equals("NO")){  //登录失败
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(DelivererLogin.this,"登录失败！请检查您的用户名或密码。",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        // onClick returns right after this call, and the result arrives later
                        // through the toasts and the activity change.
                        thread.start();
                    } else Toast.makeText(DelivererLogin.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button ForgetBN=(Button)findViewById(R.id.ForgetButton);
        ForgetBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset flow is keyed on the name, so the button does nothing but show a toast
                // while the field is empty.
                String DelivererName = DelivererNameET.getText().toString().trim();
                if (DelivererName.equals("")) {
                    Toast.makeText(DelivererLogin.this, "请您输入运送员名!", Toast.LENGTH_SHORT).show();
                }
                else {
                    //实现跳转
                    Intent intent = new Intent(DelivererLogin.this, DelivererForgetPassword.class);
                    // The trimmed name travels in the extras under the key "DelivererName".
                    Bundle bundle=new Bundle();
                    bundle.putString("DelivererName",DelivererName);  //传递从登录界面上读取的运送员信息
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater=new MenuInflater(DelivererLogin.this);
        // The same menu resource is used on the other screens in this document.
        inflater.inflate(R.menu.app_menu,menu);  //导入应用中的统一菜单按钮
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu, and returning true marks the selection as handled here.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(DelivererLogin.this, item);  //根据菜单项显示内容
        return true;
    }
}
