/*
 * Lets a promoter pick a class, then a sort within it, then a type within that sort from three
 * cascading spinners, and forwards the store and the three chosen IDs and names to
 * PromoterAddKind. On start, a worker thread fetches all classes through DataReturn and posts the
 * array to cHandler. Choosing a class clears the lower levels and fetches its sorts for sHandler,
 * and choosing a sort fetches its types for tHandler. Each handler runs on the main thread and
 * rebuilds its spinner's adapter from a flat ID/name array. Six TextViews hold the current
 * selection, and the confirm button reads only them.
 */
package com.star.weidian.PromoterOwner;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoterSelectType extends Activity {
    /**
     * Assigned by PromoterSelectType_ViewBinding during ButterKnife.bind in onCreate; it is null
     * before that, so initTopBar can only run after binding.
     */
    QMUITopBarLayout mTopBar;
    /**
     * Holds only the most recently started worker; each new selection overwrites it, and earlier
     * threads run on to completion by themselves.
     */
    Thread thread;

    /**
     * The left logo closes this screen, while the right overflow icon opens ReturnPromoterCenter
     * and leaves this screen on the back stack because finish is not called there.
     */
    private void initTopBar() {
        // 添加左侧图标
        mTopBar.addLeftImageButton(					//mTopBar 父布局
                R.mipmap.weidianlogo,    			//设置背景
                0    								//按钮id
        ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //设置标题
        mTopBar.setTitle("选择类别类型");

        // 除以上的左侧图标按钮外，设置的所有按钮默认都排列在右侧
        // id 字段为设置按钮的id，用于事件的回调判断当前按钮是哪一个按钮，若需要添加多个按钮就需要定义多个id
        mTopBar.addRightImageButton(					//设置右边图标
                R.mipmap.icon_topbar_overflow,
                R.id.topbar_right_change_button
        ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PromoterSelectType.this,ReturnPromoterCenter.class);        //跳转到主页
                startActivity(intent);
            }
        });
    }

    /**
     * The handlers are created while the activity is constructed on the main thread, so this one
     * and the two below deliver to the main Looper and may touch views. msg.obj must be a String[]
     * of alternating ID and name; a wrong type or an odd length throws inside the try, is only
     * printed, and leaves the spinner as it was.
     */
    Handler cHandler = new Handler()    //接收后台线程返回的类别数据
    {
        @Override
        public void handleMessage(Message msg)   //处理接收到的消息Message
        {
            super.handleMessage(msg);      //执行父类的消息处理机制
            try{
                String []arrData = (String[])(msg.obj);
                FillClassesData(arrData);       //填充数据到类别Spinner中
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Same contract as cHandler, feeding the sort spinner with results from the fetch started by
     * the class listener.
     */
    Handler sHandler = new Handler()    //接收后台线程返回的种类数据
    {
        @Override
        public void handleMessage(Message msg)   //处理接收到的消息Message
        {
            super.handleMessage(msg);      //执行父类的消息处理机制
            try{
                String []arrData = (String[])(msg.obj);
                FillSortData(arrData);       //填充数据到种类Spinner中
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Same contract again, feeding the type spinner with results from the fetch started by the
     * sort listener.
     */
    Handler tHandler = new Handler()    //接收后台线程返回的类型数据
    {
        @Override
        public void handleMessage(Message msg)   //处理接收到的消息Message
        {
            super.handleMessage(msg);      //执行父类的消息处理机制
            try{
                String []arrData = (String[])(msg.obj);
                FillTypeData(arrData);       //填充数据到类型Spinner中
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**************************************************************
     * 将数据填充到类别里面
     * @param arrData
     **************************************************************/
    public void FillClassesData(String []arrData)
    {
        // Reads arrData as pairs, even indexes being IDs and odd ones names. For
        // {"3","Food","7","Toys"} the loop runs with i=0 and i=2 and builds
        // [{cID=3,cName=Food},{cID=7,cName=Toys}]; both keys are shown in the row through
        // itemsTitle and itemsText.
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        for (int i = 0; i < arrData.length;i+=2)
        {
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("cID",arrData[i]);
            map.put("cName",arrData[i+1]);
            list.add(map);
        }
        //列表的每一项显示Map中不同key的值，key与组件id一一对应
        SpinnerAdapter adapter = new SpinnerAdapter(this,list, R.layout.global_spinner_items, new String[]{"cID","cName"},new int[]{R.id.itemsTitle,R.id.itemsText});
        Spinner cs = (Spinner) findViewById(R.id.ClassesSP);
        // Setting a non-empty adapter makes the spinner select its first row, which runs the class
        // listener and so starts the sort fetch without a user tap.
        cs.setAdapter(adapter);
    }

    /**************************************************************
     * 将数据填充到种类里面
     * @param arrData
     **************************************************************/
    public void FillSortData(String []arrData)
    {
        // Same pairing with sID/sName keys. It is also called with new String[0], which builds an
        // empty list and blanks the spinner while the sorts of a newly chosen class are loading.
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        for (int i = 0; i < arrData.length;i+=2)
        {
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("sID",arrData[i]);
            map.put("sName",arrData[i+1]);
            list.add(map);
        }
        //列表的每一项显示Map中不同key的值，key与组件id一一对应
        SpinnerAdapter adapter = new SpinnerAdapter(this,list, R.layout.global_spinner_items, new String[]{"sID","sName"},new int[]{R.id.itemsTitle,R.id.itemsText});
        Spinner ss = (Spinner) findViewById(R.id.SortSP);
        ss.setAdapter(adapter);
    }

    /**************************************************************
     * 将数据填充到类型里面
     * @param arrData
     **************************************************************/
    public void FillTypeData(String []arrData)
    {
        // Pairs into tID/tName; these keys must match the ones the type listener reads back in
        // onItemSelected.
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        for (int i = 0; i < arrData.length;i+=2)
        {
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("tID",arrData[i]);
            map.put("tName",arrData[i+1]);
            list.add(map);
        }
        //列表的每一项显示Map中不同key的值，key与组件id一一对应
        SpinnerAdapter adapter = new SpinnerAdapter(this,list, R.layout.global_spinner_items, new String[]{"tID","tName"},new int[]{R.id.itemsTitle,R.id.itemsText});
        Spinner ts = (Spinner) findViewById(R.id.TypeSP);
        ts.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);        //实现沉浸式状态栏
        // Inflated with no parent so ButterKnife can bind against the tree before it becomes the
        // content view; binding has to come before initTopBar, which dereferences mTopBar.
        View root = LayoutInflater.from(this).inflate(R.layout.promoterowner_select_type, null);    //创建view
        ButterKnife.bind(this, root);                                                            //绑定ButterKnife
        initTopBar();                                                                        //初始化 topbar
        setContentView(root);                                                                    //显示view

        //验证登录
        new LoginVerify().PromoterLoginVerify(PromoterSelectType.this);                          //获取SharedPreferences验证登录

        //获取相关的数据
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras; without them getExtras returns null and this
        // line throws. StoreID and StoreName are not used here beyond being passed on to
        // PromoterAddKind.
        final String StoreID = bundle.getString("StoreID");
        final String StoreName = bundle.getString("StoreName");

        //获取的各个TextView控件
        final TextView ClassesIDtv= (TextView)this.findViewById(R.id.ClassesIDTV);
        // With ClassesIDtv above, these six views are the selection state: listeners write them
        // and the confirm button reads them, and an empty ID text means that level has no choice
        // yet.
        final TextView ClassesNametv= (TextView)this.findViewById(R.id.ClassesNameTV);
        final TextView SortIDtv= (TextView)this.findViewById(R.id.SortIDTV);
        final TextView SortNametv= (TextView)this.findViewById(R.id.SortNameTV);
        final TextView TypeIDtv= (TextView)this.findViewById(R.id.TypeIDTV);
        final TextView TypeNametv= (TextView)this.findViewById(R.id.TypeNameTV);

        //获取网络状态
        GetNetState gnt = new GetNetState();
        // Only the first class load is gated on connectivity; without a network a toast is shown
        // and the spinners stay empty.
        if(gnt.IsConnected(this))  //当前网络可用时，进行后续操作
        {
            //开启一个后台线程进行任务的完成
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives this worker its own Looper. It is quit before the loop at the end, so
                    // the thread ends once the result is posted.
                    Looper.prepare();
                    // 到后台查询所有的类别
                    DataReturn dr = new DataReturn();                           //创建一个DataReturn对象
                    // The request path is the bare query name. A null result posts nothing, so the
                    // class spinner simply stays empty.
                    String []arrData = dr.ReturnData("SelectAllClasses");    //返回查询到的类别数据
                    if(arrData!=null){                                                //返回的数据库结果集
                        //并将此结果集返回到 主线程
                        Message msg = cHandler.obtainMessage();
                        msg.obj = arrData;
                        cHandler.sendMessage(msg);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else
            Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();

        //Spinner类别的设置
        Spinner cs = (Spinner) findViewById(R.id.ClassesSP);
        // First cascade step: record the chosen class, blank every sort and type field and spinner
        // so no choice from the previous class remains, then fetch the sorts for this class in the
        // background.
        cs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // The item is the Map built in FillClassesData, so cID and cName are present.
                Map<String,Object> map =  (Map<String,Object>)cs.getItemAtPosition(position);  //获取在Spinner所显示项中被选中项
                ClassesIDtv.setText(map.get("cID").toString());                     //设置Classes显示ID的TextView ID值
                ClassesNametv.setText(map.get("cName").toString());                 //设置Classes显示类别名称的TextView 类别名称
                SortIDtv.setText("");
                SortNametv.setText("");
                TypeIDtv.setText("");
                TypeNametv.setText("");
                // Empty adapters go in before the fetch so old sorts and types vanish at once,
                // even when the request later returns null and posts nothing.
                FillSortData(new String[0]);
                FillTypeData(new String[0]);
                //开启一个后台线程进行任务的完成，修改种类的内容
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        // 根据选中的类别ID，到后台查询相应的种类
                        DataReturn dr = new DataReturn();                           //创建一个DataReturn对象
                        // The class ID is read from ClassesIDtv, which was set on the main thread
                        // just before this thread started; for class 3 the request becomes
                        // SelectSortByClassesID/3.
                        String []arrData = dr.ReturnData("SelectSortByClassesID/"+ClassesIDtv.getText().toString());    //返回查询到的种类数据
                        if(arrData!=null){                                                //返回的数据库结果集
                            //并将此结果集返回到 主线程
                            Message msg = sHandler.obtainMessage();
                            msg.obj = arrData;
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

        //Spinner种类的设置
        Spinner ss = (Spinner) findViewById(R.id.SortSP);
        // Second cascade step: record the chosen sort, blank only the type level, and fetch the
        // types for that sort ID, for example SelectTypeBySortID/7 for sort 7.
        ss.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Rows come from FillSortData, so sID and sName are present.
                Map<String,Object> map =  (Map<String,Object>)ss.getItemAtPosition(position);  //获取在Spinner所显示项中被选中项
                SortIDtv.setText(map.get("sID").toString());                     //设置Sort显示ID的TextView ID值
                SortNametv.setText(map.get("sName").toString());                 //设置Sort显示种类名称的TextView 种类名称
                TypeIDtv.setText("");
                TypeNametv.setText("");
                FillTypeData(new String[0]);
                //开启一个后台线程进行任务的完成，修改类型的内容
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        // 根据选中的种类ID，到后台查询相应的类型
                        DataReturn dr = new DataReturn();                           //创建一个DataReturn对象
                        // The sort ID text was written just above on the main thread before start,
                        // so the request uses the sort just chosen.
                        String []arrData = dr.ReturnData("SelectTypeBySortID/"+SortIDtv.getText().toString());    //返回查询到的类型数据
                        if(arrData!=null){                                                //返回的数据库结果集
                            //并将此结果集返回到 主线程
                            Message msg = tHandler.obtainMessage();
                            msg.obj = arrData;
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
        //Spinner类型的设置
        Spinner ts = (Spinner) findViewById(R.id.TypeSP);
        // Last level: choosing a type only records its ID and name, and nothing further is
        // fetched.
        ts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Map<String,Object> map =  (Map<String,Object>)ts.getItemAtPosition(position);  //获取在Spinner所显示项中被选中项
                TypeIDtv.setText(map.get("tID").toString());                     //设置Type显示ID的TextView ID值
                TypeNametv.setText(map.get("tName").toString());                 //设置Type显示类型名称的TextView 类型名称
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //获取选择的数据并跳转到下一个界面（为输入种类数据的界面）
        final Button SelectKindClassBtn = (Button)findViewById(R.id.SelectKindClassButton);
        // Works from the six TextViews rather than the spinners, so only what the listeners
        // recorded is sent on.
        SelectKindClassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ClassesID = ClassesIDtv.getText().toString();            //获取类别ID
                String ClassesName = ClassesNametv.getText().toString();        //获取类别名称
                String SortID = SortIDtv.getText().toString();                  //获取种类ID
                String SortName = SortNametv.getText().toString();              //获取种类名称
                String TypeID = TypeIDtv.getText().toString();                  //获取类型ID
                String TypeName = TypeNametv.getText().toString();              //获取类型名称

                if(!ClassesID.equals("")&&!SortID.equals("") && !TypeID.equals(""))   //当选择三个不为空，表示选择是完整的
                {
                    //传递StoreID,StoreName,ClassesID,ClassesName,SortID,SortName,TypeID,TypeName到下一个界面
                    Intent intent = new Intent(PromoterSelectType.this, PromoterAddKind.class);
                    // Carries the store pair received from the previous screen plus the three
                    // chosen ID/name pairs, each under its own key.
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreID",StoreID);                        //商店ID
                    bundle.putString("StoreName",StoreName);                    //商店名称
                    bundle.putString("ClassesID",ClassesID);                    //类别ID
                    bundle.putString("ClassesName",ClassesName);                //类别名称
                    bundle.putString("SortID",SortID);                            //种类ID
                    bundle.putString("SortName",SortName);                        //种类名称
                    bundle.putString("TypeID",TypeID);                            //类型ID
                    bundle.putString("TypeName",TypeName);                        //类型名称


                    intent.putExtras(bundle);                                                       //将传递的内容放入界面
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(PromoterSelectType.this,"请您选择完整的信息!",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    //创建标题上的菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu; returning true lets the menu be shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    //标题上菜单项按下后的处理，这里只添加菜单项，菜单项的功能由AppMenu类实现，方便管理
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item goes to AppMenu.ShowMenu and is reported handled by returning true, so no
        // item falls through to the default Activity handling.
        AppMenu am = new AppMenu();
        am.ShowMenu(this,item);
        return true;
    }
}
