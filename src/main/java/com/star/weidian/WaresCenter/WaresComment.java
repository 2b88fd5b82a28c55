/*
 * Shows the comments on one product, loads more of them page by page as the user scrolls, and lets
 * a signed-in member add a comment. The product ID and name come from SharedPreferences. onCreate
 * starts a worker thread for page 1, and mHandler passes its result to FillData on the main
 * thread. Scrolling to the footer row raises CurrentPage and fetches the next page through
 * mHandler2 and FillData2, which append to the same list and adapter. Tapping a row opens
 * WaresCommentResponse for that comment, and the add button checks the member, gathers product
 * details and submits the comment on a worker thread.
 */
package com.star.weidian.WaresCenter;

import android.app.Activity;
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
import android.widget.AbsListView;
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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.Login.MemberRegister;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own scroll listener so it can tell when the footer row comes into view.
 */
public class WaresComment extends Activity
        implements AbsListView.OnScrollListener{
    /**
     * Rows shown by Adapter: FillData creates the list and FillData2 appends to it, so both must
     * work on the same list for notifyDataSetChanged to show the new rows.
     */
    private List<Map<String, Object>> list;
    private InfoListAdapter Adapter;
    /**
     * Page number sent to the server, starting at 1. It is raised before a next-page request and
     * lowered again if that request can't start or its result fails.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    /**
     * Set in onCreate from SharedPreferences and used in every request path.
     */
    private String WaresID = "";

    /**
     * 底部的加载更多
     */
    private View bottomView;
    /**
     * Its visibility doubles as the in-flight flag: onScrollStateChanged starts no new page while
     * it is VISIBLE.
     */
    private TextView bottomTV;
    private ListView listView;

    /**
     * Holds only the most recently started worker, because each start overwrites it; onStop
     * interrupts whichever one is held.
     */
    Thread thread = null;
    /**
     * Created with no looper argument while the activity is being built, so it runs on the main
     * thread and may touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                Object obj = msg.obj;
                String[] arrayItem = (String[])obj;
                FillData(arrayItem);
            }
            catch (Exception e) {
                e.printStackTrace();
                // A null result makes FillData throw on Data.length, which lands here and shows
                // the load-failure toast; any other exception is only logged.
                if (msg.obj == null) {
                    Toast.makeText(WaresComment.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * 初始化标题栏
     */
    private void initTopBar() {
        // The left button closes this screen; the right overflow button below opens ReturnCenter.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("售前评论");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaresComment.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 填充数据
     */
    public void FillData(String[] Data) {
        // Starts a new list, so only the rows in Data are shown; FillData2 later appends to this
        // same list.
        list = new ArrayList<Map<String, Object>>();
        //获取ListView对象
        listView = (ListView) findViewById(R.id.CommentLV);
        //添加数据
        for (int i = 0; i < Data.length; i += 4) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Data[i]);
            map.put("Info", Data[i+1]);
            map.put("Author", Data[i+2]);
            map.put("Time", Data[i+3]);
            list.add(map);
        }
        Adapter = new InfoListAdapter(WaresComment.this, list, R.layout.global_info_list_items,
                new String[]{"ID", "Info", "Author", "Time"},
                new int[]{R.id.InfoTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV});
        // The footer row sits after the last comment: with 10 comments it is row 10, which
        // onScrollStateChanged compares with Adapter.getCount().
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(bottomView);
        //加载适配器
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        // Kept hidden until a next-page load starts.
        bottomTV.setVisibility(View.GONE);
        // Scroll handling is wired only here, after Adapter and bottomTV exist, because
        // onScrollStateChanged reads both.
        listView.setOnScrollListener(this);
    }

    /**
     * 滚动时，刷新数据
     */
    public void FillData2(String[] Data) {
        //添加数据
        for (int i = 0; i < Data.length; i += 4) {
            // Uses the same four-string grouping as FillData. An empty page adds nothing and
            // leaves CurrentPage advanced.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Data[i]);
            map.put("Info", Data[i+1]);
            map.put("Author", Data[i+2]);
            map.put("Time", Data[i+3]);
            list.add(map);
        }
        //刷新listview
        Adapter.notifyDataSetChanged();
        // Hiding the footer text clears the in-flight flag, so the next scroll to the end can load
        // another page.
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏颜色透明设置
        QMUIStatusBarHelper.translucent(this);

        // The layout is inflated by hand so ButterKnife can bind mTopBar before initTopBar uses
        // it.
        View root = LayoutInflater.from(this).inflate(R.layout.warescenter_wares_comment, null);
        ButterKnife.bind(this, root);

        initTopBar();
        setContentView(root);

        //获取当前WaresID
        SharedPreferences WaresIDData = getSharedPreferences("WaresID", MODE_PRIVATE);
        WaresID = WaresIDData.getString("WaresID", "");

        //获取商品名称
        SharedPreferences WaresNameData = getSharedPreferences("WaresName", MODE_PRIVATE);
        String WaresName = WaresNameData.getString("WaresName", "");
        TextView tvWaresName = (TextView) findViewById(R.id.WaresNameTV);
        tvWaresName.setText(WaresName);

        //判断能否接网
        GetNetState netState = new GetNetState();
        // Without a connection only a toast is shown and the list stays empty.
        if (netState.IsConnected(WaresComment.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Prepares a looper for this worker. Because it is quit before loop() is
                    // called, loop() returns at once and the thread ends right after posting its
                    // result.
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    // Asks for page CurrentPage (1 at this point) with PageSize rows of this
                    // product's comments.
                    String[] aryInfo = dataReturn.ReturnData("ProGetCommentByWaresID/"+WaresID+"/"+CurrentPage+"/"+PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = aryInfo;
                    // The result goes to mHandler so that FillData runs on the main thread.
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(WaresComment.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //点击商品列表，查看详细评论
        ListView listView = (ListView)findViewById(R.id.CommentLV);
        // The listener is set on the ListView itself, so it stays in place when FillData later
        // sets the adapter.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> item = (Map<String, Object>) listView.getItemAtPosition(position);
                // Tapping the footer row gives a null item, which is ignored.
                if (item == null) {
                    return;
                }
                //获取评论ID
                String CommentID = item.get("ID").toString();
                String Comment = item.get("Info").toString();
                //点击后，触发事件
                Intent intent = new Intent(WaresComment.this, WaresCommentResponse.class);
                // Passes the comment and the product as extras, which WaresCommentResponse reads
                // in its onCreate.
                Bundle bundle = new Bundle();
                bundle.putString("WaresID", WaresID);
                bundle.putString("WaresName", WaresName);
                bundle.putString("CommentID", CommentID);
                bundle.putString("Comment", Comment);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //添加商品评论
        //获取文本框的值
        final EditText CommentEditText = (EditText) findViewById(R.id.CommentET);
        //绑定点击按钮的动作
        final Button addBtn = (Button) findViewById(R.id.addCommentBT);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Comment = CommentEditText.getText().toString().trim();
                // After trim, a comment made only of spaces counts as empty.
                if (Comment==null || Comment.equals("")) {
                    Toast.makeText(WaresComment.this, "请输入商品评论!",Toast.LENGTH_LONG).show();
                } else {
                    //获取当前用户名称
                    SharedPreferences MemberNameGet = getSharedPreferences("MemberName", MODE_PRIVATE);
                    final String MemberName=MemberNameGet.getString("MemberName", "");
                    //获取当前用户ID
                    SharedPreferences MemberIDGet = getSharedPreferences("MemberID", MODE_PRIVATE);
                    String MemberID=MemberIDGet.getString("MemberID", "");
                    // The user is sent to register only when both the stored name and the stored
                    // ID are empty; if either is set, the user counts as signed in.
                    if (MemberName.equals("") && MemberID.equals("")) {
                        //注册
                        Intent intent = new Intent(WaresComment.this, MemberRegister.class);
                        startActivity(intent);
                    } else {
                        //获取网络状态
                        if (netState.IsConnected(WaresComment.this)) {
                            Toast.makeText(WaresComment.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
                            // Disabling the button stops a second submit while this one runs.
                            addBtn.setClickable(false);
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    //帐号安全验证
                                    MemberAccess ma = new MemberAccess();
                                    // Checks the stored member name with the server. A false
                                    // result shows the expired-name toast and submits nothing.
                                    if (ma.MemberAccessByName(MemberName)) {
                                        //获取商品图片地址、商品图片公开、商品图片ID、分类图片地址、分类图片公开、分类图片ID
                                        DataReturn dr = new DataReturn();
                                        // The reply is read by position: indexes 0 to 5 hold the
                                        // image address, public flag and image ID for the product
                                        // and then for its class, and index 6 holds the class ID.
                                        String[] aryData = dr.ReturnData("GetWaresAddressIDAndClassID/"+WaresID);
                                        String WaresPicAddress = aryData[0];
                                        String WaresPicOpen = aryData[1];
                                        String WaresPicID = aryData[2];
                                        String ClassPicAddress = aryData[3];
                                        String ClassPicOpen = aryData[4];
                                        String ClassPicID = aryData[5];
                                        String ClassID = aryData[6];
                                        String[] OwnerNameRet = dr.ReturnData("GetOwnerNameByWaresID/"+WaresID);
                                        String OwnerName = OwnerNameRet[0];
                                        // Only the comment text goes through Uri.encode, so a '/'
                                        // typed in the comment can't split the path.
                                        String url = "AddComment201801/"+Uri.encode(Comment)+"/"+WaresID+"/"+WaresName+"/"+MemberName+"/"+OwnerName+"/"+WaresPicAddress
                                                +"/"+WaresPicOpen+"/"+WaresPicID+"/"+ClassPicAddress+"/"+ClassPicOpen+"/"+ClassPicID+"/"+ClassID;
                                        //提交数据
                                        DataSubmit ds = new DataSubmit();
                                        String ret = ds.SubmitData(url);
                                        // Only the replies OK and NO are handled; any other reply
                                        // shows no message.
                                        if (ret.equals("OK")) {
                                            //返回
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    Toast.makeText(WaresComment.this, "恭喜您，添加商品评论成功！", Toast.LENGTH_LONG).show();
                                                }
                                            });

                                            // Opens a fresh WaresComment screen, which loads its
                                            // list again from page 1.
                                            Intent intent = new Intent(WaresComment.this, WaresComment.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("WaresID", WaresID);
                                            bundle.putString("WaresName", WaresName);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        } else if (ret.equals("NO")) {
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    Toast.makeText(WaresComment.this, "很抱歉，添加商品评论失败了！", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(WaresComment.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                    // Uses the same quit-then-loop pattern as the load thread, so
                                    // this worker ends once its work is done.
                                    Looper.myLooper().quit();
                                    Looper.loop();
                                }
                            });
                            thread.start();
                        } else {
                            //发送信息：通知网络无法连接
                            Toast.makeText(WaresComment.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * 记录最后的可视项索引
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Example: the first visible row is 3 and 8 rows are visible, which gives index 10. That
        // is the footer row when 10 comments are loaded.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * Written by onScroll and read by onScrollStateChanged.
     */
    private int lastVisibleIndex; //最后的可视项索引

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when three things hold: scrolling has stopped, the footer is the last
        // visible row (its index equals the comment count because it follows the last comment),
        // and no load is already marked as running. The footer is shown first so that a repeated
        // idle event can't start a second request.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE) {
            //加载更多功能的代码
            bottomTV.setVisibility(View.VISIBLE);
            //下一页
            CurrentPage++;
            //判断能否接网
            GetNetState netState = new GetNetState();
            if (netState.IsConnected(WaresComment.this)) {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataReturn dataReturn = new DataReturn();
                        // CurrentPage is read here after it was raised, for example page 2 for
                        // rows 11 to 20 with PageSize 10.
                        String[] aryInfo = dataReturn.ReturnData("ProGetCommentByWaresID/" + WaresID + "/" + CurrentPage + "/" + PageSize);
                        // Uses mHandler2, so the new rows are appended instead of replacing the
                        // list.
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = aryInfo;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                Toast.makeText(WaresComment.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                // Undoes the page bump and hides the footer, so the same page is requested again
                // next time.
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Main-thread handler for next pages. On any exception, including a null result, it undoes the
     * page bump and clears the footer flag.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                Object obj = msg.obj;
                String[] arrayItem = (String[])obj;
                FillData2(arrayItem);
            }
            catch (Exception e) {
                e.printStackTrace();
                CurrentPage--;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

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
        // Interrupts the held worker and drops the reference; a message it already posted to a
        // handler is still delivered.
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
        // Builds the menu from app_menu; every selected item is handed to AppMenu, and returning
        // true marks it as handled.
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
