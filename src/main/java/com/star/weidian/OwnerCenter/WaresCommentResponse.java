/*
 * Shows one product comment with its list of responses and lets the signed-in member add or delete
 * responses. onCreate inflates the layout, binds mTopBar through ButterKnife and sets up the top
 * bar. It then fetches the response list on a background thread and hands it through mHandler to
 * FillData on the main thread. Adding first fetches the comment's details and sends them together
 * with the typed response. On an "OK" reply, adding and deleting each reload this screen with the
 * same two extras.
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
import android.view.LayoutInflater;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 这是我的微店
 * 这是商品评价回应服务
 */

public class WaresCommentResponse extends Activity{
    /**
     * Holds whichever background thread was started last, the fetch, an add or a delete; onStop
     * can interrupt only that one.
     */
    Thread thread = null;
    /**
     * ButterKnife.bind in onCreate fills this from the view with id topbar; it is null until then,
     * so initTopBar has to run after binding.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Adds a left logo button that closes this screen, sets the title, and adds a right button
     * that opens ReturnCenter; mTopBar must already be bound.
     */
    private void initTopBar(){
        //返回
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
       });

        //评价回应
        mTopBar.setTitle("评论回应");
        //转到ReturnCenter
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        Intent intent = new Intent(WaresCommentResponse.this,ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Reads the reply in records of four strings (ID, Info, Author, Time) and turns each record
     * into one row map; twelve strings give three rows. If the length is not a multiple of four,
     * an index past the end throws before setAdapter, and the list keeps what it showed before.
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
        InfoListAdapter mAdapter = new InfoListAdapter(WaresCommentResponse.this,
                mList,
                R.layout.global_info_list_items,
                new String[] {"ID","Info","Author","Time"},
                new int[] {R.id.IDTV,R.id.InfoTV,R.id.AuthorTV,R.id.TimeTV});
        // The lookup happens on each call, so the content view must already be set.
        ListView ResponseLV = (ListView) this.findViewById(R.id.ResponseLV);
        //显示数据
        ResponseLV.setAdapter(mAdapter);
    }

    //线程控制
    Handler mHandler = new Handler(){
        // The handler was created on the main thread without a Looper argument, so this method
        // runs there and FillData may touch views.
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            try{
                // A null array, another object type or an incomplete record throws here, and the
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
        // The status bar is made translucent before any content view is attached.
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated by hand so that ButterKnife can bind mTopBar and initTopBar can
        // configure it before the view is attached with setContentView.
        View root = LayoutInflater.from(this).inflate(R.layout.ownercenter_wares_comment_response, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);
        //检验登录
        LoginVerify mLoginVerify = new LoginVerify();
        mLoginVerify.MemberLoginVerify(this);

        Intent intent = getIntent();
        // The caller must pass extras with CommentID and Comment; getExtras returns null without
        // them, and the reads below would throw.
        Bundle extras = intent.getExtras();
        final String CommentID = extras.getString("CommentID");
        final String Comment = extras.getString("Comment");

        //显示评价
        TextView CommentTV = (TextView) this.findViewById(R.id.CommentTV);
        CommentTV.setText(Comment);

        //获取网络状态
        final GetNetState ns = new GetNetState();
        // When there is no connection, the list stays empty and a toast is shown; there is no
        // retry.
        if(ns.IsConnected(WaresCommentResponse.this)){
            thread = new Thread(new Runnable() {
                public void run() {
                    // quit is called before loop further down, so loop returns at once and the
                    // thread ends after posting the result.
                    Looper.prepare();
                    //获取评价回应列表
                    DataReturn mDataReturn = new DataReturn();
                    // This blocking request runs off the main thread, and its reply must follow
                    // the four-strings-per-record layout that FillData expects.
                    String[] mString = mDataReturn.ReturnData("GetResponseByCommentID/"+CommentID);

                    //传给mHandler
                    Message msg = mHandler.obtainMessage();
                    msg.obj = mString;
                    mHandler.sendMessage(msg);

                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            Toast.makeText(WaresCommentResponse.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //添加评价回应
        final EditText ResponseEditText =(EditText) this.findViewById(R.id.ResponseET);
        final Button addBtn = (Button) this.findViewById(R.id.addResponseBT);
        addBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Trimming makes space-only input count as empty, so no request is sent for it.
                final String Response = ResponseEditText.getText().toString().trim();
                if (Response!=null && !Response.equals("")) {
                    if (ns.IsConnected(WaresCommentResponse.this)) {
                        Toast.makeText(WaresCommentResponse.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
                        // The button stays unclickable while the submit runs so that repeated taps
                        // cannot add duplicates; nothing in this class turns it back on, and a
                        // successful reload brings a fresh button.
                        addBtn.setClickable(false);
                        thread = new Thread(new Runnable() {
                            public void run() {
                                // This worker thread needs a Looper for the Toast calls below; the
                                // Looper.loop at the end runs that queue so they can show, and it
                                // keeps running afterwards.
                                Looper.prepare();
                                //获取会员
                                SharedPreferences mSharedPreferences = getSharedPreferences("MemberName",MODE_PRIVATE);
                                // The name comes from the private preferences file, with a single
                                // space as the default when none is stored, and it is also the
                                // member name sent with the response.
                                String MemberName = mSharedPreferences.getString("MemberName"," ");

                                //检测账号绑定状态
                                MemberAccess mMemberAccess = new MemberAccess();
                                // The comment details are fetched and the response is sent only
                                // when the access check for this name returns true; otherwise an
                                // expired-name toast is shown.
                                if(mMemberAccess.MemberAccessByName(MemberName)){
                                    //获取评价
                                    DataReturn mDataReturn = new DataReturn();
                                    // The details are read by position, so the reply needs at
                                    // least ten strings, indices 0 to 9; a shorter reply throws
                                    // ArrayIndexOutOfBoundsException on this thread, outside any
                                    // try.
                                    String[] mStrings = mDataReturn.ReturnData("GetCommentDetailByCommentID/"+CommentID);
                                    String WaresID = mStrings[0];
                                    String WaresName = mStrings[1];
                                    String WaresTypeID = mStrings[2];
                                    String BusinessName = mStrings[3];
                                    String BusinessAddress = mStrings[4];
                                    String BusinessLogo = mStrings[5];
                                    String ProvinceID = mStrings[6];
                                    String CityID = mStrings[7];
                                    String TownID = mStrings[8];
                                    String WaresResponse = mStrings[9];

                                    //添加评价回应
                                    DataSubmit mDataSubmit = new DataSubmit();
                                    // Only the typed response goes through Uri.encode, which keeps
                                    // its spaces, slashes and non-ASCII text inside one path
                                    // segment; the comment ID, member name and the nine detail
                                    // values are joined as they are.
                                    String strResult = mDataSubmit.SubmitData("AddResponse201801/" +
                                            Uri.encode(Response)+"/"+
                                            CommentID+"/"+
                                            WaresID+"/"+
                                            WaresName+"/"+
                                            WaresTypeID+"/"+
                                            MemberName+"/"+
                                            BusinessName+"/"+
                                            BusinessAddress+"/"+
                                            BusinessLogo+"/"+
                                            ProvinceID+"/"+
                                            CityID+"/"+
                                            TownID+"/"+
                                            WaresResponse);

                                    //判断结果
                                    if (strResult.equals("OK")) {
                                        // Only the exact replies OK and NO give feedback, and
                                        // other replies show nothing; a null strResult would throw
                                        // at the equals call.
                                        Toast.makeText(WaresCommentResponse.this, "恭喜您，添加评论回应成功！", Toast.LENGTH_LONG).show();
                                        //转向
                                        Intent intent = new Intent(WaresCommentResponse.this , WaresCommentResponse.class);
                                        // The reload passes only CommentID and Comment, the two
                                        // extras onCreate reads, so the new instance fetches the
                                        // updated list; this instance is not finished.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("CommentID",CommentID);
                                        bundle.putString("Comment",Comment);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else if (strResult.equals("NO")) {
                                        Toast.makeText(WaresCommentResponse.this, "很抱歉，添加评论回应失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(WaresCommentResponse.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                }
                                // Runs this thread's Looper so the toasts queued above are shown.
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }else{
                        Toast.makeText(WaresCommentResponse.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(WaresCommentResponse.this, "请输入评价说明!",Toast.LENGTH_LONG).show();
                }

            }
        });

        //删除评价回应
        final ListView listView=(ListView)this.findViewById(R.id.ResponseLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取点击某条的内容
                Map<String, Object> item = (Map<String, Object>) listView.getItemAtPosition(position);
                // The row item is expected to be a map from FillData; its ID entry, the first
                // string of the record, is the response to delete.
                final String ResponseID = item.get("ID").toString();
                //创建确认对话框
                new AlertDialog.Builder(WaresCommentResponse.this)
                        .setTitle("删除提示：")
                        .setMessage("删除后将不可恢复数据，请谨慎进行删除操作。")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    // The delete is sent only after the user confirms and only
                                    // when the network is connected at the moment of the tap.
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(ns.IsConnected(WaresCommentResponse.this)){
                                            thread = new Thread(new Runnable() {
                                                public void run() {
                                                    Looper.prepare();
                                                    //删除
                                                    DataSubmit mDataSubmit = new DataSubmit();
                                                    // Reply handling matches adding: OK reloads the
                                                    // screen, NO shows a toast, and any other reply is
                                                    // ignored.
                                                    String strResult = mDataSubmit.SubmitData("DeleteResponse/" + ResponseID);

                                                    //判断结果
                                                    if (strResult.equals("OK")) {
                                                        Toast.makeText(WaresCommentResponse.this, "恭喜您，删除成功！", Toast.LENGTH_LONG).show();
                                                        //转向
                                                        Intent intent = new Intent(WaresCommentResponse.this , WaresCommentResponse.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("CommentID",CommentID);
                                                        bundle.putString("Comment",Comment);
                                                        intent.putExtras(bundle);
                                                        startActivity(intent);
                                                    } else if (strResult.equals("NO")) {
                                                        Toast.makeText(WaresCommentResponse.this, "很抱歉，删除失败了！", Toast.LENGTH_SHORT).show();
                                                    }
                                                    Looper.loop();
                                                }
                                            });
                                            thread.start();
                                        }else{
                                            Toast.makeText(WaresCommentResponse.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    // The empty handler lets cancel simply close the dialog.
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
        // Interrupts only the thread currently held in the field and clears the reference, so a
        // repeated onStop does nothing.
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
        // Inflates app_menu into the options menu; returning true lets it be shown.
        MenuInflater mMenuInflater = new MenuInflater(this);
        mMenuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    //创建选项菜单响应事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Each choice goes to AppMenu.ShowMenu with this activity, and true is returned for every
        // item.
        AppMenu AppMenu = new AppMenu();
        AppMenu.ShowMenu(this,item);
        return true;
    }

}
