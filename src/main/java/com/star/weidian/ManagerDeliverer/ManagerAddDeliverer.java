/*
 * Lets a logged-in manager register a new deliverer for the region saved in preferences, using one
 * of three save buttons (town, keeper or country level). onCreate reads the province, city, town
 * and county IDs and names, shows the address, and starts a worker thread that fetches the country
 * list for the county. cHandler passes that list back to the main thread, where FillCountryData
 * fills the spinner. Each save button checks the four text fields, then on its own worker thread
 * verifies the manager, asks the server whether the name is taken, and submits a slash-separated
 * request path. Every worker prepares and runs a Looper so it can show toasts, and registers it
 * through trackLooper so onDestroy can quit it.
 */
package com.star.weidian.ManagerDeliverer;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.Login.ManagerAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the platform Activity directly; the layout is inflated by hand so ButterKnife can bind
 * mTopBar against the root view before setContentView.
 */
public class ManagerAddDeliverer extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Reassigned by the country fetch and by every save click, so it refers only to the most
     * recently started worker.
     */
    Thread thread;
    Thread thread2;
    Thread thread3;
    /**
     * Read by all three save buttons; each value is trimmed and must be non-empty before any
     * network work starts.
     */
    private EditText DelivererNameET, PasswordET, QuestionET, AnswerET;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * the country-fetch worker posts its String[] here because the spinner must be changed on the
     * main thread.
     */
    Handler cHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 得到从线程中返回的数据
            try {
                // msg.obj is expected to be the flat id/name array from ReturnData; a wrong type,
                // or an odd length that overruns in FillCountryData, throws and is only printed,
                // which leaves the spinner unfilled.
                String[] str = (String[]) msg.obj;
                FillCountryData(str);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Region IDs and names loaded in onCreate from preference files of the same names; each
     * defaults to an empty string and is inserted as stored into the submit paths.
     */
    private String ProvinceID = "";
    private String ProvinceName = "";
    private String CityID = "";
    private String CityName = "";
    private String TownID = "";
    private String TownName = "";
    private String CountyID = "";
    private String CountyName = "";
    /**
     * Loopers of worker threads that are still looping; guarded by its own monitor together with
     * destroyed, so a worker starting during onDestroy is either quit by onDestroy or quits
     * itself.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    private boolean destroyed = false;

    /**
     * Left button closes this screen; the right overflow button opens ReturnManagerCenter without
     * finishing this one.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("添加运送员");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,
                R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManagerAddDeliverer.this, ReturnManagerCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * strs alternates id and name, so each pair becomes one row map with keys cID and cName; for
     * example {"7","A","9","B"} gives two rows, 7/A and 9/B. The adapter shows cID in itemsTitle
     * and cName in itemsText, and the selection listener in onCreate reads the same keys back.
     * Must run on the main thread because it sets the spinner adapter.
     */
    public void FillCountryData(String[] strs) {
        List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();
        for (int i = 0; i < strs.length; i += 2) {
            Map<String, String> listItem = new HashMap<String, String>();
            listItem.put("cID", strs[i]);
            listItem.put("cName", strs[i + 1]);
            listItems.add(listItem);
        }
        SpinnerAdapter listItemAdapter = new SpinnerAdapter(ManagerAddDeliverer.this, listItems,
                R.layout.global_spinner_items, new String[]{"cID", "cName",}, new int[]{
                R.id.itemsTitle, R.id.itemsText});
        Spinner spinner = (Spinner) findViewById(R.id.CountrySP);
        spinner.setAdapter(listItemAdapter);
    }

    /**
     * Called on each worker right after Looper.prepare. If the activity is already destroyed, the
     * thread's Looper is quit at once so its later Looper.loop() returns instead of blocking;
     * otherwise the Looper is recorded for onDestroy to quit.
     */
    private void trackLooper() {
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Setting destroyed and quitting under the same lock that trackLooper uses means no worker
        // can register after this sweep and keep looping.
        synchronized (loopers) {
            destroyed = true;
            // Quitting makes each worker's Looper.loop() return and ends that thread; without
            // this, each worker would stay blocked in its loop after its request finished.
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent before the content view is set.
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // 绑定布局文件
        View rootView = inflater.inflate(R.layout.managerdeliverer_add_deliverer, null);
        // ButterKnife ： View注解
        ButterKnife.bind(this, rootView);

        // Must follow ButterKnife.bind, because initTopBar uses mTopBar and bind is what assigns
        // it from rootView.
        initTopBar();

        // The findViewById calls below find views only after the inflated root is set as the
        // content view.
        setContentView(rootView);
        LoginVerify loginVerify = new LoginVerify();
        // The manager login check on this activity runs before region data is loaded or any
        // request is started.
        loginVerify.ManagerLoginVerify(ManagerAddDeliverer.this);
        // Each region value lives in its own preference file named after its key; a missing value
        // becomes an empty string.
        SharedPreferences read = getSharedPreferences("ProvinceID", MODE_PRIVATE);
        ProvinceID = read.getString("ProvinceID", "");
        read = getSharedPreferences("ProvinceName", MODE_PRIVATE);
        ProvinceName = read.getString("ProvinceName", "");
        read = getSharedPreferences("CityID", MODE_PRIVATE);
        CityID = read.getString("CityID", "");
        read = getSharedPreferences("CityName", MODE_PRIVATE);
        CityName = read.getString("CityName", "");
        read = getSharedPreferences("TownID", MODE_PRIVATE);
        TownID = read.getString("TownID", "");
        read = getSharedPreferences("TownName", MODE_PRIVATE);
        TownName = read.getString("TownName", "");
        read = getSharedPreferences("CountyID", MODE_PRIVATE);
        CountyID = read.getString("CountyID", "");
        read = getSharedPreferences("CountyName", MODE_PRIVATE);
        CountyName = read.getString("CountyName", "");

        TextView tv = (TextView) findViewById(R.id.AddressTV);
        // For province A, city B, town C and county D this shows ABC(D); with nothing stored it
        // shows only ().
        tv.setText(ProvinceName + CityName + TownName + "(" + CountyName + ")");

        DelivererNameET = (EditText) findViewById(R.id.DelivererNameET);
        PasswordET = (EditText) findViewById(R.id.PasswordET);
        QuestionET = (EditText) findViewById(R.id.QuestionET);
        AnswerET = (EditText) findViewById(R.id.AnswerET);

        // 下面就先检测网络状态，有网就直接执行操作，没有网就Toast一句话：网络无法连接！
        final GetNetState getNetState = new GetNetState();
        // The country list is fetched only when the connectivity check passes; otherwise a toast
        // is shown and the spinner keeps no rows.
        if (getNetState.IsConnected(ManagerAddDeliverer.this)) {
            thread = new Thread(new Runnable() {
                public void run() {
                    // 1.写looper，死循环标志。
                    Looper.prepare();
                    // Registration comes before the network call, so onDestroy can end this thread
                    // even while the fetch is still pending.
                    trackLooper();
                    DataReturn dataReturn = new DataReturn();
                    // The path ends with the county ID, e.g. CountyID 12 gives
                    // SelectCountryByCountyID/12; an empty CountyID sends nothing after the slash.
                    String[] str = dataReturn.ReturnData("SelectCountryByCountyID/" + CountyID);
                    // A null result sends no message, so the spinner is never filled; the worker
                    // then waits in its loop until onDestroy quits it.
                    if (str == null) {
                    } else {
                        // obtainMessage returns a Message already targeted at cHandler; the array
                        // travels in obj and is read back on the main thread.
                        Message msg = cHandler.obtainMessage();
                        msg.obj = str;
                        cHandler.sendMessage(msg);
                    }
                    // 2.最后写一个执行死循环
                    Looper.loop();
                }
            });
            // The thread runs until its Looper is quit, not just until the fetch returns.
            thread.start();
        } else {
            Toast.makeText(ManagerAddDeliverer.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // These two views hold the current spinner selection; the country button reads the ID and
        // name from them, not from the spinner.
        final TextView CountryIDtv = (TextView) findViewById(R.id.CountryIDTV);
        final TextView CountryNametv = (TextView) findViewById(R.id.CountryNameTV);
        final Spinner countrySpinner = (Spinner) findViewById(R.id.CountrySP);
        //监听Spinner的点击事件
        countrySpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // view为控件，position为点击项的位置，从0开始
                        // id为点击项的id
                        // 获取点击项的值
                        Map<String, String> listitem = (Map<String, String>) countrySpinner
                                .getItemAtPosition(position);
                        // Keys match those that FillCountryData writes for each row; both values
                        // are copied into the selection views for the country button.
                        String cID = listitem.get("cID").toString();
                        CountryIDtv.setText(cID);
                        String cName = listitem.get("cName").toString();
                        CountryNametv.setText(cName);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // 保存按钮
        final Button AddTownButton = (Button) findViewById(R.id.AddTownButton);
        // Town-level save: the request carries the credentials plus province, city and town, but
        // no county or country.
        AddTownButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 获取输入的信息
                final String DelivererName = DelivererNameET.getText().toString().trim();
                final String Password = PasswordET.getText().toString().trim();
                final String Question = QuestionET.getText().toString().trim();
                final String Answer = AnswerET.getText().toString().trim();
                // Fields are trimmed first, so input made only of spaces counts as empty and
                // nothing is sent.
                if (DelivererName.equals("") || Password.equals("") || Question.equals("") || Answer.equals("")) {
                    Toast.makeText(ManagerAddDeliverer.this, "请您输入完整的信息!", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // 下面就先检测网络状态，有网就直接执行操作，没有网就Toast一句话：网络无法连接！
                    if (getNetState.IsConnected(ManagerAddDeliverer.this)) {
                        // The request runs on a new worker; its Looper is prepared first because
                        // the toasts below are created on this worker thread.
                        thread = new Thread(new Runnable() {
                            public void run() {
                                // 1.写looper，死循环标志。
                                Looper.prepare();
                                trackLooper();
                                // The manager name is read again on every submit, and the server
                                // access check must pass before anything about the deliverer is
                                // sent.
                                SharedPreferences read = getSharedPreferences("ManagerName",
                                        MODE_PRIVATE);
                                String ManagerName = read.getString("ManagerName", "");
                                ManagerAccess managerAccess = new ManagerAccess();
                                if (managerAccess.ManagerAccessByName(ManagerName)) {
                                    DataSubmit dataSubmit = new DataSubmit();
                                    // Only the encoded deliverer name is sent; the server replies
                                    // OK when the name is already taken and NO when it is free,
                                    // and any other reply ends the work with no toast and no
                                    // submit.
                                    String Exist = dataSubmit.SubmitData("DelivererExist/" + Uri.encode(DelivererName));
                                    if (Exist.equals("OK")) {
                                        Toast.makeText(ManagerAddDeliverer.this, "很抱歉，用户名重复了！",
                                                Toast.LENGTH_SHORT).show();
                                    } else if (Exist.equals("NO")) {

                                        // Views are changed on the main thread, so the change is
                                        // posted; disabling the button before the submit keeps
                                        // repeated taps from sending the same account again.
                                        AddTownButton.post(new Runnable() {
                                            public void run() {
                                                AddTownButton.setClickable(false);
                                            }
                                        });
                                        // Ten slash-ended segments follow the command, in this
                                        // order: encoded name, password, question and answer, then
                                        // province ID and name, city ID and name, town ID and
                                        // name, with the region values inserted as stored.
                                        String submit = dataSubmit
                                                .SubmitData("ManagerAddDelivererIsTown/" + Uri.encode(DelivererName) + "/"
                                                        + Uri.encode(Password) + "/" + Uri.encode(Question) + "/" + Uri.encode(Answer) + "/" + ProvinceID
                                                        + "/" + ProvinceName + "/" + CityID + "/" + CityName + "/"
                                                        + TownID + "/" + TownName + "/");
                                        // On OK the button stays disabled and ManagerDelivererInfo
                                        // is started; this screen itself is not finished.
                                        if ("OK".equals(submit)) {
                                            Toast.makeText(ManagerAddDeliverer.this, "恭喜您，添加城区运送员成功！",
                                                    Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(ManagerAddDeliverer.this,
                                                    ManagerDelivererInfo.class);
                                            startActivity(intent);
                                        } else if ("NO".equals(submit)) {
                                            Toast.makeText(ManagerAddDeliverer.this, "很抱歉，添加城区运送员失败了！",
                                                    Toast.LENGTH_SHORT).show();

                                        }
                                        // Any reply other than OK, including unexpected text,
                                        // makes the button clickable again so the manager can
                                        // retry.
                                        if (!"OK".equals(submit)) {
                                            AddTownButton.post(new Runnable() {
                                                public void run() {
                                                    AddTownButton.setClickable(true);
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    // Reached when the stored manager name fails the access check;
                                    // nothing about the deliverer is sent.
                                    Toast.makeText(ManagerAddDeliverer.this, "用户名已失效！",
                                            Toast.LENGTH_SHORT).show();
                                }

                                // 2.最后写一个执行死循环
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(ManagerAddDeliverer.this, "网络无法连接！", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });

        // 保存按钮
        final Button AddKeeperButton = (Button) findViewById(R.id.AddKeeperButton);
        // Keeper-level save: same flow as the town button, with county ID and name added to the
        // path.
        AddKeeperButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 获取输入的信息
                final String DelivererName = DelivererNameET.getText().toString().trim();
                final String Password = PasswordET.getText().toString().trim();
                final String Question = QuestionET.getText().toString().trim();
                final String Answer = AnswerET.getText().toString().trim();
                if (DelivererName.equals("") || Password.equals("") || Question.equals("") || Answer.equals("")) {
                    Toast.makeText(ManagerAddDeliverer.this, "请您输入完整的信息!", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // 下面就先检测网络状态，有网就直接执行操作，没有网就Toast一句话：网络无法连接！
                    if (getNetState.IsConnected(ManagerAddDeliverer.this)) {
                        thread = new Thread(new Runnable() {
                            public void run() {
                                // 1.写looper，死循环标志。
                                Looper.prepare();
                                trackLooper();
                                SharedPreferences read = getSharedPreferences("ManagerName",
                                        MODE_PRIVATE);
                                String ManagerName = read.getString("ManagerName", "");
                                ManagerAccess managerAccess = new ManagerAccess();
                                // The same access check, name-exists query and button disabling as
                                // the town flow guard this submit.
                                if (managerAccess.ManagerAccessByName(ManagerName)) {
                                    DataSubmit dataSubmit = new DataSubmit();
                                    String Exist = dataSubmit.SubmitData("DelivererExist/" + Uri.encode(DelivererName));
                                    if (Exist.equals("OK")) {
                                        Toast.makeText(ManagerAddDeliverer.this, "很抱歉，用户名重复了！",
                                                Toast.LENGTH_SHORT).show();
                                    } else if (Exist.equals("NO")) {

                                        AddKeeperButton.post(new Runnable() {
                                            public void run() {
                                                AddKeeperButton.setClickable(false);
                                            }
                                        });
                                        // Adds county ID and name after the town segments, giving
                                        // twelve slash-ended segments after the command.
                                        String submit = dataSubmit
                                                .SubmitData("ManagerAddDelivererIsKeeper/" + Uri.encode(DelivererName) + "/"
                                                        + Uri.encode(Password) + "/" + Uri.encode(Question) + "/" + Uri.encode(Answer) + "/" + ProvinceID
                                                        + "/" + ProvinceName + "/" + CityID + "/" + CityName + "/"
                                                        + TownID + "/" + TownName + "/" + CountyID + "/"
                                                        + CountyName + "/");
                                        // Same outcome handling as the town button: OK leaves the
                                        // button disabled and opens ManagerDelivererInfo, and any
                                        // other reply re-enables it.
                                        if (submit.equals("OK")) {
                                            Toast.makeText(ManagerAddDeliverer.this, "恭喜您，添加城区保管员成功！",
                                                    Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(ManagerAddDeliverer.this,
                                                    ManagerDelivererInfo.class);
                                            startActivity(intent);
                                        } else if (submit.equals("NO")) {
                                            Toast.makeText(ManagerAddDeliverer.this, "很抱歉，添加城区保管员失败了！",
                                                    Toast.LENGTH_SHORT).show();

                                        }
                                        if (!"OK".equals(submit)) {
                                            AddKeeperButton.post(new Runnable() {
                                                public void run() {
                                                    AddKeeperButton.setClickable(true);
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    Toast.makeText(ManagerAddDeliverer.this, "用户名已失效！",
                                            Toast.LENGTH_SHORT).show();
                                }

                                // 2.最后写一个执行死循环
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(ManagerAddDeliverer.this, "网络无法连接！", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });

        // 保存按钮
        final Button AddCountryButton = (Button) findViewById(R.id.AddCountryButton);
        // Country-level save: needs a spinner selection first, then the four fields, and adds
        // county and the selected country to the path.
        AddCountryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 获取输入的信息
                final String CountryID = CountryIDtv.getText().toString().trim();
                final String CountryName = CountryNametv.getText().toString().trim();
                // The selection check comes before the field check, so with no country chosen only
                // the selection toast appears, even when the fields are empty.
                if (CountryID.equals("") || CountryName.equals("")) {
                    Toast.makeText(ManagerAddDeliverer.this, "请您选择乡镇名称!", Toast.LENGTH_SHORT).show();
                } else {
                    final String DelivererName = DelivererNameET.getText().toString().trim();
                    final String Password = PasswordET.getText().toString().trim();
                    final String Question = QuestionET.getText().toString().trim();
                    final String Answer = AnswerET.getText().toString().trim();
                    if (DelivererName.equals("") || Password.equals("") || Question.equals("") || Answer.equals("")) {
                        Toast.makeText(ManagerAddDeliverer.this, "请您输入完整的信息!", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 下面就先检测网络状态，有网就直接执行操作，没有网就Toast一句话：网络无法连接！
                        if (getNetState.IsConnected(ManagerAddDeliverer.this)) {
                            // The selected country ID and name are captured as final strings at
                            // click time, so later spinner changes do not alter a request already
                            // running.
                            thread = new Thread(new Runnable() {
                                public void run() {
                                    // 1.写looper，死循环标志。
                                    Looper.prepare();
                                    trackLooper();
                                    SharedPreferences read = getSharedPreferences("ManagerName",
                                            MODE_PRIVATE);
                                    String ManagerName = read.getString("ManagerName", "");
                                    ManagerAccess managerAccess = new ManagerAccess();
                                    if (managerAccess.ManagerAccessByName(ManagerName)) {
                                        DataSubmit dataSubmit = new DataSubmit();
                                        String Exist = dataSubmit.SubmitData("DelivererExist/" + Uri.encode(DelivererName));
                                        if (Exist.equals("OK")) {
                                            Toast.makeText(ManagerAddDeliverer.this, "很抱歉，用户名重复了！",
                                                    Toast.LENGTH_SHORT).show();
                                        } else if (Exist.equals("NO")) {

                                            AddCountryButton.post(new Runnable() {
                                                public void run() {
                                                    AddCountryButton.setClickable(false);
                                                }
                                            });
                                            // Fourteen slash-ended segments follow the command:
                                            // the credentials, then province, city, town and
                                            // county, then the country ID and name taken from the
                                            // selection views.
                                            String submit = dataSubmit
                                                    .SubmitData("ManagerAddDelivererIsCountry/" + Uri.encode(DelivererName) + "/"
                                                            + Uri.encode(Password) + "/" + Uri.encode(Question) + "/" + Uri.encode(Answer) + "/" + ProvinceID
                                                            + "/" + ProvinceName + "/" + CityID + "/" + CityName + "/"
                                                            + TownID + "/" + TownName + "/" + CountyID + "/"
                                                            + CountyName + "/" + CountryID + "/" + CountryName + "/");
                                            if (submit.equals("OK")) {
                                                Toast.makeText(ManagerAddDeliverer.this, "恭喜您，添加乡镇运送员成功！",
                                                        Toast.LENGTH_LONG).show();
                                                Intent intent = new Intent(ManagerAddDeliverer.this,
                                                        ManagerDelivererInfo.class);
                                                startActivity(intent);
                                            } else if (submit.equals("NO")) {
                                                Toast.makeText(ManagerAddDeliverer.this, "很抱歉，添加乡镇运送员失败了！",
                                                        Toast.LENGTH_SHORT).show();

                                            }
                                            // As in the other two flows, only an OK reply leaves
                                            // the button disabled.
                                            if (!"OK".equals(submit)) {
                                                AddCountryButton.post(new Runnable() {
                                                    public void run() {
                                                        AddCountryButton.setClickable(true);
                                                    }
                                                });
                                            }
                                        }
                                    } else {
                                        Toast.makeText(ManagerAddDeliverer.this, "用户名已失效！",
                                                Toast.LENGTH_SHORT).show();
                                    }

                                    // 2.最后写一个执行死循环
                                    Looper.loop();
                                }
                            });
                            thread.start();
                        } else {
                            Toast.makeText(ManagerAddDeliverer.this, "网络无法连接！", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
            }
        });
    }
}
