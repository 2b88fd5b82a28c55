/*
 * Courier sign-in screen. On open it pre-fills the name field from a stored preference. On Login
 * it checks that both fields are filled and the network is up, then submits the name and password
 * on a worker thread. An "OK" reply makes that thread save the name, the courier ID and seven
 * address values from two more server lookups, each in its own private preferences file, and then
 * open the courier center; a "NO" reply shows a failure toast. The Forget button passes the typed
 * name on to the password-recovery screen.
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
import com.star.weidian.CourierInfo.CourierCourierCenter;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class CourierLogin extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Holds the most recent login worker. Each Login press replaces it with a new thread, and
     * nothing in this class joins, interrupts or clears it.
     */
    Thread thread=null;

    /**
     * Adds a left logo button that closes this screen, sets the title, and adds a right overflow
     * button that opens ReturnCenter. It needs mTopBar already bound, so onCreate calls it only
     * after ButterKnife.bind.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("快送员登录");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CourierLogin.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated by hand so ButterKnife can bind mTopBar from this view and
        // initTopBar can set it up before the view becomes the content view.
        View v=LayoutInflater.from(this).inflate(R.layout.login_courier_login,null);
        ButterKnife.bind(this,v);
        initTopBar();
        setContentView(v);

        // findViewById works from here on because setContentView has already attached the inflated
        // layout.
        final EditText CourierNameEditText=(EditText)findViewById(R.id.CourierNameEditText);
        // Reads the name saved by the last successful login. The empty default means the field
        // stays blank on first use.
        SharedPreferences sp=getSharedPreferences("CourierName",MODE_PRIVATE);
        String CourierNameSharedPreference=sp.getString("CourierName","");
        if(!CourierNameSharedPreference.equals("")){
            CourierNameEditText.setText(CourierNameSharedPreference);
        }

        final EditText PasswordEditText=(EditText)findViewById(R.id.PasswordEditText);
        Button LoginButton=(Button)findViewById(R.id.LoginButton);
        LoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so input made only of spaces counts as empty and is
                // rejected below.
                String CourierName=CourierNameEditText.getText().toString().trim();
                final String Password=PasswordEditText.getText().toString().trim();
                if(CourierName.equals("")||Password.equals("")){
                    Toast.makeText(CourierLogin.this,"请您输入完整的信息!",Toast.LENGTH_SHORT).show();
                }else{
                    GetNetState getNetState=new GetNetState();
                    if(getNetState.IsConnected(CourierLogin.this)){
                        // The name is copied into a final local so the anonymous Runnable can
                        // capture it.
                        final String finalCourierName = CourierName;
                        thread=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Gives this worker thread its own Looper and message queue, which
                                // Android requires before code on the thread creates a Handler.
                                Looper.prepare();
                                DataSubmit dataSubmit=new DataSubmit();
                                // The request path is "CourierLogin/<name>/<password>". Only the
                                // password goes through Uri.encode, so a password "a b" is sent as
                                // "a%20b", while the name is appended exactly as typed.
                                String result_SubmitData=dataSubmit.SubmitData("CourierLogin/"+ finalCourierName +"/"+Uri.encode(Password));
                                // A reply other than "OK" or "NO" matches neither branch, so the
                                // user sees no message at all.
                                if(result_SubmitData.equals("OK")){

                                    // commit() blocks until the value is written. That wait
                                    // happens on this worker thread, not on the UI thread.
                                    SharedPreferences sp=getSharedPreferences("CourierName",MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("CourierName",finalCourierName);
                                    editor.commit();

                                    DataReturn dataReturn=new DataReturn();
                                    String[] result_GetCourierID;
                                    result_GetCourierID=dataReturn.ReturnData("GetCourierID/"+ finalCourierName);
                                    // The courier ID is taken as the first element of the
                                    // GetCourierID reply.
                                    String CourierID=result_GetCourierID[0];

                                    SharedPreferences sp_CourierID=getSharedPreferences("CourierID",MODE_PRIVATE);
                                    SharedPreferences.Editor editor_CourierID = sp_CourierID.edit();
                                    editor_CourierID.putString("CourierID",CourierID);
                                    editor_CourierID.commit();

                                    String[] result_GetAddressInfo;
                                    // This reply is read by position: indexes 0 to 6 are province
                                    // ID, province name, city ID, city name, town ID, town name
                                    // and tool type. The array therefore needs at least seven
                                    // elements.
                                    result_GetAddressInfo=dataReturn.ReturnData("CourierGetAddressInfoByCourierName/"+ finalCourierName);
                                    String ProvinceID=result_GetAddressInfo[0];
                                    String ProvinceName=result_GetAddressInfo[1];
                                    String CityID=result_GetAddressInfo[2];
                                    String CityName=result_GetAddressInfo[3];
                                    String TownID=result_GetAddressInfo[4];
                                    String TownName=result_GetAddressInfo[5];
                                    String ToolType=result_GetAddressInfo[6];

                                    // Each value goes into its own preferences file named after
                                    // its key. Any reader must use the same pair, for example file
                                    // "CityID" with key "CityID".
                                    SharedPreferences sp_ProvinceID=getSharedPreferences("ProvinceID",MODE_PRIVATE);
                                    SharedPreferences.Editor editor_ProvinceID = sp_ProvinceID.edit();
                                    editor_ProvinceID.putString("ProvinceID",ProvinceID);
                                    editor_ProvinceID.commit();

                                    SharedPreferences sp_ProvinceName=getSharedPreferences("ProvinceName",MODE_PRIVATE);
                                    SharedPreferences.Editor editor_ProvinceName = sp_ProvinceName.edit();
                                    editor_ProvinceName.putString("ProvinceName",ProvinceName);
                                    editor_ProvinceName.commit();

                                    SharedPreferences sp_CityID=getSharedPreferences("CityID",MODE_PRIVATE);
                                    SharedPreferences.Editor editor_CityID = sp_CityID.edit();
                                    editor_CityID.putString("CityID",CityID);
                                    editor_CityID.commit();

                                    SharedPreferences sp_CityName=getSharedPreferences("CityName",MODE_PRIVATE);
                                    SharedPreferences.Editor editor_CityName = sp_CityName.edit();
                                    editor_CityName.putString("CityName",CityName);
                                    editor_CityName.commit();

                                    SharedPreferences sp_TownID=getSharedPreferences("TownID",MODE_PRIVATE);
                                    SharedPreferences.Editor editor_TownID = sp_TownID.edit();
                                    editor_TownID.putString("TownID",TownID);
                                    editor_TownID.commit();

                                    SharedPreferences sp_TownName=getSharedPreferences("TownName",MODE_PRIVATE);
                                    SharedPreferences.Editor editor_TownName = sp_TownName.edit();
                                    editor_TownName.putString("TownName",TownName);
                                    editor_TownName.commit();

                                    SharedPreferences sp_ToolType=getSharedPreferences("ToolType",MODE_PRIVATE);
                                    SharedPreferences.Editor editor_ToolType = sp_ToolType.edit();
                                    editor_ToolType.putString("ToolType",ToolType);
                                    editor_ToolType.commit();

                                    // Toasts are posted to the UI thread with runOnUiThread. The
                                    // startActivity call below runs directly on the worker thread.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(CourierLogin.this,"恭喜您，登录成功！",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    Intent intent=new Intent(CourierLogin.this, CourierCourierCenter.class);
                                    startActivity(intent);
                                }else if(result_SubmitData.equals("NO")){
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(CourierLogin.this,"登录失败！请检查您的用户名或密码。",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                // quit() is called before loop(), so loop() returns at once
                                // instead of waiting for messages, and the thread can end.
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }else{
                        // When offline, no thread is started and the toast is shown directly on
                        // the UI thread.
                        Toast.makeText(CourierLogin.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        Button ForgetButton=(Button)findViewById(R.id.ForgetButton);
        // Recovery needs only the name. The password field is ignored here.
        ForgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String CourierName=CourierNameEditText.getText().toString().trim();
                if(CourierName.equals("")){
                    Toast.makeText(CourierLogin.this,"请您输入快送员名!",Toast.LENGTH_SHORT).show();
                }else{
                    // The trimmed name is passed under the key "CourierName".
                    Intent intent=new Intent(CourierLogin.this,CourierForgetPassword.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("CourierName",CourierName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Fills the options menu from the shared app_menu resource and returns true so the menu is
        // shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection goes to AppMenu.ShowMenu, and true marks the item as handled.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
