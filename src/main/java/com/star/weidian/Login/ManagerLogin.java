/*
 * Shows the manager sign-in screen and prefills the name of the last successful login from local
 * preferences. The login button checks the input and the network, then does the server work on a
 * background thread. An "OK" reply stores the name, the manager's ID and an eight-part address
 * (province, city, town and county IDs and names), each in its own preferences file, and then
 * opens ManagerManagerCenter. A "NO" reply only shows a failure toast. The forget button passes
 * the typed name to ManagerForgetPassword, and mTopBar is set by ButterKnife.bind before
 * initTopBar uses it.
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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.ManagerInfo.ManagerManagerCenter;
import com.star.weidian.R;

//管理人员登录
public class ManagerLogin extends Activity {

    /**
     * Top bar view, assigned by ManagerLogin_ViewBinding during ButterKnife.bind; it stays null
     * until then.
     */
    QMUITopBarLayout mTopBar;
    /**
     * Holds the most recent login worker thread; each click replaces it with a new one, and
     * nothing here stops or joins it.
     */
    Thread thread=null;

    /**
     * Sets the title, a left logo button that closes this screen and a right overflow button that
     * opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("管理员登录");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManagerLogin.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View root = LayoutInflater.from(this).inflate(R.layout.login_manager_login, null);
        ButterKnife.bind(this,root);

        // initTopBar needs mTopBar from the bind above, and the findViewById calls below need
        // setContentView to have run first, because they search the activity's content view.
        initTopBar();
        setContentView(root);

        //初始化登录所需控件
        final EditText ManagerNameET=findViewById(R.id.ManagerNameEditText);
        // Reads the name saved by the last successful login; the empty default means no login has
        // succeeded yet, so the field is left blank.
        SharedPreferences ManagerNameSP=getSharedPreferences("ManagerName",MODE_PRIVATE);
        String ManagerName2=ManagerNameSP.getString("ManagerName","");
        if(!ManagerName2.equals("")){
            ManagerNameET.setText(ManagerName2);
        }
        final EditText PasswordET=findViewById(R.id.PasswordEditText);

        Button LoginButton=findViewById(R.id.LoginButton);
        //定义管理人员登录方法
        LoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input made only of spaces counts as empty and is
                // rejected with a toast.
                String ManagerName=ManagerNameET.getText().toString().trim();
                String Password=PasswordET.getText().toString().trim();
                boolean flag=false;
                if(ManagerName.equals("")||Password.equals("")){
                    Toast.makeText(ManagerLogin.this, "请您输入信息!", Toast.LENGTH_SHORT).show();
                }else{
                    // Connectivity is checked on the UI thread before any request; when it reports
                    // false, the user gets a toast and no thread is started.
                    GetNetState gns=new GetNetState();
                    flag=gns.IsConnected(ManagerLogin.this);
                    //判断网络能否连接，能就连接网络登录，否则提示用户
                    if(flag){
                        //跳转到相关界面
                        thread=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                DataSubmit ds=new DataSubmit();
                                // Sends the path ManagerLogin/<name>/<password>. Uri.encode
                                // percent-escapes the password so that a '/' or a space stays
                                // inside its own segment, while the name is appended as typed. For
                                // example, name admin with password a/b gives
                                // ManagerLogin/admin/a%2Fb.
                                String status=ds.SubmitData("ManagerLogin/"+ManagerName+"/"+Uri.encode(Password));
                                // Only the exact replies "OK" and "NO" are handled; any other
                                // status falls through both branches and shows nothing.
                                if(status.equals("OK")){
                                    // Saves the name so that the next onCreate prefills it;
                                    // commit() writes synchronously, which does not block the
                                    // screen because this runs on the worker thread.
                                    SharedPreferences ManagerNameSP=getSharedPreferences("ManagerName",MODE_PRIVATE);
                                    SharedPreferences.Editor ManagerNameSPE=ManagerNameSP.edit();
                                    ManagerNameSPE.putString("ManagerName",ManagerName);
                                    ManagerNameSPE.commit();

                                    //获取其相关信息，跳转页面
                                    DataReturn dr=new DataReturn();
                                    //1、获取管理员编号：存储到ManagerID的手机本地。
                                    String ManagerID=dr.ReturnData("GetManagerID/"+ManagerName)[0];
                                    // The ID is the first element of the GetManagerID reply; an
                                    // empty reply array throws here on the worker thread, and
                                    // nothing below is saved.
                                    SharedPreferences ManagerIDSP=getSharedPreferences("ManagerID",MODE_PRIVATE);
                                    SharedPreferences.Editor ManagerIDSPE=ManagerIDSP.edit();
                                    ManagerIDSPE.putString("ManagerID",ManagerID);
                                    ManagerIDSPE.commit();

                                    //2、管理员管理的地址信息：存储到手机本地。
                                    String[] Return_ManagerAddress=dr.ReturnData("ManagerGetAddressInfoByManagerName/"+ManagerName);
                                    // The address reply must hold at least eight elements in this
                                    // fixed order: province ID, province name, city ID, city name,
                                    // town ID, town name, county ID, county name. A shorter array
                                    // throws ArrayIndexOutOfBoundsException before any address
                                    // value is saved.
                                    String ProvinceID=Return_ManagerAddress[0];
                                    String ProvinceName=Return_ManagerAddress[1];
                                    String CityID=Return_ManagerAddress[2];
                                    String CityName=Return_ManagerAddress[3];
                                    String TownID=Return_ManagerAddress[4];
                                    String TownName=Return_ManagerAddress[5];
                                    String CountyID=Return_ManagerAddress[6];
                                    String CountyName=Return_ManagerAddress[7];

                                    // Each value goes into its own preferences file whose name
                                    // matches its key, so a reader must open the file and the key
                                    // by the same name, for example getSharedPreferences("CityID")
                                    // then getString("CityID").
                                    SharedPreferences ProvinceIDSP=getSharedPreferences("ProvinceID",MODE_PRIVATE);
                                    SharedPreferences.Editor ProvinceIDSPE=ProvinceIDSP.edit();
                                    ProvinceIDSPE.putString("ProvinceID",ProvinceID);
                                    ProvinceIDSPE.commit();

                                    SharedPreferences ProvinceNameSP=getSharedPreferences("ProvinceName",MODE_PRIVATE);
                                    SharedPreferences.Editor ProvinceNameSPE=ProvinceNameSP.edit();
                                    ProvinceNameSPE.putString("ProvinceName",ProvinceName);
                                    ProvinceNameSPE.commit();


                                    SharedPreferences CityIDSP=getSharedPreferences("CityID",MODE_PRIVATE);
                                    SharedPreferences.Editor CityIDSPE=CityIDSP.edit();
                                    CityIDSPE.putString("CityID",CityID);
                                    CityIDSPE.commit();

                                    SharedPreferences CityNameSP=getSharedPreferences("CityName",MODE_PRIVATE);
                                    SharedPreferences.Editor CityNameSPE=CityNameSP.edit();
                                    CityNameSPE.putString("CityName",CityName);
                                    CityNameSPE.commit();


                                    SharedPreferences TownIDSP=getSharedPreferences("TownID",MODE_PRIVATE);
                                    SharedPreferences.Editor TownIDSPE=TownIDSP.edit();
                                    TownIDSPE.putString("TownID",TownID);
                                    TownIDSPE.commit();

                                    SharedPreferences TownNameSP=getSharedPreferences("TownName",MODE_PRIVATE);
                                    SharedPreferences.Editor TownNameSPE=TownNameSP.edit();
                                    TownNameSPE.putString("TownName",TownName);
                                    TownNameSPE.commit();


                                    SharedPreferences CountyIDSP=getSharedPreferences("CountyID",MODE_PRIVATE);
                                    SharedPreferences.Editor CountyIDSPE=CountyIDSP.edit();
                                    CountyIDSPE.putString("CountyID",CountyID);
                                    CountyIDSPE.commit();

                                    SharedPreferences CountyNameSP=getSharedPreferences("CountyName",MODE_PRIVATE);
                                    SharedPreferences.Editor CountyNameSPE=CountyNameSP.edit();
                                    CountyNameSPE.putString("CountyName",CountyName);
                                    CountyNameSPE.commit();

                                    // Toasts must be shown from the UI thread, so they are posted
                                    // with runOnUiThread rather than shown directly from this
                                    // worker.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(ManagerLogin.this, "恭喜您，登录成功！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // Started from the worker thread only after every value above
                                    // is committed; this screen is not finished and stays on the
                                    // back stack.
                                    Intent intent=new Intent(ManagerLogin.this,ManagerManagerCenter.class);
                                    startActivity(intent);
                                }else if(status.equals("NO")){
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(ManagerLogin.this, "很抱歉，登录失败了！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                // quit() is called before loop(), so loop() finds its queue
                                // already quitting and returns at once, letting the thread end.
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();

                    }else{
                        Toast.makeText(ManagerLogin.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        Button ForgetButton=findViewById(R.id.ForgetButton);
        ForgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is needed to start recovery; it is passed under the extra key
                // ManagerName, which the next screen must read with the same key.
                String ManagerName=ManagerNameET.getText().toString().trim();
                //传递用户名
                if(ManagerName.equals("")){
                    Toast.makeText(ManagerLogin.this,"请您输入管理员名!",Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent=new Intent(ManagerLogin.this,ManagerForgetPassword.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("ManagerName",ManagerName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
    }
    /**
     * Inflates the shared app_menu into this screen's options menu; returning true makes the menu
     * show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Hands every selected item to AppMenu.ShowMenu and always reports it as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu am=new AppMenu();
        am.ShowMenu(this,item);
        return true;
    }

}
