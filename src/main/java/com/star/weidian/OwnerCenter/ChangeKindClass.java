/*
 * Lets the owner move one goods kind, named by the KindID and KindName extras, into a new class,
 * sort and type chosen through three chained spinners. Each spinner level is filled by a worker
 * thread. The worker fetches a flat ID/name array through DataReturn and posts it to a Handler
 * created on the main thread, whose Fill method turns the pairs into adapter rows. Picking a class
 * clears sort and type and fetches the sorts; picking a sort clears type and fetches the types.
 * The chosen IDs and names are kept in six TextViews, which the submit button reads back.
 * Submitting checks the login through MemberAccess, sends the three IDs with KindID through
 * DataSubmit and on "OK" opens ChangeKind.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeKindClass extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ownercenter_change_kind_class);

        //验证用户名
        new LoginVerify().MemberLoginVerify(ChangeKindClass.this);

        // The screen expects KindID and KindName extras; both are passed back to ChangeKind after
        // a successful change.
        final Bundle kindid = getIntent().getExtras();
        final String KindID = kindid.getString("KindID");
        final String KindName = kindid.getString("KindName");

        //新商品类别名称
        TextView TV1 = (TextView) findViewById(R.id.KindNameTV);
        TV1.setText(KindName);

        //设置新商品类别参数
        final TextView ClassesIDtv = (TextView) findViewById((R.id.ClassesIDTV));
        // These TextViews hold the current selection, and the submit button reads the three ID
        // views, so clearing a view is how a stale lower-level choice is withdrawn.
        final TextView ClassesNametv = (TextView) findViewById((R.id.ClassesNameTV));
        final TextView SortIDtv = (TextView) findViewById((R.id.SortIDTV));
        final TextView SortNametv = (TextView) findViewById((R.id.SortNameTV));
        final TextView TypeIDtv = (TextView) findViewById((R.id.TypeIDTV));
        final TextView TypeNametv = (TextView) findViewById((R.id.TypeNameTV));

        //填充大类数据
        //确认网络连接
        final GetNetState ns = new GetNetState();
        // Classes are fetched only once, at creation; without a connection the class spinner stays
        // empty, and so do the sort and type spinners that depend on it.
        if(ns.IsConnected(ChangeKindClass.this)){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Quitting the looper before loop() makes loop() return at once, so this
                    // worker ends right after posting its result.
                    Looper.prepare();
                    DataReturn DR = new DataReturn();
                    // The reply is expected as alternating ID and name, e.g.
                    // {"1","Food","2","Drink"}; a null reply posts nothing and leaves the spinner
                    // unfilled.
                    String[] ClassesReturn = DR.ReturnData("SelectClasses");
                    if(ClassesReturn != null){
                        // cHandler was created on the main thread, so FillClassesData runs there
                        // and may touch the views.
                        Message msg = cHandler.obtainMessage();
                        msg.obj = ClassesReturn;
                        cHandler.sendMessage(msg);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else {
            //Toast 显示网络状态
            Toast.makeText(ChangeKindClass.this, "很抱歉，您还没有打开网络连接！", Toast.LENGTH_SHORT).show();
        }

        //选择大类时联动加载分类数据
        final Spinner cs = (Spinner) findViewById(R.id.ClassesSP);
        cs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                // Rows are the maps built in FillClassesData, so cID and cName are present for
                // every selected row.
                Map<String, String> clMap = (Map<String, String>) cs.getItemAtPosition(position);
                ClassesIDtv.setText(clMap.get("cID").toString());
                ClassesNametv.setText(clMap.get("cName").toString());
                // Clearing sort and type and installing empty adapters before the fetch means a
                // submit made while sorts are loading fails the empty check instead of sending the
                // previous class's sort and type.
                SortIDtv.setText("");
                SortNametv.setText("");
                TypeIDtv.setText("");
                TypeNametv.setText("");
                FillSortData(new String[0]);
                FillTypeData(new String[0]);
                //填充分类数据
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn DR = new DataReturn();
                        // The class ID is read back from the TextView set above and appended to
                        // the path to request that class's sorts.
                        String[] cNameReturn = DR.ReturnData("SelectSortByClassesID/" + ClassesIDtv.getText().toString());
                        if (cNameReturn != null) {
                            Message msg = sHandler.obtainMessage();
                            msg.obj = cNameReturn;
                            sHandler.sendMessage(msg);
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        //选择分类时联动加载类型数据
        final Spinner ss = (Spinner) findViewById(R.id.SortSP);
        ss.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                Map<String, String> sMap = (Map<String, String>) ss.getItemAtPosition(position);
                SortIDtv.setText(sMap.get("sID").toString());
                SortNametv.setText(sMap.get("sName").toString());
                // Only the type is reset here, because the class choice still holds.
                TypeIDtv.setText("");
                TypeNametv.setText("");
                FillTypeData(new String[0]);
                //填充类型数据
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn DR = new DataReturn();
                        String[] sNameReturn = DR.ReturnData("SelectTypeBySortID/" + SortIDtv.getText().toString());
                        if (sNameReturn != null) {
                            Message msg = tHandler.obtainMessage();
                            msg.obj = sNameReturn;
                            tHandler.sendMessage(msg);
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        //选择类型
        final Spinner ts = (Spinner) findViewById(R.id.TypeSP);
        ts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                // Selecting a type only records it; nothing is fetched at this last level.
                Map<String, String> tMap = (Map<String, String>) ts.getItemAtPosition(position);
                TypeIDtv.setText(tMap.get("tID").toString());
                TypeNametv.setText(tMap.get("tName").toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        //更改商品类别按钮
        Button ChangeKindClass = (Button) findViewById(R.id.ChangeKindClassButton);
        ChangeKindClass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The IDs come from the TextViews rather than the spinners, so a level cleared by
                // a higher-level change reads as empty.
                final String ClassesID = ClassesIDtv.getText().toString();
                final String SortID = SortIDtv.getText().toString();
                final String TypeID = TypeIDtv.getText().toString();

                //获取用户名
                SharedPreferences sp = getSharedPreferences("MemberName", MODE_PRIVATE);
                // If the preference was never stored, an empty name is passed to MemberAccess.
                final String MemberName = sp.getString("MemberName", "");

                //判断空值
                if(ClassesID.equals("") || SortID.equals("") || TypeID.equals("")){
                    Toast.makeText(ChangeKindClass.this, "请您选择完整的信息!", Toast.LENGTH_SHORT).show();
                }else{
                    //确认网络连接
                    if(ns.IsConnected(ChangeKindClass.this)){
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The looper is prepared first so the Toasts below can be shown
                                // from this worker thread.
                                Looper.prepare();
                                //验证用户是否已登录
                                MemberAccess MA = new MemberAccess();
                                Boolean MemberAccessStatus = MA.MemberAccessByName(MemberName);
                                if(MemberAccessStatus){

                                    DataSubmit DS = new DataSubmit();
                                    // The path segments are the class, sort and type IDs, then the
                                    // kind ID, e.g. ProChangeKindType/3/12/40/7. Replies other
                                    // than OK or NO show nothing.
                                    String UpdatePSReturn = DS.SubmitData("ProChangeKindType/" + ClassesID + "/" + SortID + "/" + TypeID + "/" + KindID);
                                    //提交成功
                                    if(UpdatePSReturn.equals("OK")){
                                        //提示
                                        Toast.makeText(ChangeKindClass.this, "恭喜您，修改商品类别成功！", Toast.LENGTH_LONG).show();
                                        //进入管理页面
                                        Intent GotoChangeKind = new Intent(ChangeKindClass.this,ChangeKind.class);
                                        Bundle kindid = new Bundle();
                                        kindid.putString("KindID",KindID);
                                        kindid.putString("KindName",KindName);
                                        GotoChangeKind.putExtras(kindid);
                                        // The new ChangeKind screen gets the same KindID and
                                        // KindName this screen was opened with.
                                        startActivity(GotoChangeKind);
                                    }else if(UpdatePSReturn.equals("NO")){
                                        //提示
                                        Toast.makeText(ChangeKindClass.this, "很抱歉，修改商品类别失败了！", Toast.LENGTH_LONG).show();
                                    }
                                }else{
                                    //返回用户名失效信息
                                    Toast.makeText(ChangeKindClass.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                }
                                // After the work the looper is left running so its Toasts can
                                // display. It is registered for onDestroy to quit, or quit at once
                                // if the screen is already destroyed, under the same lock
                                // onDestroy holds.
                                synchronized (loopers) {
                                    if (destroyed) {
                                        Looper.myLooper().quit();
                                    } else {
                                        loopers.add(Looper.myLooper());
                                    }
                                }
                                // Blocks until the looper is quit, either by onDestroy or by the
                                // branch above.
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }else {
                        //Toast 显示网络状态
                        Toast.makeText(ChangeKindClass.this, "很抱歉，您还没有打开网络连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /*  创建Menu  */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    /**
     *创建上面菜单被选中的方法
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is handed to AppMenu and reported as handled by returning true.
        AppMenu AM = new AppMenu();
        AM.ShowMenu(ChangeKindClass.this,item);
        return true;
    }

    /*  定义填充大类内容的方法  */
    Thread thread;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once in onDestroy under the loopers lock; workers read it under the same lock, so none
     * registers a looper after the list has been cleared.
     */
    private boolean destroyed;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quits each registered worker looper so those threads return from loop() and end.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
    /**
     * Created as a field on the main thread, so its messages are handled there; an exception while
     * filling is caught and printed.
     */
    Handler cHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] ClassesReturn = (String[]) msg.obj;
                FillClassesData(ClassesReturn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
    };
    public void FillClassesData(String[] ClassesReturn) {
        List<Map<String, String>> listClasses = new ArrayList<Map<String, String>>();
        // Steps two at a time over ID/name pairs: {"1","Food","2","Drink"} yields rows
        // {cID=1,cName=Food} and {cID=2,cName=Drink}. An odd length throws at ii+1, and the
        // handler's catch absorbs it.
        for(int ii=0;ii<ClassesReturn.length;ii+=2){
            Map<String,String> maphospital = new HashMap<String,String>();
            maphospital.put("cID", ClassesReturn[ii]);
            maphospital.put("cName", ClassesReturn[ii+1]);
            listClasses.add(maphospital);
        }
        // The keys cID and cName map to the itemsTitle and itemsText views of each row.
        SpinnerAdapter mySpinneradapter = new SpinnerAdapter(
                this,
                listClasses,
                R.layout.global_spinner_items,
                new String[] {"cID","cName" },
                new int[] {R.id.itemsTitle,R.id.itemsText });
        Spinner Sp = (Spinner) findViewById(R.id.ClassesSP);
        // Replacing the adapter resets the class spinner; once it selects a row, the listener in
        // onCreate fetches that class's sorts.
        Sp.setAdapter(mySpinneradapter);
    }
    /*  定义填充分类内容的方法  */
    Handler sHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Same main-thread handling as cHandler, for the sort list.
            try {
                String[] sNameReturn = (String[]) msg.obj;
                FillSortData(sNameReturn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
    };
    /**
     * Also called with an empty array to clear the sort spinner; the loop then adds no rows.
     */
    public void FillSortData(String[] sNameReturn) {
        List<Map<String, String>> listSort = new ArrayList<Map<String, String>>();
        for(int jj=0;jj<sNameReturn.length;jj+=2){
            Map<String,String> mapvillage = new HashMap<String,String>();
            mapvillage.put("sID", sNameReturn[jj]);
            mapvillage.put("sName", sNameReturn[jj+1]);
            listSort.add(mapvillage);
        }
        SpinnerAdapter mySpinneradapter = new SpinnerAdapter(
                this,
                listSort,
                R.layout.global_spinner_items,
                new String[] {"sID","sName" },
                new int[] {R.id.itemsTitle,R.id.itemsText });
        Spinner Sp = (Spinner) findViewById(R.id.SortSP);
        Sp.setAdapter(mySpinneradapter);
    }
    /*  定义填充类型内容的方法  */
    Handler tHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] tNameReturn = (String[]) msg.obj;
                FillTypeData(tNameReturn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
    };
    /**
     * Same pairing as the other fill methods, with keys tID and tName; an empty array leaves the
     * type spinner without rows.
     */
    public void FillTypeData(String[] tNameReturn) {
        List<Map<String, String>> listType = new ArrayList<Map<String, String>>();
        for(int jj=0;jj<tNameReturn.length;jj+=2){
            Map<String,String> mapvillage = new HashMap<String,String>();
            mapvillage.put("tID", tNameReturn[jj]);
            mapvillage.put("tName", tNameReturn[jj+1]);
            listType.add(mapvillage);
        }
        SpinnerAdapter mySpinneradapter = new SpinnerAdapter(
                this,
                listType,
                R.layout.global_spinner_items,
                new String[] {"tID","tName" },
                new int[] {R.id.itemsTitle,R.id.itemsText });
        Spinner Sp = (Spinner) findViewById(R.id.TypeSP);
        Sp.setAdapter(mySpinneradapter);
    }

}
