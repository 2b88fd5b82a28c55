/*
 * Lets a signed-in manager create a courier account. On start it reads the manager's ID from
 * preferences and fetches that manager's province, city and town on a worker thread. A Handler on
 * the main thread stores these in fields and shows them. The Add button checks the four text
 * fields, then on another worker checks the manager name, asks the server whether the courier name
 * exists, and submits a request path built from the inputs, the stored location and the checked
 * radio option. Workers prepare their own Looper so they can show Toasts, and onDestroy quits the
 * Loopers that keepLooper recorded.
 */
package com.star.weidian.ManagerCourier;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.star.weidian.R;
import java.util.ArrayList;
import java.util.List;

public class ManagerAddCourier extends Activity {
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once in onDestroy under the loopers lock. After that, keepLooper quits a new worker's
     * Looper instead of recording it, so a worker that starts late is not left looping.
     */
    private boolean destroyed;

    /**
     * Must be called on a worker after Looper.prepare, because it uses that thread's Looper. The
     * lock on loopers orders it against onDestroy: a worker either joins the list before onDestroy
     * quits the list, or it sees destroyed and quits its own Looper, so its later Looper.loop
     * returns without waiting.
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

    /**
     * Assigned by ManagerAddCourier_ViewBinding during ButterKnife.bind. It is package-private so
     * that class can set it.
     */
    QMUITopBarLayout mTopBar;
    /**
     * Created in onCreate on the main thread, so handleMessage runs there and may touch views.
     */
    Handler handler;
    /**
     * Holds only the most recently started worker; each Add click replaces it.
     */
    Thread thread = null;
    /**
     * The location fields start empty and are filled by handler once the address lookup returns.
     * An Add click before that puts empty segments into the request path.
     */
    private String ProvinceID = "";
    private String ProvinceName = "";
    private String CityID = "";
    private String CityName = "";
    private String TownID = "";
    private String TownName = "";

    private EditText CourierNameET;
    private EditText PasswordET;
    private EditText QuestionET;
    private EditText AnswerET;

