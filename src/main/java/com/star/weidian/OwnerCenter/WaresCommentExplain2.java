/*
 * Shows one product comment with the list of explanations attached to it, and lets the signed-in
 * member add or delete explanations. onCreate reads the comment's identifiers from the launching
 * intent and starts a background thread that fetches the list. The result passes through mHandler
 * to FillData on the main thread, which binds it to the ListView. Adding and deleting each run on
 * their own background thread and send one request. On an "OK" reply they start a fresh copy of
 * this screen with the same extras, so the list is fetched again.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 这是我的微店
 * 这是商品评价说明服务
 */

public class WaresCommentExplain2 extends Activity{
    /**
     * Holds the background thread started last, whether it is the fetch, an add or a delete; each
     * new start replaces the reference, so onStop can reach only the most recent one.
     */
    Thread thread = null;

    /**
     * Turns the flat server reply into list rows by reading it four strings at a time as ID, Info,
     * Author and Time; for example, eight strings give two rows and an empty array gives an empty
     * list. The length must be a multiple of four: with ten strings the pass at i = 8 reads index
     * 9, the next pass reads index 10 and throws before the adapter is set, so the list keeps its
     * old contents.
     */
    public void FillData(String[] mStrings){
        List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
        for (int i=0;i<mStrings.length;i+=4){
            Map<String,Object> map = new HashMap<>();
            map.put("ID",mStrings[i]);
            map.put("Info",mStrings[i+1]);
            map.put("Author",mStrings[i+2]);
            map.put("Time",mStrings[i+3]);
            mList.add(map);
        }
        InfoListAdapter mAdapter = new InfoListAdapter(WaresCommentExplain2.this,
                mList,
                R.layout.global_info_list_items,
                new String[] {"ID","Info","Author","Time"},
                new int[] {R.id.IDTV,R.id.InfoTV,R.id.AuthorTV,R.id.TimeTV});
        // The list view is looked up on every call, so FillData only works once setContentView in
        // onCreate has run.
        ListView ExplainLV = (ListView) this.findViewById(R.id.ExplainLV);
        //显示数据
        ExplainLV.setAdapter(mAdapter);
    }

