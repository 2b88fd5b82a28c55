/*
 * Shows the signed-in member's saved goods as a paged list that loads more rows as the user
 * scrolls. onCreate reads the member name from shared preferences and starts a worker that fetches
 * page 1; mHandler gets the reply on the main thread and FillData builds the list, adapter and
 * footer. When the footer is reached, onScrollStateChanged fetches the next page, and mHandler2
 * and FillData2 append it. Tapping a row opens WaresCenter for that item, and deleteCollect,
 * called from the adapter's delete button, removes a saved item on the server and restarts this
 * screen. All loads share CurrentPage, PageSize, list and the footer.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.Context;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;
import com.star.weidian.WaresCenter.WaresCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWaresCollect extends Activity implements AbsListView.OnScrollListener

{
    Thread thread = null;
    /**
     * 1-based page number sent with each fetch; it is raised before a next-page load and lowered
     * again when that load fails.
     */
    private int CurrentPage = 1;
    /**
     * Rows asked for per page; it goes into the request path.
     */
    private int PageSize = 10;
    /**
     * Adapter position of the last row on screen, kept by onScroll and read when scrolling stops.
     */
    private int lastVisibleIndex;
    private MyWaresCollectAdapter Adapter;
    private ListView listView;
    private View bottomView;
    private TextView bottomTV;
    /**
     * Row maps that the adapter holds directly, so FillData2 can append to it and then call
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> list;
    private String MemberName = "";

    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;

    /**
     * The left logo button closes this screen and the right overflow button opens ReturnCenter.
     */
    private void initTopBar()
    {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyWaresCollect.this.finish();
            }
        });
        mTopBar.setTitle("商品收藏");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(MyWaresCollect.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Made during construction on the main thread, so handleMessage runs there and may touch
     * views; it takes the worker's first-page reply.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                final String[] readString;
                readString = (String[]) msg.obj;
                FillData(readString);
            } catch (Exception e)
            {
                e.printStackTrace();
                // A null reply throws in FillData's loop and lands here; only that case shows the
                // load-failed toast, and other errors are just printed.
                if (msg.obj == null)
                {
                    Toast.makeText(MyWaresCollect.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Takes next-page replies; when appending throws, the page is stepped back and the footer
     * hidden, which also frees the busy check in onScrollStateChanged.
     */
    Handler mHandler2 = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                final String[] readString;
                readString = (String[]) msg.obj;
                FillData2(readString);
            } catch (Exception e)
            {
                e.printStackTrace();
                // A failed or empty page is asked for again on the next scroll.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Rebuilds list from scratch and wires up the ListView, adapter, footer and scroll listener,
     * so scrolling only loads more after page 1 has arrived.
     */
    public void FillData(final String[] readString)
    {
        list = new ArrayList<Map<String, Object>>();
        // The reply is flat, nine strings per record in a fixed order; 27 strings give 3 rows. A
        // length that is not a multiple of nine throws on the last partial record.
        for (int i = 0; i <= readString.length - 1; i = i + 9)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", readString[i]);
            map.put("Image", readString[i + 1]);
            map.put("wID", readString[i + 2]);
            map.put("Name", readString[i + 3]);
            map.put("SAddress", readString[i + 4]);
            map.put("RAddress", readString[i + 5]);
            map.put("Time", readString[i + 6]);
            map.put("TownID", readString[i + 7]);
            map.put("StoreID", readString[i + 8]);
            list.add(map);
        }

        listView = (ListView) findViewById(R.id.CollectLV);
        Adapter = new MyWaresCollectAdapter(this
                , list, R.layout.shoppercenter_my_wares_collect_items, new String[]{"ID", "Image", "wID", "Name", "SAddress", "RAddress", "Time", "TownID", "StoreID"}
                , new int[]{R.id.IDTV, R.id.PictureIV, R.id.wIDTV, R.id.NameTV, R.id.SAddressTV, R.id.RAddressTV, R.id.TimeTV, R.id.PictureIV, R.id.PictureIV}, listView);
        LayoutInflater inflater = getLayoutInflater();
        // The footer is added before setAdapter, which older platform versions require for a
        // footer to show.
        bottomView = inflater.inflate(R.layout.global_listview_bottom, null);
        listView.addFooterView(bottomView);
        listView.setAdapter(Adapter);
        bottomTV = (TextView) bottomView.findViewById(R.id.BottomTV);
        bottomTV.setVisibility(View.GONE);
        listView.setOnScrollListener(this);

    }

    /**
     * Same nine-field split as FillData, but appends to the existing list, so rows already on
     * screen stay in place.
     */
    public void FillData2(final String[] readString)
    {
        for (int i = 0; i <= readString.length - 1; i = i + 9)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", readString[i]);
            map.put("Image", readString[i + 1]);
            map.put("wID", readString[i + 2]);
            map.put("Name", readString[i + 3]);
            map.put("SAddress", readString[i + 4]);
            map.put("RAddress", readString[i + 5]);
            map.put("Time", readString[i + 6]);
            map.put("TownID", readString[i + 7]);
            map.put("StoreID", readString[i + 8]);
            list.add(map);
        }

        Adapter.notifyDataSetChanged();
        bottomTV.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View qmuiview = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_wares_collect, null);
        ButterKnife.bind(this, qmuiview);
        initTopBar();
        // Views were bound on the inflated layout before it became the content view, so initTopBar
        // can run first.
        setContentView(qmuiview);
        new LoginVerify().MemberLoginVerify(MyWaresCollect.this);
        // An empty string is used when no name is stored, and it then goes into every request path
        // as is.
        SharedPreferences sharedPreferences2 = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
        String MemberName2 = sharedPreferences2.getString("MemberName", "");
        MemberName = MemberName2;
        if (new GetNetState().IsConnected(MyWaresCollect.this))
        {
            thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The worker gets its own Looper so code that needs one can run on it.
                    // Its looper is quit before Looper.loop, so the thread ends once the message is sent.
                    Looper.prepare();
                    // The request path is name/page/size; for member "x" on page 1 it is
                    // "ProGetWaresCollect202001/x/1/10".
                    String[] ReturnRead = new DataReturn().ReturnData("ProGetWaresCollect202001/" + MemberName + "/" + CurrentPage + "/" + PageSize);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = ReturnRead;
                    mHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else
        {
            Toast.makeText(MyWaresCollect.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // Rows open WaresCenter with the item's wID and Name as WaresID and WaresName.
        final ListView sListView = (ListView) findViewById(R.id.CollectLV);
        sListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
            {
                String wID, Name;
                Map<String, Object> map = (Map<String, Object>) sListView.getItemAtPosition(position);
                // The footer was added with no data, so tapping it gives a null item and nothing
                // happens.
                if (map == null) {
                    return;
                }
                wID = map.get("wID").toString();
                Name = map.get("Name").toString();
                Intent intent = new Intent(MyWaresCollect.this, WaresCenter.class);
                Bundle bundle = new Bundle();
                bundle.putString("WaresID", wID);
                bundle.putString("WaresName", Name);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // With first visible 3 and 8 visible, the last index is 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // the footer sits at index getCount(), so reaching it loads the next page
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount() && bottomTV.getVisibility() != View.VISIBLE)
        {
            // The visible footer text is the busy flag: while it shows, no further page load
            // starts, so a stop during a load cannot ask for the same page twice.
            bottomTV.setVisibility(View.VISIBLE);
            // Raised before the worker reads it, so the request asks for the next page.
            CurrentPage = CurrentPage + 1;
            if (new GetNetState().IsConnected(MyWaresCollect.this))
            {
                thread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Looper.prepare();
                        String[] ReturnRead = new DataReturn().ReturnData("ProGetWaresCollect202001/" + MemberName + "/" + CurrentPage + "/" + PageSize);
                        Message msg = mHandler2.obtainMessage();
                        msg.obj = ReturnRead;
                        mHandler2.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            } else
            {
                // With no network the page step is undone, so the next scroll asks for the same
                // page again.
                CurrentPage = CurrentPage - 1;
                bottomTV.setVisibility(View.GONE);
                Toast.makeText(MyWaresCollect.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Deletes one saved item by its record ID, after a network check and a member check by name.
     * The adapter calls it from a worker thread that has its own Looper. On "OK" a new copy of
     * this screen is started and this one finishes, so the list reloads from page 1. On "NO" a
     * failure toast is shown.
     */
    public void deleteCollect(final long ID)
    {
        if (new GetNetState().IsConnected(MyWaresCollect.this))
        {
            boolean VActive = new MemberAccess().MemberAccessByName(MemberName);
            if (VActive)
            {
                String Send = "DeleteWaresCollect"
                        + "/" + ID;
                String ReturnResult = new DataSubmit().SubmitData(Send);
                // Any reply other than "OK" or "NO" gives no feedback.
                if (ReturnResult.equals("OK"))
                {
                    Toast.makeText(MyWaresCollect.this, "恭喜您，删除商品收藏成功", Toast.LENGTH_SHORT).show();
                    // A fresh MyWaresCollect reloads from page 1 in place of this one.
                    Intent intent = new Intent(MyWaresCollect.this, MyWaresCollect.class);
                    startActivity(intent);
                    finish();
                } else if (ReturnResult.equals("NO"))
                {
                    Toast.makeText(MyWaresCollect.this, "很抱歉，删除商品收藏失败", Toast.LENGTH_SHORT).show();
                }
            } else
            {
                Toast.makeText(MyWaresCollect.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
            }
        } else
        {
            Toast.makeText(MyWaresCollect.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
    }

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
        super.onStop();
        // Interrupts only the most recent loader thread and drops the reference; earlier threads
        // are no longer held here.
        if (null != thread)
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
        // Every screen that uses app_menu gets the same options menu.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // All handling is left to AppMenu, and every item is reported as consumed.
        new AppMenu().ShowMenu(MyWaresCollect.this, item);
        return true;
    }
}