    /**
     * The left logo button closes this screen and the right overflow button opens
     * ReturnManagerCenter. Needs mTopBar to be bound already.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("添加快送员");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManagerAddCourier.this,ReturnManagerCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        final View layout = LayoutInflater.from(this).inflate(R.layout.managercourier_add_courier,null);
        // Binding must come before initTopBar, because mTopBar stays null until ButterKnife
        // assigns it.
        ButterKnife.bind(this,layout);
        initTopBar();
        setContentView(layout);
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.ManagerLoginVerify(this);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // These keys match the ones the address worker writes. A null value would show as
                // the text "null" in the concatenation below.
                ProvinceID = msg.getData().getString("ProvinceID");
                ProvinceName = msg.getData().getString("ProvinceName");
                CityID = msg.getData().getString("CityID");
                CityName = msg.getData().getString("CityName");
                TownID = msg.getData().getString("TownID");
                TownName = msg.getData().getString("TownName");

                // Names are joined with no separator; for example, province A, city B and town C
                // show as ABC.
                TextView TV1 = (TextView) findViewById(R.id.AddressTV);
                TV1.setText(ProvinceName + CityName + TownName);
            }
        };

        final RadioGroup RadioGroup1 = (RadioGroup)findViewById(R.id.RadioGroup1);
        final RadioButton Radio2 = (RadioButton)findViewById(R.id.RadioButton2);
        final RadioButton Radio3 = (RadioButton)findViewById(R.id.RadioButton3);
        final RadioButton Radio4 = (RadioButton)findViewById(R.id.RadioButton4);
        final RadioButton Radio6 = (RadioButton)findViewById(R.id.RadioButton6);

        // If the ManagerID preference is absent, an empty ID goes into the lookup path.
        SharedPreferences sharedPreferences0 = getSharedPreferences("ManagerID", Activity.MODE_PRIVATE);
        final String ManagerID = sharedPreferences0.getString("ManagerID","");
        final GetNetState ns = new GetNetState();
        // When offline, no lookup starts and the location fields keep their empty starting values.
        if(ns.IsConnected(this) == true) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    // Expects at least six entries in fixed order: province ID and name, city ID
                    // and name, town ID and name. Fewer entries would throw
                    // ArrayIndexOutOfBoundsException on this worker.
                    String[] str = dataReturn.ReturnData("ManagerGetAddressIDByManagerID/" + ManagerID);
                    Message msg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("ProvinceID", str[0]);
                    bundle.putString("ProvinceName", str[1]);
                    bundle.putString("CityID", str[2]);
                    bundle.putString("CityName", str[3]);
                    bundle.putString("TownID", str[4]);
                    bundle.putString("TownName", str[5]);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    // Quitting before loop makes Looper.loop return at once, so this worker ends
                    // after posting its one message instead of blocking.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        CourierNameET = (EditText)findViewById(R.id.CourierNameET);
        PasswordET = (EditText)findViewById(R.id.PasswordET);
        QuestionET = (EditText)findViewById(R.id.QuestionET);
        AnswerET = (EditText)findViewById(R.id.AnswerET);

        final Button AddButton = (Button)findViewById(R.id.AddButton);
        AddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so input made only of spaces counts as empty in the check
                // below.
                final String CourierName = CourierNameET.getText().toString().trim();
                final String Password = PasswordET.getText().toString().trim();
                final String Question = QuestionET.getText().toString().trim();
                final String Answer = AnswerET.getText().toString().trim();

                if(CourierName.equals("")||Password.equals("")||Question.equals("")||Answer.equals("")){
                    Toast.makeText(ManagerAddCourier.this, "请您输入完整的信息!", Toast.LENGTH_SHORT).show();
                }else{
                    if(ns.IsConnected(ManagerAddCourier.this) == true) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Toast.makeText needs a Looper on the calling thread, hence
                                // prepare here and loop at the end.
                                Looper.prepare();
                                keepLooper();
                                // Read on the worker thread. An absent preference gives an empty
                                // name, which is passed as is to ManagerAccessByName.
                                SharedPreferences sharedPreferences1 = getSharedPreferences("ManagerName", Activity.MODE_PRIVATE);
                                String ManagerName = sharedPreferences1.getString("ManagerName", "");

                                ManagerAccess managerAccess = new ManagerAccess();
                                if (managerAccess.ManagerAccessByName(ManagerName) == true) {
                                    DataSubmit dataSubmit = new DataSubmit();
                                    // Uri.encode keeps spaces or a slash in the name from breaking
                                    // the path; for example, "a b" becomes "a%20b". A reply of
                                    // "OK" means the name is taken and "NO" means it is free; any
                                    // other reply does nothing.
                                    String courierExist = dataSubmit.SubmitData("CourierExist/" + Uri.encode(CourierName));
                                    if (courierExist.equals("OK")) {
                                        Toast.makeText(ManagerAddCourier.this, "很抱歉，用户名重复了！", Toast.LENGTH_SHORT).show();
                                    } else if (courierExist.equals("NO")) {
                                        // Stays unclickable from here until Reset is pressed.
                                        AddButton.setClickable(false);
                                        if (RadioGroup1.getCheckedRadioButtonId() == Radio2.getId()) {
                                            // The path order is name, password, question and
                                            // answer, then the ID and name of province, city and
                                            // town, then the option number matching the checked
                                            // radio (2 here). Only the four typed values are
                                            // URL-encoded; the location values are appended as
                                            // received.
                                            String addCourierResult = dataSubmit.SubmitData("ManagerAddCourierTwo/" + Uri.encode(CourierName) + "/"
                                                    + Uri.encode(Password) + "/" + Uri.encode(Question) + "/" + Uri.encode(Answer) + "/"
                                                    + ProvinceID + "/" + ProvinceName + "/"
                                                    + CityID + "/" + CityName + "/"
                                                    + TownID + "/" + TownName + "/"
                                                    + "2/");
                                            // Success opens ManagerManagerCenter. A "NO" reply
                                            // shows a failure Toast, and any other reply shows
                                            // nothing.
                                            if (addCourierResult.equals("OK")) {
                                                Toast.makeText(ManagerAddCourier.this, "恭喜您，添加快送员成功！", Toast.LENGTH_LONG).show();
                                                Intent intent = new Intent(ManagerAddCourier.this, ManagerManagerCenter.class);
                                                startActivity(intent);
                                            } else if (addCourierResult.equals("NO")) {
                                                Toast.makeText(ManagerAddCourier.this, "很抱歉，添加快送员失败了！", Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (RadioGroup1.getCheckedRadioButtonId() == Radio3.getId()) {
                                            // Same path layout as option 2, with endpoint
                                            // ManagerAddCourierThree and a trailing 3.
                                            String addCourierResult = dataSubmit.SubmitData("ManagerAddCourierThree/" + Uri.encode(CourierName) + "/"
                                                    + Uri.encode(Password) + "/" + Uri.encode(Question) + "/" + Uri.encode(Answer) + "/"
                                                    + ProvinceID + "/" + ProvinceName + "/"
                                                    + CityID + "/" + CityName + "/"
                                                    + TownID + "/" + TownName + "/"
                                                    + "3/");
                                            if (addCourierResult.equals("OK")) {
                                                Toast.makeText(ManagerAddCourier.this, "恭喜您，添加快送员成功！", Toast.LENGTH_LONG).show();
                                                Intent intent = new Intent(ManagerAddCourier.this, ManagerManagerCenter.class);
                                                startActivity(intent);
                                            } else if (addCourierResult.equals("NO")) {
                                                Toast.makeText(ManagerAddCourier.this, "很抱歉，添加快送员失败了！", Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (RadioGroup1.getCheckedRadioButtonId() == Radio4.getId()) {
                                            // Option 4 uses the same layout, but on success it
                                            // opens ManagerCourierInfo rather than
                                            // ManagerManagerCenter.
                                            String addCourierResult = dataSubmit.SubmitData("ManagerAddCourierFour/" + Uri.encode(CourierName) + "/"
                                                    + Uri.encode(Password) + "/" + Uri.encode(Question) + "/" + Uri.encode(Answer) + "/"
                                                    + ProvinceID + "/" + ProvinceName + "/"
                                                    + CityID + "/" + CityName + "/"
                                                    + TownID + "/" + TownName + "/"
                                                    + "4/");
                                            if (addCourierResult.equals("OK")) {
                                                Toast.makeText(ManagerAddCourier.this, "恭喜您，添加快送员成功！", Toast.LENGTH_LONG).show();
                                                Intent intent = new Intent(ManagerAddCourier.this, ManagerCourierInfo.class);
                                                startActivity(intent);
                                            } else if (addCourierResult.equals("NO")) {
                                                Toast.makeText(ManagerAddCourier.this, "很抱歉，添加快送员失败了！", Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (RadioGroup1.getCheckedRadioButtonId() == Radio6.getId()) {

                                        }
                                    }
                                } else {
                                    Toast.makeText(ManagerAddCourier.this, "用户名已失效！", Toast.LENGTH_SHORT).show();
                                }
                                // Keeps the worker alive so its queued Toasts are shown. It
                                // returns only when onDestroy or keepLooper quits this Looper, so
                                // each submit thread lasts until the screen is destroyed.
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }else{
                        Toast.makeText(ManagerAddCourier.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        Button Reset = (Button)findViewById(R.id.ResetButton);
        Reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-enables Add and clears the four inputs. The views looked up here use the same
                // ids as the fields, so they are the same widgets.
                AddButton.setClickable(true);
                EditText CourierNameET = (EditText)findViewById(R.id.CourierNameET);
                EditText PasswordET = (EditText)findViewById(R.id.PasswordET);
                EditText QuestionET = (EditText)findViewById(R.id.QuestionET);
                EditText AnswerET = (EditText)findViewById(R.id.AnswerET);

                CourierNameET.setText("");
                PasswordET.setText("");
                QuestionET.setText("");
                AnswerET.setText("");
            }
        });
    }

    /**
     * Marks the screen destroyed and quits each recorded worker Looper under the same lock as
     * keepLooper, which ends workers waiting in Looper.loop. Clearing the list then drops the
     * references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
}
