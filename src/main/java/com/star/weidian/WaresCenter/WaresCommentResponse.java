/*
 * Shows one comment and the responses to it. onCreate reads the comment from the extras set by
 * WaresComment's row click and shows its text. It then starts a worker thread that fetches the
 * responses by comment ID, and mHandler hands the result to FillData on the main thread to build
 * the list. Without a connection only a toast is shown.
 */
package com.star.weidian.WaresCenter;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaresCommentResponse extends Activity {

    /**
     * The only worker here is the responses load; onStop interrupts it.
     */
    Thread thread = null;
    /**
     * Built on the main thread, so FillData can touch views. Any exception, such as one caused by
     * a null result, is only logged and the list stays empty.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                Object obj = msg.obj;
                String[] ret = (String[]) obj;
                FillData(ret);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * 初始化标题栏
     */
    private void initTopBar() {
        // The left button closes the screen; the right overflow button opens ReturnCenter.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("评论反应");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaresCommentResponse.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 填充数据
     */
    public void FillData(String[] Data) {
        // Builds a fresh list and adapter on each call. The request has no page parameters, so its
        // single reply fills the whole list.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        //获取ListView对象
        ListView listView = (ListView)findViewById(R.id.ResponseLV);
        //添加数据
        for (int i = 0; i < Data.length; i += 4) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Data[i]);
            map.put("Info", Data[i+1]);
            map.put("Author", Data[i+2]);
            map.put("Time", Data[i+3]);
            list.add(map);
        }
        // Uses the same row layout and key-to-view mapping as the comment list in WaresComment.
        InfoListAdapter adapter = new InfoListAdapter(WaresCommentResponse.this, list, R.layout.global_info_list_items,
                new String[]{"ID", "Info", "Author", "Time"},
                new int[]{R.id.InfoTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV});
        //加载适配器
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏颜色透明设置
        QMUIStatusBarHelper.translucent(this);

        View root = LayoutInflater.from(this).inflate(R.layout.warescenter_wares_comment_response, null);
        ButterKnife.bind(this, root);

        initTopBar();
        setContentView(root);

        //获取上一页数据
        Intent intent = getIntent();
        // Expects the bundle set by WaresComment's row click, holding the CommentID and Comment
        // keys.
        Bundle bundle = intent.getExtras();
        String WaresID = bundle.getString("WaresID");
        String WaresName = bundle.getString("WaresName");
        // Declared final so the worker thread can read it.
        final String CommentID = bundle.getString("CommentID");
        String Comment = bundle.getString("Comment");
        //在标题显示评论
        TextView tvComment = (TextView) findViewById(R.id.CommentTV);
        // The comment text is shown at once, before the responses arrive.
        tvComment.setText(Comment);
        //判断能否接网
        GetNetState netState = new GetNetState();
        if (netState.IsConnected(WaresCommentResponse.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Same quit-then-loop pattern as in WaresComment: loop() returns at once and
                    // the thread ends after posting its result.
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    String[] aryInfo = dataReturn.ReturnData("GetResponseByCommentID/"+CommentID);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = aryInfo;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(WaresCommentResponse.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 返回
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * activity暂停时被执行
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * activity停止时被执行，结束线程
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Interrupts the responses worker if it is still held and drops the reference.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * activity销毁时被执行
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the menu from app_menu and hands every selected item to AppMenu.
        MenuInflater inflator = new MenuInflater(this);
        inflator.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * 菜单动作事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);
        return true;
    }
}
