/*
 * Shows the chosen town's name and a list of its partner stores, with the list fetched off the
 * main thread. onCreate binds the top bar, reads the town name and ID from two SharedPreferences
 * files and, if the network is up, starts a worker thread. That thread requests the stores for the
 * town ID and posts the resulting String array to AgentHandler. The handler runs on the main
 * thread and passes the array to AgentFillData, which turns each seven-string group into a row map
 * and sets a new adapter on the list. Tapping a row opens StoreCenter with that row's ID and name.
 */
package com.star.weidian.TownCenter;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.StoreListAdapter3;
import com.star.weidian.R;
import com.star.weidian.SearchCenter.SearchCenter;
import com.star.weidian.StoreCenter.StoreCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Town extends Activity{
    /**
     * ButterKnife.bind in onCreate fills this through Town_ViewBinding, and initTopBar reads it,
     * so the bind must come before initTopBar.
     */
    QMUITopBarLayout mTopBar;//自定义Topbar


    /**
     * Created while the activity is constructed on the main thread, so it is tied to the main
     * looper and handleMessage may touch views. Any exception, such as a failed cast or a short
     * array in AgentFillData, is printed and the list stays as it was.
     */
    Handler AgentHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String[] result = (String[]) msg.obj;
                AgentFillData(result);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    /**
     * 自定义Topbar
     */
    private void initTopBar() {
        // The logo button closes this screen, and the overflow button opens ReturnCenter.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("城市信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Town.this,ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Each AgentFillData call replaces this with a new adapter.
     */
    StoreListAdapter3 AgentAdapter;

    /**
     * Data is a flat array of store records of seven strings each: image, ID, name, two addresses,
     * other and town ID. With 14 strings the loop runs at i = 0 and i = 7 and yields two rows. A
     * length that is not a multiple of seven reads past the end and throws, and AgentHandler
     * catches that.
     */
    public void AgentFillData(String[] Data){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String,Object> map;
        for (int i=0; i<Data.length; i=i+7) {
            map = new HashMap<String, Object>();
            map.put("Image", Data[i]);
            map.put("ID", Data[i + 1]);
            map.put("Name", Data[i + 2]);
            map.put("SAddress", Data[i + 3]);
            map.put("RAddress", Data[i + 4]);
            map.put("Other", Data[i + 5]);
            map.put("TownID", Data[i + 6]);
            list.add(map);
        }
        ListView AgentLV = (ListView) findViewById(R.id.AgentStoreLV);
        // The key array and the view id array pair up by position, so the Nth key is shown in the
        // Nth view, and both must keep seven entries in matching order.
        AgentAdapter = new StoreListAdapter3(Town.this, list,
                R.layout.global_store_list_items3, new String[]{"Image","ID", "Name", "SAddress", "RAddress", "Other","TownID"},
                new int[]{R.id.PictureIV, R.id.IDTV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.OtherTV,R.id.PictureIV}, AgentLV);
        AgentLV.setAdapter(AgentAdapter);
    }

    /**
     * onCreate sets this before the worker thread starts, and the thread reads it to build the
     * request path.
     */
    private String TownID;//城市ID

    Thread AgentThread;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.towncenter_town, null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);
        /**
         * 跳转到搜索中心
         */
        Button SearchButton = (Button) findViewById(R.id.SearchButton);
        SearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Town.this,SearchCenter.class);
                startActivity(intent);
            }
        });
        /**
         * 获取城市名并填充
         */
        SharedPreferences preferences=getSharedPreferences("TownName", MODE_PRIVATE);
        // A missing value falls back to an empty string, so the title shows blank rather than
        // null.
        String TownName =preferences.getString("TownName","");
        TextView TownNameTV = (TextView)findViewById(R.id.TownNameTV);
        TownNameTV.setText(TownName);

        /**
         * 获取城市ID并填充合作商家
         */
        preferences=getSharedPreferences("TownID", MODE_PRIVATE);
        TownID =preferences.getString("TownID","");

        GetNetState getNetState = new GetNetState();
        boolean NetState = getNetState.IsConnected(Town.this);
        // Without a connection no thread starts, so the list stays empty and only a toast is
        // shown.
        if (NetState == true) {
            AgentThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker thread gets its own looper first. It is quit before loop(), so the
                    // thread ends after the request.
                    Looper.prepare();
                    try {
                        DataReturn DR = new DataReturn();
                        // For example, with TownID "12" the request path is
                        // GetAgentStoreByTownID/12.
                        String Address2 = "GetAgentStoreByTownID/" + TownID;
                        String[] Data2 = DR.ReturnData(Address2);
                        // A null result sends no message, so the list is left untouched.
                        if (Data2 != null) {
                            Message msg = AgentHandler.obtainMessage();
                            msg.obj = Data2;
                            AgentHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            AgentThread.start();
        } else {
            Toast.makeText(Town.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        /**
         * 跳到商店中心
         */
        final ListView AgentLV = (ListView) findViewById(R.id.AgentStoreLV);
        // The cast expects each list item to be one of the maps built in AgentFillData. Its ID and
        // Name values are passed to StoreCenter as StoreID and StoreName.
        AgentLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,long l) {
                Map<String,String> map = (Map<String,String>) AgentLV.getItemAtPosition(i);
                String StoreID = map.get("ID").toString();
                String StoreName = map.get("Name").toString();
                Intent intent = new Intent(Town.this, StoreCenter.class);
                Bundle bundle = new Bundle();
                bundle.putString("StoreID", StoreID);
                bundle.putString("StoreName", StoreName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu items come from R.menu.app_menu. Every selection is handed to AppMenu.ShowMenu and
        // reported as handled by returning true.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(Town.this, item);
        return true;
    }
}
