/*
 * Lists the departments of the class named in the starting intent and opens TypeList2 for the
 * tapped department. onCreate sets the layout, reads ClassName and, when the network is up, starts
 * a worker thread that fetches the list and posts the String[] to mHandler. The handler then calls
 * FillData on its looper thread to build ID/Name rows for the list. Unlike DepartmentList it has
 * no top bar, accepts 销售类 where that screen accepts 实物类, and passes the pick on as SortID and
 * SortName.
 */
package com.star.weidian.TownCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ListAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepartmentList2 extends Activity {
    /**
     * Worker started in onCreate; onStop interrupts and clears it, and it stays null when the
     * network was down.
     */
    Thread thread = null;
    /**
     * The handler is created during construction, so it runs on the main looper. msg.obj must be a
     * String[]; failures are printed and the list stays empty. A null array, a failed request, is
     * also told to the user.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 更新界面
            super.handleMessage(msg);
            try {
                String[] json = (String[]) msg.obj;
                FillData(json);
            } catch (Exception ex) {
                ex.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(DepartmentList2.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Pairs are read two at a time: six strings give i = 0, 2 and 4, so three rows. An odd length
     * or a null array throws here, the exception is caught in handleMessage, and the list gets no
     * adapter.
     */
    public void FillData(String[] json)
    {
        //将获取的数据赋值给list，生成以"ID","Name"为键、返回的查询数据为值的字典，该字典作为ListView控件的一个数据列表
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < json.length; i = i + 2) {
            Map<String, Object> map = new HashMap<>();
            map.put("ID", json[i]);
            map.put("Name", json[i + 1]);
            list.add(map);
        }

        //创建如下自定义ListAdapter适配器，并将其对应的Item上字符串值赋给它
        ListAdapter Adapter = new ListAdapter(this, list, R.layout.global_list_items, new String[]{"ID", "Name"}, new int[]{R.id.IDTV, R.id.NameTV});
        //创建Listview对象，并调用setAdapter方法，将自定义的适合其item的适配器传入该方法中
        ListView listView = (ListView) findViewById(R.id.DepartmentLV);
        listView.setAdapter(Adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.towncenter_department_list2);

        //获取上一活动传入的门类名称ClassName
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras with ClassName, or getExtras returns null and this line
        // throws.
        final String ClassName = bundle.getString("ClassName");

        // When offline only a toast is shown; the click listener is still set but the list has no
        // rows.
        if (new GetNetState().IsConnected(DepartmentList2.this))
        {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives the worker its own looper. It is quit before Looper.loop(), so the thread
                    // ends after the request.
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    String[] json = null;
                    // Only 销售类 and 服务类 trigger a request, to SelectDepartment/1 and /2; other
                    // names send nothing and the list stays empty silently.
                    if(ClassName.equals("销售类"))
                    {
                        json = dr.ReturnData("SelectDepartment/1");
                        Message message = mHandler.obtainMessage();
                        message.obj = json;
                        mHandler.sendMessage(message);
                    }
                    else if(ClassName.equals("服务类"))
                    {
                        json = dr.ReturnData("SelectDepartment/2");
                        Message message = mHandler.obtainMessage();
                        message.obj = json;
                        mHandler.sendMessage(message);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }

            });
            thread.start();
        }
        else
        {
            Toast toast = Toast.makeText(DepartmentList2.this, "网络无法连接！", Toast.LENGTH_SHORT);
            toast.show();
        }

        // Set immediately, though rows appear only once FillData has run on the UI thread.
        final ListView listView=(ListView)findViewById(R.id.DepartmentLV);
        //为listView绑定点击监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //当响应点击事件时调用该方法。参数position表示用户所点中的选项在集合中的位置
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                //获取position索引所代表的列表项数据（map集合），从该数据中获取字段名为ID和Name的值
                Map<String,String> map=(Map<String,String>)listView.getItemAtPosition(position);
                // The row map is the one FillData built, so its ID and Name keys hold the strings
                // of that pair.
                String ID = map.get("ID").toString();
                String Name = map.get("Name").toString();

                // The department is handed to TypeList2 as SortID and SortName, not as
                // DepartmentID and DepartmentName.
                Intent In =new Intent(DepartmentList2.this, TypeList2.class);
                //新建数据包对象，并在数据包中存入ListView元素的ID和Name内容
                Bundle bundle = new Bundle();
                bundle.putString("SortID", ID);
                bundle.putString("SortName", Name);
                //将bundle数据包传入Intent中
                In.putExtras(bundle);
                startActivity(In);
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

    @Override
    protected void onStop() {
        super.onStop();
        // Interrupting and nulling the field makes a repeated onStop a no-op; a reply already
        // posted to mHandler is still handled.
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
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = new MenuInflater(this);
        // Uses the shared app_menu resource, and returning true lets it be shown.
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All selections are routed to AppMenu.ShowMenu and always count as handled.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(DepartmentList2.this,item);
        return true;
    }
}