    //线程控制
    Handler mHandler = new Handler(){
        // The handler is created without a Looper argument while the activity is being constructed
        // on the main thread, so handleMessage and FillData run on the main thread, where views
        // may be changed.
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            try{
                // msg.obj is expected to be the String array sent by the fetch thread; a null
                // array, another type or an incomplete record throws inside the try, and the
                // exception is only printed.
                String[] mStrings = (String[])msg.obj;
                FillData(mStrings);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ownercenter_wares_comment_explain);

        //检验登录
        LoginVerify mLoginVerify = new LoginVerify();
        mLoginVerify.MemberLoginVerify(this);

        Intent intent = getIntent();
        // getExtras returns null when the caller passed no extras, and the reads below would then
        // throw, so every launcher, including the reloads further down, must supply these eight
        // strings.
        Bundle extras = intent.getExtras();
        // The values are final so the listeners and threads below can capture them, and they are
        // passed on unchanged whenever the screen reloads itself.
        final String CommentID = extras.getString("CommentID");
        final String Comment = extras.getString("Comment");
        final String WaresID = extras.getString("WaresID");
        final String WaresName = extras.getString("WaresName");
        final String MemberName = extras.getString("MemberName");
        final String ProvinceID = extras.getString("ProvinceID");
        final String CityID = extras.getString("CityID");
        final String TownID = extras.getString("TownID");

        //显示评价
        TextView CommentTV = (TextView) this.findViewById(R.id.CommentTV);
        CommentTV.setText(Comment);

        //获取网络状态
        final GetNetState ns = new GetNetState();
        // Connectivity is checked once here; when it is down, the list stays empty and only a
        // toast is shown, with no retry.
        if(ns.IsConnected(WaresCommentExplain2.this)){
            thread = new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    //获取评价说明列表
                    DataReturn mDataReturn = new DataReturn();
                    // This is a blocking request made off the main thread; its reply must use the
                    // four-strings-per-row layout that FillData reads.
                    String[] mString = mDataReturn.ReturnData("GetExplainByCommentID/"+CommentID);

                    //传给mHandler
                    Message msg = mHandler.obtainMessage();
                    msg.obj = mString;
                    mHandler.sendMessage(msg);

                    // quit is called before loop, so loop returns right away and the thread ends
                    // after it has sent its message.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            Toast.makeText(WaresCommentExplain2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //添加评价说明
        final EditText ExplainEditText =(EditText) this.findViewById(R.id.ExplainET);
        final Button addBtn = (Button) this.findViewById(R.id.addExplainBT);
        addBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The text is trimmed so input made only of spaces counts as empty and gets the
                // prompt below instead of a request.
                final String Explain = ExplainEditText.getText().toString().trim();
                if (Explain!=null && !Explain.equals("")) {
                    if (ns.IsConnected(WaresCommentExplain2.this)) {
                        Toast.makeText(WaresCommentExplain2.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
                        // The button is made unclickable before the thread starts so that repeated
                        // taps cannot send the same explanation twice; nothing in this class turns
                        // it back on, and after a success the reloaded screen brings a new button.
                        addBtn.setClickable(false);
                        thread = new Thread(new Runnable() {
                            public void run() {
                                // Toast.makeText is called later on this worker thread, which
                                // needs a Looper for it; the Looper.loop at the end then runs that
                                // queue so the toasts can show, and the thread keeps looping
                                // afterwards.
                                Looper.prepare();

                                //获取本地用户
                                SharedPreferences mSharedPreferences = getSharedPreferences("MemberName",MODE_PRIVATE);
                                // This reads the signed-in member's name from the private
                                // preferences file; when no name is stored, the default is a
                                // single space, and that is what the access check receives.
                                String LocalMemberName = mSharedPreferences.getString("MemberName"," ");

                                //检测账号绑定状态
                                MemberAccess mMemberAccess = new MemberAccess();
                                if(mMemberAccess.MemberAccessByName(LocalMemberName)){
                                    //获取时间
                                    Time nowTime = new Time();
                                    nowTime.setToNow();
                                    // Local time of the submit as year-month-day
                                    // hour:minute:second, sent as its own path segment.
                                    String TimeStr = nowTime.format("%Y-%m-%d %H:%M:%S");

                                    //添加评价说明
                                    DataSubmit mDataSubmit = new DataSubmit();
                                    // Builds a slash-separated request path in which only the
                                    // typed explanation goes through Uri.encode, so its spaces,
                                    // slashes and non-ASCII text stay within one segment. Two
                                    // member names are sent: MemberName from the extras first,
                                    // then LocalMemberName from preferences.
                                    String strResult = mDataSubmit.SubmitData("AddExplain/" +
                                            Uri.encode(Explain)+"/"+
                                            CommentID+"/"+
                                            WaresID+"/"+
                                            WaresName+"/"+
                                            MemberName+"/"+
                                            LocalMemberName+"/"+
                                            ProvinceID+"/"+
                                            CityID+"/"+
                                            TownID+"/"+
                                            TimeStr);

                                    //判断结果
                                    if (strResult.equals("OK")) {
                                        // Only the exact replies OK and NO give feedback, and any
                                        // other reply shows nothing; strResult must not be null,
                                        // or the equals call throws on this thread.
                                        Toast.makeText(WaresCommentExplain2.this, "恭喜您，添加评价说明成功！", Toast.LENGTH_LONG).show();
                                        //转向
                                        Intent intent = new Intent(WaresCommentExplain2.this , WaresCommentExplain2.class);
                                        // The reload gives a new instance of this activity the
                                        // same eight extras, so its onCreate fetches the updated
                                        // list; this instance is not finished and stays underneath
                                        // it.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("CommentID",CommentID);
                                        bundle.putString("Comment",Comment);
                                        bundle.putString("WaresID",WaresID);
                                        bundle.putString("WaresName",WaresName);
                                        bundle.putString("MemberName",MemberName);
                                        bundle.putString("ProvinceID",ProvinceID);
                                        bundle.putString("CityID",CityID);
                                        bundle.putString("TownID",TownID);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else if (strResult.equals("NO")) {
                                       Toast.makeText(WaresCommentExplain2.this, "很抱歉，添加评价说明失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(WaresCommentExplain2.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                }

                                Looper.loop();
                            }
                        });
                            thread.start();
                    }else{
                        Toast.makeText(WaresCommentExplain2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(WaresCommentExplain2.this, "请输入评价说明!",Toast.LENGTH_LONG).show();
                }

            }
        });

        //删除评价说明
        final ListView listView=(ListView)this.findViewById(R.id.ExplainLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取点击某条的内容
                Map<String, Object> item = (Map<String, Object>) listView.getItemAtPosition(position);
                // The row item is expected to be one of the maps built in FillData; its ID entry,
                // the first string of each record, names the explanation to delete.
                final String ExplainID = item.get("ID").toString();
                //创建确认对话框
                new AlertDialog.Builder(WaresCommentExplain2.this)
                        .setTitle("删除提示：")
                        .setMessage("删除后将不可恢复数据，请谨慎进行删除操作。")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    // The delete request is sent only from the confirm button, and
                                    // again only when the network is connected at the moment of
                                    // the tap.
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(ns.IsConnected(WaresCommentExplain2.this)){
                                            thread = new Thread(new Runnable() {
                                                public void run() {
                                                    Looper.prepare();
                                                    //删除
                                                    DataSubmit mDataSubmit = new DataSubmit();
                                                    // Same reply handling as for adding: OK reloads the
                                                    // screen, NO shows a toast, and anything else is
                                                    // ignored.
                                                    String strResult = mDataSubmit.SubmitData("DeleteExplain/" + ExplainID);

                                                    //判断结果
                                                    if (strResult.equals("OK")) {
                                                        Toast.makeText(WaresCommentExplain2.this, "恭喜您，删除成功！", Toast.LENGTH_LONG).show();
                                                        //转向
                                                        Intent intent = new Intent(WaresCommentExplain2.this , WaresCommentExplain2.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("CommentID",CommentID);
                                                        bundle.putString("Comment",Comment);
                                                        bundle.putString("WaresID",WaresID);
                                                        bundle.putString("WaresName",WaresName);
                                                        bundle.putString("MemberName",MemberName);
                                                        bundle.putString("ProvinceID",ProvinceID);
                                                        bundle.putString("CityID",CityID);
                                                        bundle.putString("TownID",TownID);
                                                        intent.putExtras(bundle);
                                                        startActivity(intent);
                                                    } else if (strResult.equals("NO")) {
                                                        Toast.makeText(WaresCommentExplain2.this, "很抱歉，删除失败了！", Toast.LENGTH_SHORT).show();
                                                    }
                                                    // Runs this worker's Looper so the toasts made above
                                                    // can be shown.
                                                    Looper.loop();
                                                }
                                            });
                                            thread.start();
                                        }else{
                                            Toast.makeText(WaresCommentExplain2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    // The empty handler makes the cancel button only close the
                                    // dialog.
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                        .show();


            }
        });
    }

    //重载finish
    @Override
    public void finish(){
        super.finish();
    }

    //重载onPause
    @Override
    protected void onPause(){
        super.onPause();

    }

    //重载onStop
    @Override
    protected void onStop(){
        super.onStop();
        // Only the thread currently held in the field is interrupted; the reference is then
        // cleared, so a second onStop does nothing.
        if(thread !=null){
            thread.interrupt();
            thread = null;
        }
    }

    //重载onDestroy
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    //创建选项菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Fills the options menu from app_menu; returning true lets it be shown.
        MenuInflater mMenuInflater = new MenuInflater(this);
        mMenuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    //创建选项菜单响应事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Every menu choice is handed to AppMenu.ShowMenu with this activity, and true is returned
        // in all cases, marking the item as handled.
        AppMenu AppMenu = new AppMenu();
        AppMenu.ShowMenu(this,item);
        return true;
    }

}
