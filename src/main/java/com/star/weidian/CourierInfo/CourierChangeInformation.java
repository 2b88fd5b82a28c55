/*
 * Lets a logged-in courier view and edit their real name, email, mobile, address and postcode.
 * onCreate reads the saved courier name and, when connected, starts a worker thread that fetches
 * the current details and passes them in a Bundle to a UI-thread handler, which fills the five
 * fields. Tapping Modify requires every trimmed field to be non-empty; another worker thread then
 * adds the current time and submits all values with the courier name. On success it shows a toast
 * and opens CourierShowInfo. onStop interrupts whichever worker was started last and drops the
 * reference.
 */
package com.star.weidian.CourierInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;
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
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

public class CourierChangeInformation extends Activity {
    /**
     * Set by ButterKnife.bind in onCreate; initTopBar depends on it being bound first.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * These are fields rather than locals so the handler and the Modify listener share the same
     * view references; they are assigned by findViewById after setContentView.
     */
    private EditText RealNameET;
    private EditText EmailET;
    private EditText MobileET;
    private EditText AddressET;
    private EditText PostcodeET;

    /**
     * The most recently started worker. Each load or submit replaces it, and onStop interrupts it
     * and resets it to null.
     */
    Thread thread = null;
    /**
     * Created on the UI thread in onCreate, so messages from the worker are handled on the main
     * looper.
     */
    Handler handler;

    /**
     * The left logo button closes this screen, and the overflow button opens ReturnCourierCenter.
     */
    private void initTopBar() {

        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("更改信息");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CourierChangeInformation.this,ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);

        // Inflated and bound before setContentView so the top bar can be set up first.
        View root = LayoutInflater.from(this).inflate(R.layout.courierinfo_change_information, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        LoginVerify loginVerify=new LoginVerify();
        loginVerify.CourierLoginVerify(this);

        SharedPreferences sharedPreferences=getSharedPreferences("CourierName", Context.MODE_PRIVATE);
        // Final so the fetch thread and the Modify listener can capture it; it is an empty string
        // when no name was saved.
        final String CourierName=sharedPreferences.getString("CourierName","");

        TextView CourierNameTV=(TextView)findViewById(R.id.CourierNameTV);
        CourierNameTV.setText(CourierName);

        RealNameET=(EditText)findViewById(R.id.RealNameET);
        EmailET=(EditText)findViewById(R.id.EmailET);
        MobileET=(EditText)findViewById(R.id.MobileET);
        AddressET=(EditText)findViewById(R.id.AddressET);
        PostcodeET=(EditText)findViewById(R.id.PostcodeET);

        // Reads the keys RealName, Email, Mobile, Address and Postcode, which must match the keys
        // written by the fetch thread; a missing key shows as empty text.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                RealNameET.setText(msg.getData().getString("RealName"));
                EmailET.setText(msg.getData().getString("Email"));
                MobileET.setText(msg.getData().getString("Mobile"));
                AddressET.setText(msg.getData().getString("Address"));
                PostcodeET.setText(msg.getData().getString("Postcode"));
            }
        };

        // Final so the Modify listener reuses the same checker on every tap.
        final GetNetState ns=new GetNetState();
        if (ns.IsConnected(CourierChangeInformation.this)){
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives the worker its own looper; quit is called before loop, so loop returns
                    // at once and the thread ends.
                    Looper.prepare();
                    DataReturn dataReturn=new DataReturn();
                    // The reply is read by position: 0 real name, 1 email, 2 mobile, 3 address, 4
                    // postcode.
                    String strFromServer[]=dataReturn.ReturnData("GetCourierInfoByCourierName/"+CourierName);

                    Message msg = handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("RealName", strFromServer[0]);
                    data.putString("Email", strFromServer[1]);
                    data.putString("Mobile", strFromServer[2]);
                    data.putString("Address", strFromServer[3]);
                    data.putString("Postcode", strFromServer[4]);
                    msg.setData(data);

                    // Delivered to the UI thread, where the handler copies the five values into
                    // the fields.
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else {
            // When offline nothing is fetched, and the fields keep their layout defaults.
            Toast.makeText(CourierChangeInformation.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        Button ModifyBT=(Button)findViewById(R.id.ModifyBT);
        ModifyBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every value is trimmed, so a field holding only spaces counts as blank.
                final String RealName=RealNameET.getText().toString().trim();
                final String Email=EmailET.getText().toString().trim();
                final String Mobile=MobileET.getText().toString().trim();
                final String Address=AddressET.getText().toString().trim();
                final String Postcode=PostcodeET.getText().toString().trim();

                // One blank field blocks the whole submit and shows the prompt instead.
                if (RealName.equals("")||Email.equals("")||Mobile.equals("")||Address.equals("")||Postcode.equals("")){
                    Toast.makeText(CourierChangeInformation.this,"请您输入个人信息!",Toast.LENGTH_SHORT).show();
                }else {
                    if (ns.IsConnected(CourierChangeInformation.this)){
                        thread=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                // The timestamp is taken on the worker just before submitting and
                                // formatted as year-month-day hour:minute:second with 24-hour,
                                // zero-padded fields.
                                Time time=new Time();
                                time.setToNow();
                                String NowTime=time.format("%Y-%m-%d %H:%M:%S");

                                DataSubmit dataSubmit=new DataSubmit();
                                // The path order is real name, email, mobile, address, postcode,
                                // time and courier name, joined by "/"; the time goes in exactly
                                // as formatted above.
                                String strFromServer=dataSubmit.SubmitData("ChangeInfoByCourierName/"+RealName+"/"+Email+"/"+Mobile+"/"+Address+"/"+Postcode+"/"+NowTime+"/"+CourierName);
                                // Only the exact replies "OK" and "NO" get a toast, each posted
                                // through runOnUiThread because this is a worker thread; any other
                                // reply does nothing.
                                if (strFromServer.equals("OK")){
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(CourierChangeInformation.this,"恭喜您，修改个人信息成功！",Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    // On success CourierShowInfo is opened on top; finish is not
                                    // called, so this screen stays in the back stack.
                                    Intent intent=new Intent(CourierChangeInformation.this,CourierShowInfo.class);
                                    startActivity(intent);
                                }else if (strFromServer.equals("NO")){
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(CourierChangeInformation.this,"很抱歉，修改个人信息失败了！",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }else {
                        Toast.makeText(CourierChangeInformation.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Opens CourierCourierCenter as a new activity instead of finishing this screen.
        Button ReturnBT=(Button)findViewById(R.id.ReturnBT);
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CourierChangeInformation.this,CourierCourierCenter.class);
                startActivity(intent);
            }
        });

    }

    /**
     * This override, onPause and onDestroy only call the superclass versions.
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * interrupt only sets the worker's interrupt flag, and whether the running server call reacts
     * depends on DataReturn or DataSubmit. Clearing the field makes a later onStop do nothing
     * until a new worker is started.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (thread != null) {
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inflates the shared app_menu resource; returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Every item goes to AppMenu.ShowMenu, and true marks the selection as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(CourierChangeInformation.this,item);
        return true;
    }

}
