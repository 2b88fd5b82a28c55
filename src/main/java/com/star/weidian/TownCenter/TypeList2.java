/*
 * Shows the types under one sort and opens the kinds screen for a tapped type. onCreate reads
 * SortID and SortName from the launching intent and TownID from preferences, then fetches the
 * sort's types on a worker thread. The worker posts the flat reply to mHandler on the main thread,
 * which pairs it into rows for a TypeListAdapter2 that loads a per-type kind count for the town. A
 * tapped row sends the sort and type to KindInType, and onStop interrupts a fetch thread that is
 * still referenced.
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
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeList2 extends Activity
{
   /**
    * Assigned by ButterKnife.bind through TypeList2_ViewBinding and null before that call.
    */
   QMUITopBarLayout mTopBar;
   TypeListAdapter2 Adapter;
   /**
    * Worker started in onCreate. It remains null without a network connection and is cleared in
    * onStop.
    */
   Thread thread;
   Handler mHandler;

   /**
    * Depends on mTopBar being bound already. The logo button finishes this screen; the overflow
    * button starts ReturnCenter without finishing it.
    */
   private void initTopBar()
   {
      mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            finish();
         }
      });
      mTopBar.setTitle("类别类型");
      mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            Intent intent = new Intent(TypeList2.this, ReturnCenter.class);
            startActivity(intent);
         }
      });
   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      QMUIStatusBarHelper.translucent(this);    // 沉浸式状态栏

      View view = LayoutInflater.from(this).inflate(R.layout.towncenter_type_list2, null);
      // Has to precede initTopBar; otherwise mTopBar is null when the buttons are added.
      ButterKnife.bind(this, view);
      initTopBar();

      setContentView(view);

      // With no extras on the intent getExtras() gives null, so the caller must supply SortID and
      // SortName or the next line throws.
      final Bundle bundle = this.getIntent().getExtras();
      final String SortID = bundle.getString("SortID");
      final String SortName = bundle.getString("SortName");

      TextView SortNameTV = (TextView) findViewById(R.id.SortNameTV);
      SortNameTV.setText(SortName);

      SharedPreferences settings13 = getSharedPreferences("TownID", MODE_PRIVATE);
      // An empty string stands in when nothing is stored. Every kind-count request made by the
      // adapter carries it.
      final String TownID = settings13.getString("TownID", "");

      // Built on the main thread, so its messages are handled where views may be changed. The
      // reply alternates ID and Name: {"2","Meat","5","Rice"} gives the rows 2/Meat and 5/Rice.
      mHandler = new Handler()
      {
         public void handleMessage(Message msg)
         {
            super.handleMessage(msg);

            try
            {
               String obj[] = (String[]) msg.obj;

               List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
               // Advances two entries per row. With an odd length obj[i + 1] is out of range, and
               // the catch leaves the ListView empty.
               for (int i = 0; i < obj.length; i += 2)
               {
                  Map<String, Object> map = new HashMap<String, Object>();
                  map.put("ID", obj[i]);
                  map.put("Name", obj[i + 1]);
                  list.add(map);
               }

               // "ID" appears twice in from. Its third use maps to CountTV, which TypeListAdapter2
               // fills with a kind count requested per ID.
               Adapter = new TypeListAdapter2(TypeList2.this,
                                             list,
                                             R.layout.towncenter_type_list_items2,
                                             new String[]{"ID", "Name", "ID"},
                                             new int[]{R.id.IDTV, R.id.NameTV, R.id.CountTV},
                                             TownID);

               ListView listView13 = (ListView) findViewById(R.id.TypeLV);
               listView13.setAdapter(Adapter);
            }
            catch (Exception e)
            {
               e.printStackTrace();
               // A null reply is a failed request. An empty one [""] is a sort with no types.
               if (msg.obj == null)
               {
                  Toast.makeText(TypeList2.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
               }
            }
         }
      };

      // 检查手机网络连接
      GetNetState getNetState = new GetNetState();
      boolean netstate = getNetState.IsConnected(TypeList2.this);
      if (netstate)
      {
         // 获取分类下的类型数据
         thread = new Thread(new Runnable()
         {
            @Override
            public void run()
            {
               Looper.prepare();

               String DataURL = "SelectTypeBySortID/" + SortID;
               DataReturn gDataReturn = new DataReturn();
               // Runs the blocking request on this worker. Whatever it returns, null included, is
               // posted for mHandler to handle.
               String[] obj = gDataReturn.ReturnData(DataURL);

               // Because the message belongs to mHandler, sending it moves the result onto the
               // main thread.
               Message m = mHandler.obtainMessage();
               m.obj = obj;
               mHandler.sendMessage(m);

               // The looper is told to quit before loop() runs, so loop() returns immediately and
               // the thread finishes.
               Looper.myLooper().quit();
               Looper.loop();
            }
         });
         thread.start();
      }
      else
      {
         Toast.makeText(TypeList2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
      }

      ListView listView2 = (ListView) findViewById(R.id.TypeLV);
      // The item is the row map built in mHandler. Clicks only reach rows once the adapter has
      // been set.
      listView2.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id)
         {
            // 获取选中列表项数据
            Map<String, Object> map = (Map<String, Object>) listView2.getItemAtPosition(position);
            String TypeID = map.get("ID").toString();
            String TypeName = map.get("Name").toString();

            // 跳转界面
            Intent intent = new Intent(TypeList2.this, KindInType.class);
            Bundle bundle = new Bundle();
            // Passing the sort alongside the type lets KindInType know both the sort and the type
            // chosen.
            bundle.putString("SortID", SortID);
            bundle.putString("SortName", SortName);
            bundle.putString("TypeID", TypeID);
            bundle.putString("TypeName", TypeName);
            intent.putExtras(bundle);
            startActivity(intent);
         }
      });
   }

   // 销毁当前界面
   @Override
   public void finish()
   {
      super.finish();
   }

   @Override
   protected void onPause()
   {
      super.onPause();
   }

   @Override
   protected void onStop()
   {
      // 关闭线程
      super.onStop();
      // A null check covers both "never started" and "already stopped". Dropping the reference
      // prevents a repeat interrupt on the next onStop.
      if (thread != null)
      {
         thread.interrupt();
         thread = null;
      }
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      // 浮动菜单
      MenuInflater menuInflater = new MenuInflater(this);
      // app_menu supplies the overflow entries, and returning true makes the menu appear.
      menuInflater.inflate(R.menu.app_menu, menu);

      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      AppMenu appMenu = new AppMenu();
      // AppMenu.ShowMenu handles every item, and the fixed true reports each selection as
      // consumed.
      appMenu.ShowMenu(this, item);

      return true;
   }
}
