/*
 * Lets the user pick a class, then a sort within that class, then a type within that sort, and
 * sends all three picks with the store's ID and name to AddKind. Each level is loaded by a worker
 * thread. The thread asks DataReturn for a flat string array and posts it to cHandler, sHandler or
 * tHandler. That handler builds the spinner adapter on the main thread. A pick at one level clears
 * the levels below it, empties their spinners and starts the fetch for the next level. The six
 * text views keep the current IDs and names for the button.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectTypeKind extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Holds only the most recently started fetch thread; each new fetch replaces the reference.
     */
    Thread thread;
    /**
     * The left logo button closes this screen; the right overflow button opens ReturnCenter on top
     * of it.
     */
    private void initTopBar() {

        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("选择类别类型");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectTypeKind.this,ReturnCenter.class);
                startActivity(intent);
            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated by hand so ButterKnife can bind mTopBar from the root before
        // initTopBar uses it and before setContentView attaches it.
        ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.ownercenter_select_type_kind, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        //验证是否登录
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(SelectTypeKind.this);

        // The starting intent must carry extras; otherwise getExtras returns null and the
        // getString calls throw. StoreID and StoreName are only passed through to AddKind.
        Bundle bundle = getIntent().getExtras();
        final String StoreID = bundle.getString("StoreID");
        final String StoreName = bundle.getString("StoreName");


        // These six text views are the selection state: the spinner listeners write IDs and names
        // into them, and the fetch threads and the button read them back.
        final TextView ClassesIDtv =(TextView)findViewById(R.id.ClassesIDTV);
        final TextView ClassesNametv =(TextView)findViewById(R.id.ClassesNameTV);
        final TextView SortIDtv =(TextView)findViewById(R.id.SortIDTV);
        final TextView SortNametv =(TextView)findViewById(R.id.SortNameTV);
        final TextView TypeIDtv =(TextView)findViewById(R.id.TypeIDTV);
        final TextView TypeNametv =(TextView)findViewById(R.id.TypeNameTV);


        GetNetState getNetState = new GetNetState();
        // With no connection nothing is fetched, so the classes spinner stays empty and no chain
        // of fetches starts.
        if(getNetState.IsConnected(SelectTypeKind.this)){

            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.prepare gives the worker thread a looper; quitting it before loop
                    // makes loop return at once, so the thread ends after sending one message.
                    Looper.prepare();
                    DataReturn data = new DataReturn();
                    String[] classes = data.ReturnData("SelectAllClasses");
                    // A null result sends nothing, and the spinner keeps whatever adapter it had.
                    if(classes != null){
                        // cHandler was created with the main thread's looper, so FillClassesData
                        // runs there and may touch views.
                        Message message1 = cHandler.obtainMessage();
                        message1.obj = classes;
                        cHandler.sendMessage(message1);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else
            Toast.makeText(SelectTypeKind.this,"网络无法连接！",Toast.LENGTH_SHORT).show();


        final Spinner cs = (Spinner) findViewById(R.id.ClassesSP);
        cs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressWarnings("unchecked")
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each row is a map built by FillClassesData with the keys cID and cName.
                Map<String,Object> map=(Map<String,Object>) cs.getItemAtPosition(i);
                ClassesIDtv.setText(map.get("cID").toString());
                ClassesNametv.setText(map.get("cName").toString());
                // Clearing the lower levels and giving their spinners empty adapters keeps a stale
                // sort or type from being sent with a new class; an empty adapter has no item to
                // select.
                SortIDtv.setText("");
                SortNametv.setText("");
                TypeIDtv.setText("");
                TypeNametv.setText("");
                FillSortData(new String[0]);
                FillTypeData(new String[0]);

                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn data = new DataReturn();
                        // The ID is read back from the text view set just above; for example class
                        // 3 gives the request SelectSortByClassesID/3.
                        String[] sorts = data.ReturnData("SelectSortByClassesID/"+ClassesIDtv.getText().toString());
                        if(sorts != null){
                            Message message2 = sHandler.obtainMessage();
                            message2.obj = sorts;
                            sHandler.sendMessage(message2);
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        final Spinner ss = (Spinner) findViewById(R.id.SortSP);
        ss.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressWarnings("unchecked")
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same steps one level down: a sort pick clears only the type and requests the
                // types for this sort ID, for example SelectTypeBySortID/12.
                Map<String,Object> map=(Map<String,Object>) ss.getItemAtPosition(i);
                SortIDtv.setText(map.get("sID").toString());
                SortNametv.setText(map.get("sName").toString());
                TypeIDtv.setText("");
                TypeNametv.setText("");
                FillTypeData(new String[0]);


                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn data = new DataReturn();
                        String[] types = data.ReturnData("SelectTypeBySortID/"+SortIDtv.getText().toString());
                        if(types != null){
                            Message message3 = tHandler.obtainMessage();
                            message3.obj = types;
                            tHandler.sendMessage(message3);
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        final Spinner ts = (Spinner) findViewById(R.id.TypeSP);
        ts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressWarnings("unchecked")
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The last level only records the pick; nothing further is fetched.
                Map<String, Object> map = (Map<String, Object>) ts.getItemAtPosition(i);
                TypeIDtv.setText(map.get("tID").toString());
                TypeNametv.setText(map.get("tName").toString());
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        Button SelectKindClassButton = (Button)findViewById(R.id.SelectKindClassButton);
        SelectKindClassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ClassesID = ClassesIDtv.getText().toString();
                String ClassesName = ClassesNametv.getText().toString();
                String SortID = SortIDtv.getText().toString();
                String SortName = SortNametv.getText().toString();
                String TypeID = TypeIDtv.getText().toString();
                String TypeName = TypeNametv.getText().toString();

                // All three IDs must be non-empty, and the names are sent as they are. For
                // example, class 3 and sort 12 with no type shows the toast and opens nothing.
                if(!(ClassesID.equals(""))&&!(SortID.equals(""))&&!(TypeID.equals(""))){

                    Intent AddKindintent = new Intent(SelectTypeKind.this,AddKind.class);
                    Bundle AddKindbundle=new Bundle();
                    AddKindbundle.putString("StoreID",StoreID);
                    AddKindbundle.putString("StoreName",StoreName);
                    AddKindbundle.putString("ClassesID",ClassesID);
                    AddKindbundle.putString("ClassesName",ClassesName);
                    AddKindbundle.putString("SortID",SortID);
                    AddKindbundle.putString("SortName",SortName);
                    AddKindbundle.putString("TypeID",TypeID);
                    AddKindbundle.putString("TypeName",TypeName);
                    AddKindintent.putExtras(AddKindbundle);
                    SelectTypeKind.this.startActivity(AddKindintent);
                }else
                    Toast.makeText(SelectTypeKind.this,"请您选择完整的信息!",Toast.LENGTH_SHORT).show();

            }
        });

    }
    /**
     * Runs on the main thread. A failed cast or a malformed array in FillClassesData is caught and
     * only logged, and the spinner keeps its previous adapter.
     */
    Handler cHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String[] data = (String[]) msg.obj;
                FillClassesData(data);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Same as cHandler for the sorts array; a null never arrives here because the worker skips
     * sending it.
     */
    Handler sHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String[] data = (String[]) msg.obj;
                FillSortData(data);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Same as cHandler, feeding the types spinner.
     */
    Handler tHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String[] data = (String[]) msg.obj;
                FillTypeData(data);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads the array as ID and name pairs: ["1","Food","2","Toys"] gives two rows. An odd length
     * makes data[i+1] throw on the last pair, and the calling handler catches that. With at least
     * one row the spinner selects position 0 and its listener fires, which starts the sort fetch
     * without a tap.
     */
    public void FillClassesData(String[] data){
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        for(int i=0;i<data.length;i=i+2){
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("cID",data[i]);
            map.put("cName",data[i+1]);
            list.add(map);
        }
        SpinnerAdapter adapter = new SpinnerAdapter(SelectTypeKind.this,list, R.layout.global_spinner_items,
                new String[]{"cID","cName"},
                new int[]{R.id.itemsTitle,R.id.itemsText});
        Spinner cs = (Spinner) findViewById(R.id.ClassesSP);
        cs.setAdapter(adapter);
    }

    /**
     * Same pairing with the keys sID and sName. The listener's call with new String[0] produces an
     * empty adapter, which clears the spinner.
     */
    public void FillSortData(String[] data){
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        for(int i=0;i<data.length;i=i+2){
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("sID",data[i]);
            map.put("sName",data[i+1]);
            list.add(map);
        }
        SpinnerAdapter adapter = new SpinnerAdapter(SelectTypeKind.this,list, R.layout.global_spinner_items,
                new String[]{"sID","sName"},
                new int[]{R.id.itemsTitle,R.id.itemsText});
        Spinner ss = (Spinner) findViewById(R.id.SortSP);
        ss.setAdapter(adapter);
    }

    /**
     * Same pairing with the keys tID and tName; the first row becomes selected and fills the type
     * text views.
     */
    public void FillTypeData(String[] data){
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        for(int i=0;i<data.length;i=i+2){
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("tID",data[i]);
            map.put("tName",data[i+1]);
            list.add(map);
        }
        SpinnerAdapter adapter = new SpinnerAdapter(SelectTypeKind.this,list, R.layout.global_spinner_items,
                new String[]{"tID","tName"},
                new int[]{R.id.itemsTitle,R.id.itemsText});
        Spinner ts = (Spinner) findViewById(R.id.TypeSP);
        ts.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    //响应菜单事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is handed to AppMenu and reported as handled.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(SelectTypeKind.this , item);
        return true;

    }
}
