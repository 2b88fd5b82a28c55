/*
 * Lets the logged-in deliverer view and update their real name, email, mobile, address and
 * postcode. onCreate verifies the login and reads the deliverer name from shared preferences. When
 * the network is up, it starts a worker that fetches the five values and passes them in a Bundle
 * to a Handler on the UI thread, which fills the fields. The modify button requires all five
 * trimmed fields, then starts a second worker that submits them with a timestamp and the deliverer
 * name and opens DelivererShowInfo on an OK reply. Both workers share the thread field, which
 * onStop interrupts and clears.
 */
package com.star.weidian.DelivererInfo;

import android.app.Activity;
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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

public class DelivererChangeInformation extends Activity {
    QMUITopBarLayout mTopBar;

    /**
     * Kept as fields, not locals, because the handler and the modify listener both use them after
     * onCreate returns.
     */
    private EditText RealNameET;
    private EditText EmailET;
    private EditText MobileET;
    private EditText AddressET;
    private EditText PostcodeET;

    /**
     * Holds only the worker started last; starting a submit replaces the reference to the load
     * worker.
     */
    Thread thread = null;
    Handler handler;

    /**
     * Needs mTopBar bound first. The logo closes this screen and the overflow opens
     * ReturnDelivererCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改信息");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DelivererChangeInformation.this, ReturnDelivererCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);

        View mRootView = LayoutInflater.from(this).inflate(R.layout.delivererinfo_change_information, null);
        // Must come before initTopBar, which uses mTopBar.
        ButterKnife.bind(this, mRootView);
        initTopBar();
        setContentView(mRootView);

        new LoginVerify().DelivererLoginVerify(this);

        SharedPreferences preferences = getSharedPreferences("DelivererName", Activity.MODE_PRIVATE);
        // Sent in both the fetch and the update; an absent entry yields an empty name that is
        // still sent.
        final String DelivererName = preferences.getString("DelivererName", "");

        TextView DelivererNameTV = findViewById(R.id.DelivererNameTV);
        DelivererNameTV.setText(DelivererName);

        RealNameET = findViewById(R.id.RealNameET);
        EmailET = findViewById(R.id.EmailET);
        MobileET = findViewById(R.id.MobileET);
        AddressET = findViewById(R.id.AddressET);
        PostcodeET = findViewById(R.id.PostcodeET);

        // Built on the UI thread, so handleMessage runs there and may set the EditTexts. Its keys
        // must match the ones the load worker puts in the Bundle.
        handler = new Handler() {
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

        // Kept final so the modify listener can reuse the same checker for its own connectivity
        // test.
        final GetNetState ns = new GetNetState();
        if (ns.IsConnected(DelivererChangeInformation.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();

                    // Positions are fixed: 0 real name, 1 email, 2 mobile, 3 address, 4 postcode,
                    // so the array must have at least five entries.
                    String[] result_array = new DataReturn().ReturnData("GetDelivererInfoByDelivererName/" + DelivererName);

                    Message msg = handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("RealName", result_array[0]);
                    data.putString("Email", result_array[1]);
                    data.putString("Mobile", result_array[2]);
                    data.putString("Address", result_array[3]);
                    data.putString("Postcode", result_array[4]);
                    msg.setData(data);

                    handler.sendMessage(msg);

                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        Button ModifyBT = findViewById(R.id.ModifyBT);
        ModifyBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String RealName = RealNameET.getText().toString().trim();
                final String Email = EmailET.getText().toString().trim();
                final String Mobile = MobileET.getText().toString().trim();
                final String Address = AddressET.getText().toString().trim();
                final String Postcode = PostcodeET.getText().toString().trim();

                // Any blank field, including one that held only spaces before trimming, stops the
                // update with a prompt, and nothing is sent.
                if (RealName.equals("") || Email.equals("") || Mobile.equals("") || Address.equals("") || Postcode.equals("")) {
                    Toast.makeText(DelivererChangeInformation.this, "请您输入个人信息!", Toast.LENGTH_SHORT).show();
                } else {
                    if (ns.IsConnected(DelivererChangeInformation.this)) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();

                                // The timestamp is the device's current local time in
                                // year-month-day hour:minute:second form and is sent as its own
                                // path segment.
                                Time t = new Time();
                                t.setToNow();
                                String Datetime = t.format("%Y-%m-%d %H:%M:%S");

                                // Segment order after the command name is real name, email,
                                // mobile, address, postcode, timestamp, deliverer name, each
                                // joined by "/".
                                String result = new DataSubmit().SubmitData("ChangeInfoByDelivererName/" + RealName + "/" + Email + "/" + Mobile + "/" + Address + "/" + Postcode + "/" + Datetime + "/" + DelivererName);

                                // Toasts go through runOnUiThread because this is the worker
                                // thread. Only OK and NO give feedback, and on OK
                                // DelivererShowInfo opens over this screen. Any other reply shows
                                // nothing.
                                if (result.equals("OK")) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(DelivererChangeInformation.this, "恭喜您，修改个人信息成功！", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    Intent intent = new Intent(DelivererChangeInformation.this, DelivererShowInfo.class);
                                    startActivity(intent);
                                } else if (result.equals("NO")) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(DelivererChangeInformation.this, "很抱歉，修改个人信息失败了！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(DelivererChangeInformation.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Opens the deliverer center without finishing this screen.
        Button ReturnBT = findViewById(R.id.ReturnBT);
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DelivererChangeInformation.this, DelivererDelivererCenter.class);
                startActivity(intent);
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

    /**
     * Interrupts whichever worker was started last and clears the reference, so a second stop
     * finds null and skips the interrupt.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu; returning true shows it.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection goes to AppMenu and is reported as handled.
        new AppMenu().ShowMenu(this, item);

        return true;
    }
}
