/*
 * Moves a kind to a different class, sort and type, which the owner picks through three chained
 * spinners. When the screen opens, a worker fetches all classes and posts the flat ID/name array
 * to a main-thread Handler, which fills the class spinner. Choosing a class clears the sort and
 * type lists and fetches sorts, and choosing a sort clears the type list and fetches types, each
 * through its own worker and Handler. The chosen IDs are mirrored in TextViews, and the change
 * button submits them with the KindID once all three are set. The submit worker keeps a Looper for
 * its Toasts and registers it so onDestroy can quit it.
 */
package com.star.weidian.OwnerCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeKindType extends Activity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * The left logo button closes this screen and the right overflow button opens ReturnCenter;
     * this needs mTopBar bound first.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改类别类型");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ChangeKindType.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Holds only the latest worker; each spinner selection or submit replaces the reference.
     */
    Thread thread;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Only read or written while holding loopers, which also publishes the change to the worker
     * threads.
     */
    private boolean destroyed;

    /**
     * Called by the submit worker after Looper.prepare. If the screen is already destroyed, the
     * looper quits at once so the following loop returns. Otherwise it is registered for onDestroy
     * to quit.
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
     * Created as a field during construction on the main thread, so it handles messages on the
     * main looper, where the spinner may be touched. The try/catch also catches errors from
     * FillClassesData, such as an odd-length array, and leaves the spinner unchanged.
     */
    Handler cHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] classesIDs = (String[]) msg.obj;
                FillClassesData(classesIDs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads the array as ID/name pairs: {"1","Food","2","Drinks"} becomes two rows, cID 1 with
     * cName Food and cID 2 with cName Drinks. An empty array gives an empty spinner, and an odd
     * length throws ArrayIndexOutOfBoundsException at n + 1.
     */
    public void FillClassesData(String[] classesIDs) {
        List<Map<String, Object>> list = new ArrayList<>();
        String key1 = "cID";
        String key2 = "cName";
        for (int n = 0; n < classesIDs.length; n += 2) {
            Map<String, Object> listItem = new HashMap<>();
            listItem.put(key1, classesIDs[n]);
            listItem.put(key2, classesIDs[n + 1]);
            list.add(listItem);
        }
        // Each row shows its ID in itemsTitle and its name in itemsText. Every call installs a
        // fresh adapter, which replaces the previous list.
        SpinnerAdapter listItemAdapter = new SpinnerAdapter(ChangeKindType.this, list, R.layout.global_spinner_items, new String[]{key1, key2},
                new int[]{R.id.itemsTitle, R.id.itemsText});
        Spinner spinner = (Spinner) findViewById(R.id.ClassesSP);
        spinner.setAdapter(listItemAdapter);
    }

    /**
     * Same as cHandler, but it receives the sort rows posted by the worker that starts when a
     * class is chosen.
     */
    Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] sortIDs = (String[]) msg.obj;
                FillSortData(sortIDs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same pairing as FillClassesData, with the keys sID and sName. It is called with an empty
     * array to clear the sort spinner when the class changes.
     */
    public void FillSortData(String[] sortIDs) {
        List<Map<String, Object>> list = new ArrayList<>();
        String key1 = "sID";
        String key2 = "sName";
        for (int n = 0; n < sortIDs.length; n += 2) {
            Map<String, Object> listItem = new HashMap<>();
            listItem.put(key1, sortIDs[n]);
            listItem.put(key2, sortIDs[n + 1]);
            list.add(listItem);
        }
        SpinnerAdapter listItemAdapter = new SpinnerAdapter(ChangeKindType.this, list, R.layout.global_spinner_items, new String[]{key1, key2},
                new int[]{R.id.itemsTitle, R.id.itemsText});
        Spinner spinner = (Spinner) findViewById(R.id.SortSP);
        spinner.setAdapter(listItemAdapter);
    }

    /**
     * Delivers the type rows to FillTypeData on the main thread, with the same error handling as
     * the other two handlers.
     */
    @SuppressLint("HandlerLeak")
    Handler tHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] typeIDs = (String[]) msg.obj;
                FillTypeData(typeIDs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same pairing, with the keys tID and tName. The empty-array call clears the type spinner
     * whenever the class or the sort changes.
     */
    public void FillTypeData(String[] typeIDs) {
        List<Map<String, Object>> list = new ArrayList<>();
        String key1 = "tID";
        String key2 = "tName";
        for (int n = 0; n < typeIDs.length; n += 2) {
            Map<String, Object> listItem = new HashMap<>();
            listItem.put(key1, typeIDs[n]);
            listItem.put(key2, typeIDs[n + 1]);
            list.add(listItem);
        }
        SpinnerAdapter listItemAdapter = new SpinnerAdapter(ChangeKindType.this, list, R.layout.global_spinner_items, new String[]{key1, key2},
                new int[]{R.id.itemsTitle, R.id.itemsText});
        Spinner spinner = (Spinner) findViewById(R.id.TypeSP);
        spinner.setAdapter(listItemAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).
                inflate(R.layout.ownercenter_change_kind_type,null);
        // Binding must happen on the inflated view before initTopBar touches mTopBar.
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);

        new LoginVerify().MemberLoginVerify(this);

        // KindID is used only in the submit command. KindName is shown here and passed back to
        // ChangeKind after a change.
        Bundle bundle = this.getIntent().getExtras();
        final String KindID =bundle.getString("KindID");

        final String KindName =bundle.getString("KindName");
        final TextView KindNametv= (TextView) findViewById(R.id.KindNameTV);
        KindNametv.setText(KindName);

        final TextView ClassesIDtv =findViewById(R.id.ClassesIDTV);
        final TextView ClassesNametv =findViewById(R.id.ClassesNameTV);
        final TextView SortIDtv =findViewById(R.id.SortIDTV);
        final TextView SortNametv =findViewById(R.id.SortNameTV);
        final TextView TypeIDtv =findViewById(R.id.TypeIDTV);
        final TextView TypeNametv =findViewById(R.id.TypeNameTV);

        // Connectivity is checked here for the first load and again in the submit button; the
        // spinner fetches start without a check.
        final GetNetState ns=new GetNetState();
        if (ns.IsConnected(ChangeKindType.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn classesIDs = new DataReturn();
                    String query = "SelectAllClasses";
                    String[] Datas = classesIDs.ReturnData(query);
                    // A null result posts nothing, so the class spinner stays empty.
                    if (Datas != null) {
                        Message msg = cHandler.obtainMessage();
                        msg.obj = Datas;
                        cHandler.sendMessage(msg);
                    }
                    // The looper is quit before loop is entered, so Looper.loop returns at once
                    // and the thread ends right after posting.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();

        }
        else {
            Toast.makeText(ChangeKindType.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }



        // Selecting a class clears the sort and type choices, in both the TextViews and the
        // spinners, before fetching that class's sorts, so the old lower levels are gone before
        // the new list arrives.
        final Spinner cs=findViewById(R.id.ClassesSP);
        cs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> ClassesName = (Map<String, Object>) cs.getItemAtPosition(position);
                ClassesIDtv.setText(ClassesName.get("cID").toString());
                ClassesNametv.setText(ClassesName.get("cName").toString());
                SortIDtv.setText("");
                SortNametv.setText("");
                TypeIDtv.setText("");
                TypeNametv.setText("");
                // Once fetched rows are set as an adapter, the spinner selects its first row,
                // which fires the next listener and carries the cascade down to the types.
                FillSortData(new String[0]);
                FillTypeData(new String[0]);
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn sortIDs = new DataReturn();
                        // The query is built from the ID just written to ClassesIDtv; for class 3
                        // it is SelectSortByClassesID/3.
                        String query = "SelectSortByClassesID/" + ClassesIDtv.getText().toString();
                        String[] Datas = sortIDs.ReturnData(query);
                        if (Datas != null) {
                            Message msg = sHandler.obtainMessage();
                            msg.obj = Datas;
                            sHandler.sendMessage(msg);
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

        final Spinner ss=findViewById(R.id.SortSP);
        ss.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a sort records it, clears only the type level and then fetches that
                // sort's types.
                Map<String,Object> SortName=(Map<String, Object>)ss.getItemAtPosition(position);
                SortIDtv.setText(SortName.get("sID").toString());
                SortNametv.setText(SortName.get("sName").toString());
                TypeIDtv.setText("");
                TypeNametv.setText("");
                FillTypeData(new String[0]);
                thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn typeIDs=new DataReturn();
                        // For sort 12 the query is SelectTypeBySortID/12.
                        String query="SelectTypeBySortID/"+SortIDtv.getText().toString();
                        String[] Datas=typeIDs.ReturnData(query);
                        if (Datas!=null) {
                            Message msg=tHandler.obtainMessage();
                            msg.obj=Datas;
                            tHandler.sendMessage(msg);
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final Spinner ts=findViewById(R.id.TypeSP);
        ts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a type only records it; nothing further is fetched.
                Map<String,Object> TypeName=(Map<String, Object>)ts.getItemAtPosition(position);
                TypeIDtv.setText(TypeName.get("tID").toString());
                TypeNametv.setText(TypeName.get("tName").toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Button ChangeKindClass = findViewById(R.id.ChangeKindClassButton);
        ChangeKindClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String ClassesID = ClassesIDtv.getText().toString();
                final String SortID = SortIDtv.getText().toString();
                final String TypeID = TypeIDtv.getText().toString();
                SharedPreferences sharedPreferences=getSharedPreferences("MemberName", MODE_PRIVATE);
                final String MemberName=sharedPreferences.getString("MemberName","");
                // All three IDs must be non-empty. Because a class or sort change blanks the lower
                // levels, the button is refused until the cascade has filled them again.
                if (!ClassesID.equals("") && !SortID.equals("") && !TypeID.equals("")) {
                    if (ns.IsConnected(ChangeKindType.this)) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                MemberAccess memberAccess = new MemberAccess();
                                if (memberAccess.MemberAccessByName(MemberName)) {
                                    // With class 3, sort 12, type 40 and KindID 7, the command is
                                    // ProChangeKindType/3/12/40/7.
                                    String SubTitles = "ProChangeKindType" + "/" + ClassesID + "/" + SortID + "/" + TypeID + "/" + KindID;
                                    DataSubmit BusinessSubmit = new DataSubmit();
                                    BusinessSubmit.SubmitData(SubTitles);
                                    Toast.makeText(ChangeKindType.this, "恭喜您，修改商品类别成功！", Toast.LENGTH_LONG).show();
                                    // Returns to ChangeKind with the KindID and KindName this
                                    // screen received.
                                    Intent intent = new Intent(ChangeKindType.this, ChangeKind.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("KindID", KindID);
                                    bundle.putString("KindName", KindName);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(ChangeKindType.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                }
                                // Registered after the Toast is queued and before the loop, so
                                // onDestroy can quit this looper and end the thread. If the screen
                                // is already gone, the looper quits here and loop returns at once.
                                keepLooper();
                                Looper.loop();
                            }
                        });
                        thread.start();

                    } else {
                        Toast.makeText(ChangeKindType.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(ChangeKindType.this,"请您选择完整的信息!",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //建立菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the options menu from app_menu; returning true shows it.
        MenuInflater inflater=new MenuInflater(ChangeKindType.this);
        inflater.inflate(R.menu.app_menu,menu);
        return true;
    }
    //显示菜单
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu and reported as handled.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(ChangeKindType.this,item);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets destroyed and quits every registered submit worker's looper under the same lock
        // that keepLooper takes.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
}
