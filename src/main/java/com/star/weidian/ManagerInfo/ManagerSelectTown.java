/*
 * Lists provinces fetched from the server and opens the town selection screen for the one the user
 * taps. onCreate sets the layout, runs the manager login check and starts a worker thread that
 * requests "SelectProvince". The worker posts the reply to mHandler, which fills the ListView
 * through FillData on the main thread. The click listener set in onCreate reads back the ID and
 * Name that FillData stored in each row. The options menu opens other manager screens, returns
 * home, or ends the process after confirmation.
 */
package com.star.weidian.ManagerInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.ListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.ManagerMember.ManagerDeleteInfo;
import com.star.weidian.ManagerPromoter.ManagerVerifyInfo;
import com.star.weidian.R;
import com.star.weidian.SuperCenter.SuperSelectTown;
import com.star.weidian.WeiDian;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerSelectTown extends Activity {

    //线程
    Thread thread;
    /**
     * Runs on the main thread. A null reply or an odd-length array throws inside FillData and
     * produces a failure toast instead of a list.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] m = (String[]) msg.obj;//取出返回的数据数组
                FillData(m);
            } catch (Exception ex) {
                Toast.makeText(ManagerSelectTown.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }

        }
    };

    //定义填充数据的方法
    public void FillData(String[] strList) {
        List<Map<String, Object>> list = new ArrayList<>();

        // The reply is flat ID and name pairs; for example, four elements give two rows.
        for (int i = 0; i < strList.length; i = i + 2) {
            Map<String, Object> map = new HashMap<>();
            map.put("ID", strList[i]);
            map.put("Name", strList[i + 1]);
            list.add(map);
        }
        //实例化ListView及其ListAdapter
        ListView mListView = findViewById(R.id.ProvinceListView);
        // A new adapter is built on each call, so a repeat call replaces the rows instead of
        // appending to them.
        ListAdapter mListAdapter = new ListAdapter(this, list, R.layout.global_list_items,
                new String[]{"ID", "Name"},
                new int[]{R.id.IDTV, R.id.NameTV});
        mListView.setAdapter(mListAdapter);

    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.managerinfo_select_town);
        //管理员登录验证
        new LoginVerify().ManagerLoginVerify(this);
        //获得省列表
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                //从网页返回数据
                DataReturn dr = new DataReturn();
                String url = "SelectProvince";
                String[] mm = dr.ReturnData(url);
                Message m = mHandler.obtainMessage();
                m.obj = mm;
                mHandler.sendMessage(m);
                // Quitting before loop lets Looper.loop return instead of blocking, so the thread
                // ends after posting its result.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        });
        thread.start();

        // The listener can be set after the thread starts, because mHandler runs on the main
        // thread only after onCreate returns.
        final ListView listView = findViewById(R.id.ProvinceListView);//获取布局文件中的listView对象
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Relies on the adapter returning the row maps built in FillData; before the data
                // arrives the list has no rows to tap.
                Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(i);
                String ID = map.get("ID").toString();
                String Name = map.get("Name").toString();

                //这个Intent是用于传递数据到下一步页面
                Intent intent = new Intent(ManagerSelectTown.this, SuperSelectTown.class);
                Bundle bundle = new Bundle();
                bundle.putString("ProvinceID", ID);
                bundle.putString("ProvinceName", Name);
                intent.putExtras(bundle);
                startActivity(intent);

                Toast.makeText(ManagerSelectTown.this, "您选择了" + ID + ":" + Name, Toast.LENGTH_SHORT).show();

            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater2 = new MenuInflater(this);
        inflater2.inflate(R.menu.admin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items 1 to 5 each open a manager screen directly; items 6 and 7 ask for confirmation
        // first.
        if (item.getItemId() == R.id.sub_item1) {
            Intent intent = new Intent(this, ManagerManagerCenter.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item2) {
            Intent intent = new Intent(this, ManagerManagerInfo.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item3) {
            Intent intent = new Intent(this, ManagerVerifyInfo.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item4) {
            Intent intent = new Intent(this, ManagerDeleteInfo.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item5) {
            Intent intent = new Intent(this, ManagerTotalInfo.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item6) {
            new android.app.AlertDialog.Builder(this).setTitle("返回首页")
                    .setMessage("确定要返回首页吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent2 = new Intent(getApplicationContext(), WeiDian.class);
                            startActivity(intent2);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } else if (item.getItemId() == R.id.sub_item7) {
            new android.app.AlertDialog.Builder(this).setTitle("退出系统")
                    .setMessage("真的要退出系统吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //此处是退出程序
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            System.exit(0);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
        return true;
    }
}
