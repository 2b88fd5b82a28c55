/*
 * Shows a paged list of messages left for one store, lets a logged-in member post a new one, and
 * opens the reply screen for a tapped message. onCreate reads the store ID and name from shared
 * preferences. A worker thread then fetches page CurrentPage of PageSize rows and posts the flat
 * String[] to mHandler, whose FillData builds the list, footer and adapter on the UI thread.
 * Stopping the scroll on the footer advances CurrentPage and sends the next page through mHandler2
 * to FillData2, which appends to the same list. A failed page load rolls the counter back.
 */
package com.star.weidian.StoreCenter;

import android.app.Activity;
import android.content.Context;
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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberRegister;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreLeaveword extends Activity implements AbsListView.OnScrollListener {
    /**
     * Footer text shown while a later page loads; its visibility also acts as the guard that stops
     * a second page load from starting while one is in flight.
     */
    private TextView bottomTV;
    /**
     * Rows backing the adapter; FillData creates it and FillData2 appends to it, so FillData2
     * needs FillData to have run first.
     */
    private List<Map<String, Object>> list;
    private ListView listView;
    private InfoListAdapter Adapter;
    /**
     * Set by onScroll to the index of the last visible row, counting the footer.
     */
    private int lastVisibleIndex;
    private View bottomView;
    /**
     * 1-based page number sent with each list request; it is raised before each extra load and
     * lowered again if that load fails, e.g. 1 becomes 2 on scroll and drops back to 1 when the
     * response is null.
     */
    private int CurrentPage = 1;
    private int PageSize = 10;
    private String StoreID = "";
    /**
     * Latest worker thread only; each new load or submit overwrites it, so onStop can interrupt
     * just the most recent one.
     */
    Thread thread = null;

    QMUITopBarLayout mTopBar;
    /**
     * Needs mTopBar already bound, which is why onCreate calls ButterKnife.bind before this; the
     * left button closes the screen and the right one opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("商店留言");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StoreLeaveword.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // A null msg.obj makes FillData throw on Data.length; the catch then shows the
                // load-failed toast, while other failures such as an incomplete row are only
                // printed.
                String[] Data = (String[]) msg.obj;
                FillData(Data);
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.obj == null) {
                    Toast.makeText(StoreLeaveword.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Data is flat with four strings per row: ID, text, author, time. Example: 8 elements give 2
     * rows, i=0 reading 0..3 and i=4 reading 4..7; a length that is not a multiple of 4 throws on
     * the last group.
     */
    public void FillData(String[] Data) {
        //动态填充数据到ListView
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < Data.length; i = i + 4) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Data[i]);
            map.put("Info", Data[i + 1]);
            map.put("Author", Data[i + 2]);
            map.put("Time", Data[i + 3]);
            list.add(map);
        }
        // The footer is added before setAdapter so the list wraps the adapter with footer support;
        // older platform versions throw if it is added after.
        listView = findViewById(R.id.LeavewordLV);
        Adapter = new InfoListAdapter(StoreLeaveword.this, list, R.layout.global_info_list_items, new String[]{"ID", "Info", "Author", "Time"}, new int[]{R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV});
        //2:增加底部提示栏
        bottomView = getLayoutInflater().inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        //3:绑定数据 bind data to listview
        listView.setAdapter(Adapter);
        // The footer text starts hidden and the scroll listener is set only here, so paging cannot
        // begin before the first page has arrived and Adapter exists.
        bottomTV = bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        //4：set Listener
        listView.setOnScrollListener(this);
    }

    /**
     * Handles later pages. On any failure, including a null result, it undoes the page increment
     * and hides the footer, so the next idle scroll at the bottom retries the same page.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String[] Data = (String[]) msg.obj;
                FillData2(Data);
            } catch (Exception e) {
                e.printStackTrace();
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Same four-per-row layout as FillData, but appends to the existing list and refreshes the
     * adapter. An empty array adds nothing and hides the footer, leaving CurrentPage at the
     * requested page.
     */
    public void FillData2(String[] Data) {
        for (int i = 0; i < Data.length; i = i + 4) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Data[i]);
            map.put("Info", Data[i + 1]);
            map.put("Author", Data[i + 2]);
            map.put("Time", Data[i + 3]);
            list.add(map);
        }
        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: bind must precede initTopBar so mTopBar is set, and setContentView
        // must precede findViewById.
        super.onCreate(savedInstanceState);
        //translucent status bar
        QMUIStatusBarHelper.translucent(this);
        //set layout
        View root = LayoutInflater.from(this).inflate(R.layout.storecenter_leaveword, null);
        ButterKnife.bind(this, root);
        //set Top Bar
        initTopBar();
        setContentView(root);
        final SharedPreferences sharedpreferences_StoreID = StoreLeaveword.this.getSharedPreferences("StoreID", Context.MODE_PRIVATE);
        // Empty when the preference is missing; this ID is used in every request this screen
        // sends.
        StoreID = sharedpreferences_StoreID.getString("StoreID", "");
        SharedPreferences sharedpreferences_StoreName;
        // Get shared preferences
        sharedpreferences_StoreName = StoreLeaveword.this.getSharedPreferences("StoreName", Context.MODE_PRIVATE);
        //Read data
        final String StoreName = sharedpreferences_StoreName.getString("StoreName", "");
        final TextView StoreNameTV = findViewById(R.id.StoreNameTV);
        StoreNameTV.setText(StoreName);

        final GetNetState ns = new GetNetState();
        // The first page is requested only when connected; otherwise the list never gets an
        // adapter or scroll listener.
        if (ns.IsConnected(StoreLeaveword.this)) {
            thread = new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // Example: store ID "12" on page 1 with size 10 requests
                    // "ProGetLeavewordByStoreID/12/1/10".
                    String[] Data = dr.ReturnData("ProGetLeavewordByStoreID/" + StoreID + "/" + CurrentPage + "/" + PageSize);
                    // The result goes through mHandler so FillData runs on the UI thread, not on
                    // this worker.
                    Message m = mHandler.obtainMessage();
                    m.obj = Data;
                    mHandler.sendMessage(m);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final EditText LeavewordEditText = findViewById(R.id.LeavewordET);
        final Button addBtn = (Button) findViewById(R.id.addLeavewordBT);
        addBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String Leaveword = LeavewordEditText.getText().toString().trim();
                String AuthorID;
                String Author;
                // Text is trimmed first, so whitespace-only input counts as empty and shows the
                // prompt toast.
                if (Leaveword == null || Leaveword.equals("")) {
                    Toast.makeText(StoreLeaveword.this, "请输入商店留言!", Toast.LENGTH_LONG).show();
                } else {
                    SharedPreferences sharedpreferences;
                    // Get shared preferences
                    sharedpreferences = StoreLeaveword.this.getSharedPreferences("MemberName", Context.MODE_PRIVATE);
                    //Read data
                    Author = sharedpreferences.getString("MemberName", "");
                    SharedPreferences sharedpreferences2;
                    // Get shared preferences
                    sharedpreferences2 = StoreLeaveword.this.getSharedPreferences("MemberID", Context.MODE_PRIVATE);
                    //Read data
                    AuthorID = sharedpreferences2.getString("MemberID", "");

                    // The login screen opens only when both name and ID are empty; if either is
                    // stored, the submit goes ahead.
                    if (Author.equals("") && AuthorID.equals("")) {
                        //Login
                        Intent LoginIntent = new Intent(StoreLeaveword.this, MemberRegister.class);
                        startActivity(LoginIntent);
                    } else {
                        if (ns.IsConnected(StoreLeaveword.this)) {
                            // The button is made unclickable before the worker starts, so a second
                            // tap cannot send the same message again while the first submit runs.
                            Toast.makeText(StoreLeaveword.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
                            // set button none-clickable
                            addBtn.setClickable(false);
                            //异步 多线程 子线程需要处理UI 请使用 Handler Runnable message
                            thread = new Thread(new Runnable() {
                                public void run() {
                                    Looper.prepare();
                                    DataSubmit ds = new DataSubmit();
                                    DataReturn dr = new DataReturn();
                                    // Expects at least five strings: address, town, area, class
                                    // and subclass IDs, at indexes 0 to 4.
                                    String[] Data = dr.ReturnData("GetStoreAddressIDAndClassID/" + StoreID);
                                    String AddressID = Data[0];
                                    String TownID = Data[1];
                                    String AreaID = Data[2];
                                    String ClassID = Data[3];
                                    String SubClassID = Data[4];
                                    // Only the first returned string is used, as the store owner's
                                    // ID.
                                    String[] AuthorIDData = dr.ReturnData("GetOwnerNameByStoreID/" + StoreID);
                                    String StoreOwnerID = AuthorIDData[0];
                                    // Message text, store ID and name, author and owner ID are
                                    // URI-encoded so a slash or space in them cannot split path
                                    // segments; the five location and class IDs are appended as
                                    // returned.
                                    String result = ds.SubmitData("AddLeaveword201801/" + Uri.encode(Leaveword) + "/" + Uri.encode(StoreID) + "/" + Uri.encode(StoreName) + "/" + Uri.encode(Author) + "/" + Uri.encode(StoreOwnerID) + "/" + AddressID + "/" + TownID + "/" + AreaID + "/" + ClassID + "/" + SubClassID);
                                    // "OK" shows the success toast on the UI thread and opens a
                                    // new StoreLeaveword with the updated list; "NO" shows the
                                    // failure toast; any other result shows nothing.
                                    if (result.equals("OK")) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(StoreLeaveword.this, "恭喜您，添加商店留言成功！", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                        // skip to the StoreLeaveword
                                        Intent StoreLeavewordIntent = new Intent(StoreLeaveword.this, StoreLeaveword.class);
                                        Bundle storeLeavewordBundle = new Bundle();
                                        storeLeavewordBundle.putString("StoreID", StoreID);
                                        storeLeavewordBundle.putString("StoreName", StoreName);
                                        StoreLeavewordIntent.putExtras(storeLeavewordBundle);
                                        startActivity(StoreLeavewordIntent);
                                    } else if (result.equals("NO")) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(StoreLeaveword.this, "很抱歉，添加商店留言失败了！", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                    Looper.myLooper().quit();
                                    Looper.loop();
                                }
                            });
                            thread.start();
                        } else {
                            Toast.makeText(StoreLeaveword.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        final ListView listView = (ListView) this.findViewById(R.id.LeavewordLV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取所选项属性值
                Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(position);
                // Tapping the footer returns null here, and the return skips it.
                if (map == null) {
                    return;
                }
                // The row's ID and text are passed on so the reply screen can fetch replies and
                // show the message.
                String LeavewordID = map.get("ID").toString();
                String Leaveword = map.get("Info").toString();
                Intent LeavewordReplyIntent = new Intent(StoreLeaveword.this, StoreLeavewordReply.class);

                Bundle storeLeavewordReplyBundle = new Bundle();
                storeLeavewordReplyBundle.putString("StoreID", StoreID);
                storeLeavewordReplyBundle.putString("StoreName", StoreName);
                storeLeavewordReplyBundle.putString("LeavewordID", LeavewordID);
                storeLeavewordReplyBundle.putString("Leaveword", Leaveword);
                LeavewordReplyIntent.putExtras(storeLeavewordReplyBundle);
                startActivity(LeavewordReplyIntent);


            }
        });
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 3 with 8 visible gives index 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer sits at the index equal to the data row count, e.g. 10 rows put it at 10, so
        // lastVisibleIndex 10 means the footer is showing.
        int itemsLastIndex = Adapter.getCount(); //底部提示栏的索引，等于数据项数
        //  scrollState==SCROLL_STATE_IDLE When the list stops scrolling
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == itemsLastIndex && bottomTV.getVisibility() != View.VISIBLE) {
            //设置底部装载条可见
            bottomTV.setVisibility(View.VISIBLE);
            // Raised before the request so the worker asks for the next page; the no-network
            // branch and mHandler2's failure path lower it again.
            CurrentPage = CurrentPage + 1;
            GetNetState ns = new GetNetState();
            if (ns.IsConnected(this)) {
                //异步 多线程 子线程需要处理UI 请使用 Handler Runnable message
                thread = new Thread(new Runnable() {
                    public void run() {
                        Looper.prepare();
                        DataReturn dr = new DataReturn();
                        // Same request path as the first load, now with the raised page number.
                        String[] Data = dr.ReturnData("ProGetLeavewordByStoreID/" + StoreID + "/" + CurrentPage + "/" + PageSize);
                        Message m = mHandler2.obtainMessage();
                        m.obj = Data;
                        mHandler2.sendMessage(m);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else {
                Toast.makeText(StoreLeaveword.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    }

    //返回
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
        // Interrupts the latest worker and clears the field; workers whose reference was
        // overwritten are not reached here.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        // Fills the options menu from app_menu; returning true lets it be shown.
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    //menu action
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu amenu = new AppMenu();
        // Every selected item goes to AppMenu, and returning true marks it handled.
        amenu.ShowMenu(this, item);
        return true;
    }
}
