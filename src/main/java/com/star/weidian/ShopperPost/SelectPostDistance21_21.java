/*
 * Shows a chosen delivery tool for an order group, works out store-to-store and store-to-address
 * distances from fetched coordinates, and lets the shopper pick a delivery distance whose time,
 * fee, insurance and totals are then submitted. onCreate fills fixed fields from the Intent, then
 * a worker fetches the store count. That count's handler starts up to four store-location workers,
 * an address worker and a final count worker, each sleeping and joining an earlier one so their
 * results reach the main thread in order. The TextViews are the shared state: each handler reads
 * coordinates and distances that earlier handlers wrote there. The spinner listener and the
 * insurance checkbox recompute the fee fields, and the confirm button posts them from another
 * worker.
 */
package com.star.weidian.ShopperPost;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.ShopperCharge;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.R;
import com.star.weidian.ShopperCenter.MyGoodsCombineInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handlers and threads are fields so that workers started later can reach handlers built earlier
 * and join threads started earlier.
 */
public class SelectPostDistance21_21 extends Activity {
    // The looper of the worker that shows a Toast, quit when the screen is destroyed.
    private volatile Looper looper;
    /**
     * Set by onDestroy and read by the submit worker just before it would enter its message loop.
     */
    private volatile boolean destroyed;
    /**
     * Shared by every fetch worker; ReturnData takes a request path and returns a string array,
     * which the callers treat as no reply when it is null.
     */
    final DataReturn turn = new DataReturn();//取得一个返回类的实例
    QMUITopBarLayout mTopBar;//顶部主按钮对象声明
    /**
     * handler takes the first store count, handler1 to handler4 one store's name and coordinates
     * each, handler5 the delivery address and handler6 the final count; all are created on the
     * main thread in onCreate, so their handleMessage runs there and may update views.
     */
    Handler handler, handler1, handler2, handler3, handler4, handler5, handler6;
    //声明Handler对象(处理器),后面将在线程启动之前对其进行构造
    Thread thread, thread1, thread2, thread3, thread4, thread5, thread6;
    //声明线程

    private void initTopBar() {
        //顶部栏按钮对象
        ImageView ivLogo;
        //左按钮-带logo的
        ivLogo = mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0);
        // The logo button ends this screen and goes back to whatever opened it.
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //中间-标题
        mTopBar.setTitle("选择配送距离21-21");
        //右按钮-返回中心
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The right button opens ReturnCenter on top of this screen without
                        // finishing it.
                        Intent intent = new Intent(SelectPostDistance21_21.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }


    /**
     * Returns the straight-line distance between two points as text with two decimals, or "0" when
     * any of the four strings is empty. The coordinates are treated as plain numbers: the
     * differences are squared and summed, and the square root is divided by 9.14225E-6 and then by
     * 1000. Example: longitudes 120.01 and 120.00 with equal latitudes give about 0.01, then 0.01
     * / 9.14225E-6 ≈ 1093.8, then / 1000, giving "1.09". Non-numeric text such as "null" makes
     * Float.parseFloat throw NumberFormatException.
     */
    public String ComputeDistance(String oLongitude, String oLatitude, String pLongitude, String pLatitude) {
        String getDistance = "0";
        if (!oLongitude.equals("") && !oLatitude.equals("") && !pLongitude.equals("") && !pLatitude.equals("")) {
            // Each coordinate is parsed as a float, so only about seven significant digits of it
            // take part in the difference.
            double distance = Math.sqrt((double) ((Float.parseFloat(oLongitude) - Float.parseFloat(pLongitude)) * (Float.parseFloat(oLongitude) - Float.parseFloat(pLongitude))) + (Float.parseFloat(oLatitude) - Float.parseFloat(pLatitude)) * (Float.parseFloat(oLatitude) - Float.parseFloat(pLatitude))) / 9.14225E-6 / 1000;
            getDistance = String.format("%.2f", distance);
        }
        return getDistance;
    }

    /**
     * Builds one spinner entry per 0.1 step, starting at ShopperCharge.minDistance and continuing
     * while the running value stays below maxDistance3, and binds the entries to DistanceSP
     * through SpinnerAdapter. onItemSelected later parses each entry's ID back into a number.
     */
    public void FillDistanceData() {
        double dVal;
        String userID, userName;//声明用户编号、用户名
        //声明一个绑定map数据列表用于存储map数组
        List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();//创建一个List类型的Map数组
        // The running value adds 0.1 in double arithmetic; formatting each value to one decimal
        // keeps labels even, e.g. a start of 2.0 gives 2.0, 2.1, 2.2.
        for (dVal = ShopperCharge.minDistance; dVal < ShopperCharge.maxDistance3; dVal += 0.1) {
            Map<String, Object> map = new HashMap<String, Object>();
            //定义一个HashMap()数组
            userID = String.format("%.1f", dVal);
            userName = "公里";
            // The keys ID and Name must match the from-array given to the adapter below, and ID is
            // the key the selection listener reads.
            map.put("ID", userID);
            map.put("Name", userName);//设置map数组中的变量条目
            mapList.add(map);//向绑定用的List列表中添加一条综合后的label数据
        }//for循环结束

        //声明自定义的系统spinner控件绑定器适配器
        SpinnerAdapter simpleAdapter = new SpinnerAdapter(SelectPostDistance21_21.this,//第一个参数表示上下文，通过getApplicationContext()或this获得
                mapList,//第二个参数：映射List数据源
                R.layout.global_spinner_items,//第三个参数：布局文件代码-类似于单项列表的XML文件代码，标识每个item的样式
                new String[]{"ID", "Name"},//第四个参数用来绑定要显示的变量名称和变量值，该变量与映射到定义的List数据项名称相同
                new int[]{R.id.itemsTitle, R.id.itemsText});//第五个参数需要绑定到layout布局文件上展示
        //实际绑定后有多少条记录取决于mapList绑定源
        //加之以上绑定项对应的变量名称标识
        Spinner distanceSP = (Spinner) findViewById(R.id.DistanceSP);//获取对应的控件对象
        // With entries present the spinner selects position 0, so the listener attached later in
        // onCreate reports that first distance without any user input.
        distanceSP.setAdapter(simpleAdapter);//为spinner设置simpleAdapter
    }

    //获取商店位置1
    private void GetStoreLocation1(final String CombineNumber) {
        // Worker for the first store: it waits one second, fetches the store's name, longitude and
        // latitude for the order group and hands them to handler1.
        thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker handles no messages itself; the Looper exists only for the
                // quit-then-loop pair at the end.
                Looper.prepare();//为当前线程准备消息队列
                try {
                    // sleep is static, so this pauses the running worker itself whichever Thread
                    // reference it is called through.
                    thread1.sleep(1000);//延时1秒
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String urlString = "GetStoreLocationByCombineNumber1/" + CombineNumber;
                String[] getData = turn.ReturnData(urlString);
                // The reply needs at least three entries (name, longitude, latitude); a null or
                // shorter reply sends nothing and leaves store 1's fields as they were.
                if (getData != null && getData.length > 2) {
                    Message m1 = handler1.obtainMessage();//产生一个Message对象空间
                    Bundle bundle = new Bundle();//创建一个捆包对象
                    bundle.putString("StoreName1", getData[0]);//往捆绑对象捆中装载一对数据,字段值
                    bundle.putString("oLongitude1", getData[1]);
                    bundle.putString("oLatitude1", getData[2]);
                    m1.setData(bundle);
                    // The message is queued on the main thread before this worker ends, which the
                    // later workers rely on when they join it.
                    handler1.sendMessage(m1);
                }
                // Quitting before loop() makes loop() return at once, so the thread ends; without
                // the quit it would block, and every join on it would wait forever.
                Looper.myLooper().quit();
                Looper.loop();//运行消息队列
            }
        });
        thread1.start();//启动线程
    }

    //获取商店位置2
    private void GetStoreLocation2(final String CombineNumber) {
        thread2 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();//为当前线程准备消息队列
                try {
                    // After two seconds it waits for store 1's worker to end. Because that worker
                    // queued its message before ending, handler1's update is handled ahead of
                    // handler2's on the main thread, so store 1's coordinates are on screen when
                    // handler2 reads them.
                    thread2.sleep(2000);//延时2秒
                    thread1.join();//商家1先填好，距离才有起点
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String urlString = "GetStoreLocationByCombineNumber2/" + CombineNumber;
                String[] getData = turn.ReturnData(urlString);
                // Same three-field check as for store 1; if it fails, Distance2 keeps its initial
                // 0.
                if (getData != null && getData.length > 2) {
                    Message m2 = handler2.obtainMessage();//产生一个Message对象空间
                    Bundle bundle = new Bundle();//创建一个捆包对象
                    bundle.putString("StoreName2", getData[0]);//往捆绑对象捆中装载一对数据,字段值
                    bundle.putString("oLongitude2", getData[1]);
                    bundle.putString("oLatitude2", getData[2]);
                    m2.setData(bundle);
                    handler2.sendMessage(m2);
                }
                Looper.myLooper().quit();
                Looper.loop();//运行消息队列
            }
        });
        thread2.start();//启动线程
    }

    //获取商店位置3
    private void GetStoreLocation3(final String CombineNumber) {
        thread3 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();//为当前线程准备消息队列
                try {
                    thread3.sleep(3000);//延时3秒
                    // Chains the workers: store 3 is fetched only after store 2's worker, which
                    // itself waited for store 1, has ended.
                    thread2.join();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String urlString = "GetStoreLocationByCombineNumber3/" + CombineNumber;
                String[] getData = turn.ReturnData(urlString);
                if (getData != null && getData.length > 2) {
                    Message m3 = handler3.obtainMessage();//产生一个Message对象空间
                    Bundle bundle = new Bundle();//创建一个捆包对象
                    bundle.putString("StoreName3", getData[0]);//往捆绑对象捆中装载一对数据,字段值
                    bundle.putString("oLongitude3", getData[1]);
                    bundle.putString("oLatitude3", getData[2]);
                    m3.setData(bundle);
                    handler3.sendMessage(m3);
                }
                Looper.myLooper().quit();
                Looper.loop();//运行消息队列
            }
        });
        thread3.start();//启动线程
    }

    //获取商店位置4
    private void GetStoreLocation4(final String CombineNumber) {
        thread4 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();//为当前线程准备消息队列
                try {
                    thread4.sleep(4000);//延时4秒
                    // Store 4 waits for store 3 so that Distance4 is measured from store 3's
                    // displayed coordinates.
                    thread3.join();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String urlString = "GetStoreLocationByCombineNumber4/" + CombineNumber;
                String[] getData = turn.ReturnData(urlString);
                if (getData != null && getData.length > 2) {
                    Message m4 = handler4.obtainMessage();//产生一个Message对象空间
                    Bundle bundle = new Bundle();//创建一个捆包对象
                    bundle.putString("StoreName4", getData[0]);//往捆绑对象捆中装载一对数据,字段值
                    bundle.putString("oLongitude4", getData[1]);
                    bundle.putString("oLatitude4", getData[2]);
                    m4.setData(bundle);
                    handler4.sendMessage(m4);
                }
                Looper.myLooper().quit();
                Looper.loop();//运行消息队列
            }
        });
        thread4.start();//启动线程
    }

    //获取地址位置
    private void GetPostLocation(final String CombineNumber) {
        thread5 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();//为当前线程准备消息队列
                try {
                    thread5.sleep(5000);//延时5秒
                    // Only workers created so far are joined; for a one-store order thread2 to
                    // thread4 are still null and are skipped. Waiting for all of them makes
                    // handler5 run after every store handler.
                    for (Thread t : new Thread[]{thread1, thread2, thread3, thread4}) if (t != null) t.join();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String urlString = "GetPostLocationByCombineNumber/" + CombineNumber;
                String[] getData = turn.ReturnData(urlString);
                // The address reply uses the same name, longitude, latitude layout as the store
                // replies.
                if (getData != null && getData.length > 2) {
                    Message m5 = handler5.obtainMessage();//产生一个Message对象空间
                    Bundle bundle = new Bundle();//创建一个捆包对象
                    bundle.putString("PostName", getData[0]);//往捆绑对象捆中装载一对数据,字段值
                    bundle.putString("Longitude", getData[1]);
                    bundle.putString("Latitude", getData[2]);
                    m5.setData(bundle);
                    handler5.sendMessage(m5);
                }
                Looper.myLooper().quit();
                Looper.loop();//运行消息队列
            }
        });
        thread5.start();//启动线程
    }


    //获取商店总数
    private void GetStoreCount(final String CombineNumber) {
        thread6 = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();//为当前线程准备消息队列
                try {
                    thread6.sleep(6000);//延时6秒
                    // Runs last in the chain: it starts its request only after the address worker
                    // ends, so handler6 sums distances after handler5 has written Distance and
                    // ThroughDistance.
                    thread5.join();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String urlString = "GetStoreCountByCombineNumber/" + CombineNumber;
                String[] getData = turn.ReturnData(urlString);
                // Only a null reply is filtered here; the sums in handler6 come from the distance
                // fields written by the earlier handlers.
                if (getData != null) {
                    Message m6 = handler6.obtainMessage();//产生一个Message对象空间
                    Bundle bundle = new Bundle();//创建一个捆包对象
                    bundle.putString("StoreCount", getData[0]);//往捆绑对象捆中装载一对数据,字段值
                    m6.setData(bundle);
                    handler6.sendMessage(m6);
                }
                Looper.myLooper().quit();
                Looper.loop();//运行消息队列
            }
        });
        thread6.start();//启动线程
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//必须先让主体的父类进行一次绑定-参数位置底包对象
        QMUIStatusBarHelper.translucent(this);//透明状态栏
        // The layout is inflated by hand so ButterKnife can bind it before initTopBar runs and
        // before it becomes the content view.
        View splittingView = LayoutInflater.from(this).inflate(R.layout.shopperpost_select_post_distance21_21, null);
        ButterKnife.bind(this, splittingView);//加载组合页面布局，并绑定至此
        //顶部栏
        initTopBar();
        // The findViewById calls below search the activity's content, so they must come after
        // setContentView.
        setContentView(splittingView);//设置页面布局
        //会员登录验证
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(SelectPostDistance21_21.this);//实例化该验证对象并传入当前界面上下文
        //获取意图对象
        Bundle bundle = getIntent().getExtras();
        String ToolType = bundle.getString("ToolType");//工具类型
        String ToolID = bundle.getString("ToolID");//工具ID
        String PostTool = bundle.getString("PostTool");//配送工具
        String ToolDetail = bundle.getString("ToolDetail");//工具详情
        TextView ToolTypetv = (TextView) findViewById(R.id.ToolTypeTV);
        ToolTypetv.setText(ToolType);
        TextView ToolIDtv = (TextView) findViewById(R.id.ToolIDTV);
        ToolIDtv.setText(ToolID);
        TextView PostTooltv = (TextView) findViewById(R.id.PostToolTV);
        PostTooltv.setText(PostTool);
        TextView ToolDetailtv = (TextView) findViewById(R.id.ToolDetailTV);
        ToolDetailtv.setText(ToolDetail);
        String CombineNumber = bundle.getString("CombineNumber");
        String AmountSum = bundle.getString("AmountSum");//商品总价
        String WeightSum = bundle.getString("WeightSum");//商品总重
        TextView CombineNumbertv = (TextView) findViewById(R.id.CombineNumberTV);
        CombineNumbertv.setText(CombineNumber);
        TextView AmountSumtv = (TextView) findViewById(R.id.AmountSumTV);
        AmountSumtv.setText(AmountSum);
        TextView WeightSumtv = (TextView) findViewById(R.id.WeightSumTV);
        WeightSumtv.setText(WeightSum);

        TextView StoreCounttv = (TextView) findViewById(R.id.StoreCountTV);
        TextView AddStoretv = (TextView) findViewById(R.id.AddStoreTV);
        TextView AddTimetv = (TextView) findViewById(R.id.AddTimeTV);
        // AddTime and AddFee start at "0" so the spinner listener can parse them even before, or
        // without, a store-count reply.
        AddTimetv.setText("0");
        TextView AddFeetv = (TextView) findViewById(R.id.AddFeeTV);
        AddFeetv.setText("0");
        // Runs on the main thread when the first store-count reply arrives. Extra stores are the
        // count minus 1, and each adds one perKilometerTime3_21 to AddTime and one
        // perKilometerPrice3_21 to AddFee; e.g. a count of 3 gives 2 extra stores and twice each
        // rate. It then starts the fetch chain for that many stores.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);//调用父类方法
                String StoreCount = msg.getData().getString("StoreCount");
                StoreCounttv.setText(StoreCount);
                // StoreCount must be integer text; Integer.parseInt throws NumberFormatException
                // otherwise.
                int TotalStore = Integer.parseInt(StoreCount) - 1;
                AddStoretv.setText(Integer.toString(TotalStore));
                double AddTime = TotalStore * ShopperCharge.perKilometerTime3_21;
                AddTimetv.setText(Double.toString(AddTime));
                double AddFee = TotalStore * ShopperCharge.perKilometerPrice3_21;
                AddFeetv.setText(Double.toString(AddFee));
                //按商家数量获取对应的商家位置、地址位置及商店总数
                int Count = Integer.parseInt(StoreCount);
                // Counts outside 1 to 4 start no further workers, so coordinates and distances
                // keep their initial values.
                switch (Count) {
                    case 1: {
                        GetStoreLocation1(CombineNumber);//获取商店位置1
                        GetPostLocation(CombineNumber);//获取地址位置
                        GetStoreCount(CombineNumber);//获取商店总数
                    }
                    break;
                    case 2: {
                        // GetStoreLocation2 joins thread1, so GetStoreLocation1 has to be called
                        // first; the same order holds down each list.
                        GetStoreLocation1(CombineNumber);//获取商店位置1
                        GetStoreLocation2(CombineNumber);//获取商店位置2
                        GetPostLocation(CombineNumber);//获取地址位置
                        GetStoreCount(CombineNumber);//获取商店总数
                    }
                    break;
                    case 3: {
                        GetStoreLocation1(CombineNumber);//获取商店位置1
                        GetStoreLocation2(CombineNumber);//获取商店位置2
                        GetStoreLocation3(CombineNumber);//获取商店位置3
                        GetPostLocation(CombineNumber);//获取地址位置
                        GetStoreCount(CombineNumber);//获取商店总数
                    }
                    break;
                    case 4: {
                        GetStoreLocation1(CombineNumber);//获取商店位置1
                        GetStoreLocation2(CombineNumber);//获取商店位置2
                        GetStoreLocation3(CombineNumber);//获取商店位置3
                        GetStoreLocation4(CombineNumber);//获取商店位置4
                        GetPostLocation(CombineNumber);//获取地址位置
                        GetStoreCount(CombineNumber);//获取商店总数
                    }
                    break;
                }
            }
        };//该处理器无需另开线程，因为别人已经开好了
        //调用网络连接器及调用方法
        GetNetState netState = new GetNetState();//声明该类同名实例对象
        // With no connection only a Toast is shown and nothing is fetched, so every later field
        // stays at its initial value.
        boolean IsConnected = netState.IsConnected(SelectPostDistance21_21.this);//传入当前实例即this
        if (IsConnected) {
            //开启新线程，发送信息
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Prepared and quit at once, like the fetch workers, so this thread ends after
                    // its single request.
                    Looper.prepare();//为当前线程准备消息队列
                    String urlString = "GetStoreCountByCombineNumber/" + CombineNumber;
                    String[] getData = turn.ReturnData(urlString);
                    if (getData != null) {
                        // handler was assigned above, before this thread was created.
                        Message m = handler.obtainMessage();//产生一个Message对象空间
                        Bundle bundle = new Bundle();//创建一个捆包对象
                        bundle.putString("StoreCount", getData[0]);//往捆绑对象捆中装载一对数据,字段值
                        m.setData(bundle);
                        handler.sendMessage(m);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();//运行消息队列
                }//run;
            });//新建一个Thread对象
            thread.start();//启动线程
        } else {
            Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        //商家1数据获取
        TextView StoreName1tv = (TextView) findViewById(R.id.StoreName1TV);
        TextView oLongitude1tv = (TextView) findViewById(R.id.oLongitude1TV);
        TextView oLatitude1tv = (TextView) findViewById(R.id.oLatitude1TV);
        // handler1 to handler6 are assigned after the count worker starts, but handler only runs
        // on the main thread after onCreate returns, so they all exist before any fetch worker is
        // started.
        handler1 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);//调用父类方法
                StoreName1tv.setText(msg.getData().getString("StoreName1"));
                oLongitude1tv.setText(msg.getData().getString("oLongitude1"));
                oLatitude1tv.setText(msg.getData().getString("oLatitude1"));
            }
        };
        //商家2数据获取
        TextView StoreName2tv = (TextView) findViewById(R.id.StoreName2TV);
        TextView oLongitude2tv = (TextView) findViewById(R.id.oLongitude2TV);
        TextView oLatitude2tv = (TextView) findViewById(R.id.oLatitude2TV);
        TextView Distance2tv = (TextView) findViewById(R.id.Distance2TV);
        // The distance fields start at "0" so handler6 can parse all three even when fewer stores
        // are fetched.
        Distance2tv.setText("0");
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);//调用父类方法
                StoreName2tv.setText(msg.getData().getString("StoreName2"));
                String oLongitude2 = msg.getData().getString("oLongitude2");
                String oLatitude2 = msg.getData().getString("oLatitude2");
                oLongitude2tv.setText(oLongitude2);
                oLatitude2tv.setText(oLatitude2);
                //计算商家1商家2之间距离
                if (oLongitude2.equals("null") && oLatitude2.equals("null")) {
                    Distance2tv.setText("0");
                } else {
                    String oLongitude1 = oLongitude1tv.getText().toString();
                    String oLatitude1 = oLatitude1tv.getText().toString();
                    Distance2tv.setText(ComputeDistance(oLongitude2, oLatitude2, oLongitude1, oLatitude1));
                }
            }
        };
        //商家3数据获取
        TextView StoreName3tv = (TextView) findViewById(R.id.StoreName3TV);
        TextView oLongitude3tv = (TextView) findViewById(R.id.oLongitude3TV);
        TextView oLatitude3tv = (TextView) findViewById(R.id.oLatitude3TV);
        TextView Distance3tv = (TextView) findViewById(R.id.Distance3TV);
        Distance3tv.setText("0");
        handler3 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);//调用父类方法
                StoreName3tv.setText(msg.getData().getString("StoreName3"));
                String oLongitude3 = msg.getData().getString("oLongitude3");
                String oLatitude3 = msg.getData().getString("oLatitude3");
                oLongitude3tv.setText(oLongitude3);
                oLatitude3tv.setText(oLatitude3);
                //计算商家2商家3之间距离
                if (oLongitude3.equals("null") && oLatitude3.equals("null")) {
                    Distance3tv.setText("0");
                } else {
                    String oLongitude2 = oLongitude2tv.getText().toString();
                    String oLatitude2 = oLatitude2tv.getText().toString();
                    Distance3tv.setText(ComputeDistance(oLongitude3, oLatitude3, oLongitude2, oLatitude2));
                }
            }
        };
        //商家4数据获取
        TextView StoreName4tv = (TextView) findViewById(R.id.StoreName4TV);
        TextView oLongitude4tv = (TextView) findViewById(R.id.oLongitude4TV);
        TextView oLatitude4tv = (TextView) findViewById(R.id.oLatitude4TV);
        TextView Distance4tv = (TextView) findViewById(R.id.Distance4TV);
        Distance4tv.setText("0");
        handler4 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);//调用父类方法
                StoreName4tv.setText(msg.getData().getString("StoreName4"));
                String oLongitude4 = msg.getData().getString("oLongitude4");
                String oLatitude4 = msg.getData().getString("oLatitude4");
                oLongitude4tv.setText(oLongitude4);
                oLatitude4tv.setText(oLatitude4);
                //计算商家3商家4之间距离
                if (oLongitude4.equals("null") && oLatitude4.equals("null")) {
                    Distance4tv.setText("0");
                } else {
                    String oLongitude3 = oLongitude3tv.getText().toString();
                    String oLatitude3 = oLatitude3tv.getText().toString();
                    Distance4tv.setText(ComputeDistance(oLongitude4, oLatitude4, oLongitude3, oLatitude3));
                }
            }
        };
        //配送地址数据获取
        //获取地址位置
        TextView PostNametv = (TextView) findViewById(R.id.PostNameTV);
        TextView pLongitudetv = (TextView) findViewById(R.id.pLongitudeTV);
        TextView pLatitudetv = (TextView) findViewById(R.id.pLatitudeTV);
        TextView Distancetv = (TextView) findViewById(R.id.DistanceTV);
        Distancetv.setText("0");
        TextView ThroughDistancetv = (TextView) findViewById(R.id.ThroughDistanceTV);
        // Both home legs start at "0" so handler6 can always parse them.
        ThroughDistancetv.setText("0");
        handler5 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);//调用父类方法
                PostNametv.setText(msg.getData().getString("PostName"));
                String pLongitude = msg.getData().getString("Longitude");
                String pLatitude = msg.getData().getString("Latitude");
                pLongitudetv.setText(pLongitude);
                pLatitudetv.setText(pLatitude);
                //计算商家4配送地址之间距离
                if (pLongitude.equals("null") && pLatitude.equals("null")) {
                    Distancetv.setText("0");
                    ThroughDistancetv.setText("0");
                } else {
                    // Distance is measured from store 4's displayed coordinates; if those fields
                    // are empty, ComputeDistance returns "0".
                    String oLongitude4 = oLongitude4tv.getText().toString();
                    String oLatitude4 = oLatitude4tv.getText().toString();
                    Distancetv.setText(ComputeDistance(pLongitude, pLatitude, oLongitude4, oLatitude4));
                    //计算中途受理商到配送地址距离
                    int TotalStore = Integer.parseInt(StoreCounttv.getText().toString());
                    if (TotalStore == 3) {
                        String oLongitude3 = oLongitude3tv.getText().toString();
                        String oLatitude3 = oLatitude3tv.getText().toString();
                        ThroughDistancetv.setText(ComputeDistance(pLongitude, pLatitude, oLongitude3, oLatitude3));
                    } else if (TotalStore == 2) {
                        String oLongitude2 = oLongitude2tv.getText().toString();
                        String oLatitude2 = oLatitude2tv.getText().toString();
                        ThroughDistancetv.setText(ComputeDistance(pLongitude, pLatitude, oLongitude2, oLatitude2));
                    } else if (TotalStore == 1) {
                        String oLongitude1 = oLongitude1tv.getText().toString();
                        String oLatitude1 = oLatitude1tv.getText().toString();
                        ThroughDistancetv.setText(ComputeDistance(pLongitude, pLatitude, oLongitude1, oLatitude1));
                    }
                }
            }
        };
        //配送总距离计算
        TextView ToStoreDistancetv = (TextView) findViewById(R.id.ToStoreDistanceTV);
        TextView ToHomeDistancetv = (TextView) findViewById(R.id.ToHomeDistanceTV);
        TextView TotalDistancetv = (TextView) findViewById(R.id.TotalDistanceTV);
        // Adds up the legs: ToStore is Distance2 + Distance3 + Distance4, ToHome is Distance +
        // ThroughDistance, and Total is their sum rounded to two decimals. Example: 1.09 + 0.50 +
        // 0 and 2.00 + 0 give a total of "3.59".
        handler6 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);//调用父类方法
                String StoreCount = msg.getData().getString("StoreCount");
                double ToStoreDistance = Double.parseDouble(Distance2tv.getText().toString()) +
                        Double.parseDouble(Distance3tv.getText().toString()) +
                        Double.parseDouble(Distance4tv.getText().toString());
                // Double.toString shows the sum unrounded; only the total is formatted.
                ToStoreDistancetv.setText(Double.toString(ToStoreDistance));
                double ToHomeDistance = Double.parseDouble(Distancetv.getText().toString()) +
                        Double.parseDouble(ThroughDistancetv.getText().toString());
                ToHomeDistancetv.setText(Double.toString(ToHomeDistance));
                double TotalDistance = ToStoreDistance + ToHomeDistance;
                TotalDistancetv.setText(String.format("%.2f", TotalDistance));
            }
        };


        //spinner填充
        FillDistanceData();
        //从spinner上获取选择的距离
        //先声明默认值和计算后值
        TextView PostDistancetv = (TextView) findViewById(R.id.PostDistanceTV);
        TextView PostTimetv = (TextView) findViewById(R.id.PostTimeTV);
        TextView PostFeetv = (TextView) findViewById(R.id.PostFeeTV);
        CheckBox IsInsureCB = (CheckBox) findViewById(R.id.IsInsureCB);
        // It is checked before the change listener is attached below, so this does not trigger a
        // recompute; insurance is on by default.
        IsInsureCB.setChecked(true);
        TextView Insuretv = (TextView) findViewById(R.id.InsureTV);
        TextView FeeTotaltv = (TextView) findViewById(R.id.FeeTotalTV);
        TextView PayTotaltv = (TextView) findViewById(R.id.PayTotalTV);
        //spinner获取
        Spinner distanceSpinner = (Spinner) findViewById(R.id.DistanceSP);
        // Recomputes the fields from the selected entry. Time is startTime3_21 + (0.1 steps above
        // minDistance) × perKilometerTime3_21 / 10 + AddTime, and the fee is built the same way
        // from startPrice3_21, perKilometerPrice3_21 and AddFee; e.g. 0.5 above the minimum is 5
        // steps, which is half of each per-kilometre rate.
        AdapterView.OnItemSelectedListener distanceListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 获取map对象
                Map select_obj = (Map) distanceSpinner.getItemAtPosition(position);
                //条目的ID是一个String类型
                double Distance = Double.parseDouble(select_obj.get("ID").toString());
                PostDistancetv.setText(String.valueOf(Distance) + "公里");
                //获取计算后的配送时间
                double PostTime = ShopperCharge.startTime3_21;
                double PostFee = ShopperCharge.startPrice3_21;
                // The first entry shows only the start time and start price; AddTime and AddFee
                // are added only on the other branch.
                if (Distance == ShopperCharge.minDistance) {
                    PostTimetv.setText(String.valueOf(PostTime) + "分钟");
                    PostFeetv.setText(String.valueOf(PostFee));
                } else {
                    // AddTime is read from its TextView, so it counts as 0 until the store-count
                    // reply has been handled.
                    PostTime = PostTime + ((Distance - ShopperCharge.minDistance) / 0.1) *
                            (ShopperCharge.perKilometerTime3_21 / 10)
                            + Double.parseDouble(AddTimetv.getText().toString());
                    // Only times under 240 minutes are written. Each band moves whole hours into
                    // the prefix, e.g. 75.0 becomes "1小时15.0分钟".
                    if (PostTime < 60) {
                        PostTimetv.setText(String.valueOf(PostTime) + "分钟");
                    } else if (PostTime >= 60 && PostTime < 120) {
                        PostTimetv.setText("1小时" + String.valueOf(PostTime - 60) + "分钟");
                    } else if (PostTime >= 120 && PostTime < 180) {
                        PostTimetv.setText("2小时" + String.valueOf(PostTime - 120) + "分钟");
                    } else if (PostTime >= 180 && PostTime < 240) {
                        PostTimetv.setText("3小时" + String.valueOf(PostTime - 180) + "分钟");
                    }
                    //计算配送费用
                    PostFee = PostFee + ((Distance - ShopperCharge.minDistance) / 0.1) *
                            (ShopperCharge.perKilometerPrice3_21 / 10)
                            + Double.parseDouble(AddFeetv.getText().toString());
                    // Only the fee is rounded to two decimals; the time keeps its raw double text.
                    PostFeetv.setText(String.format("%.2f", PostFee));
                }
                    //在显示配送时间费用的同时计算保费，不足最低保费时按最低保费计
                    double Insure;
                    // AmountSum comes from the Intent extras and must be numeric text.
                    double AmountSum = Double.parseDouble(AmountSumtv.getText().toString());
                    // Insurance is AmountSum × insureRate, raised to minInsure when it does not
                    // exceed that minimum; e.g. if the product is 1.50 and minInsure is 2, 2.00 is
                    // charged. FeeTotal adds it to the delivery fee and PayTotal also adds the
                    // goods amount.
                    if (IsInsureCB.isChecked()) {
                        Insure = AmountSum * ShopperCharge.insureRate;
                        if (Insure > ShopperCharge.minInsure) {
                            Insuretv.setText(String.format("%.2f", Insure));
                            FeeTotaltv.setText(String.format("%.2f", Insure + PostFee));
                            PayTotaltv.setText(String.format("%.2f", Insure + PostFee + AmountSum));
                        } else {
                            Insuretv.setText(String.format("%.2f", ShopperCharge.minInsure));
                            FeeTotaltv.setText(String.format("%.2f", ShopperCharge.minInsure + PostFee));
                            PayTotaltv.setText(String.format("%.2f", ShopperCharge.minInsure + PostFee + AmountSum));
                        }
                    } else {
                        // Without insurance the totals are the fee alone and the fee plus the
                        // goods amount.
                        Insuretv.setText("0");
                        FeeTotaltv.setText(String.format("%.2f", PostFee));
                        PayTotaltv.setText(String.format("%.2f", PostFee + AmountSum));
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        distanceSpinner.setOnItemSelectedListener(distanceListener);
        //保价勾选改变时，按所选距离重算保费与总计
        IsInsureCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Re-runs the selection listener for the current position; the listener ignores
                // the view and id, so null and 0 are passed.
                distanceListener.onItemSelected(distanceSpinner, null, distanceSpinner.getSelectedItemPosition(), 0);
            }
        });
        //确定配送距离按键的点击监听器函数声明
        View.OnClickListener onClickListener;
        final Button ConfirmDistance = (Button) findViewById(R.id.ConfirmDistanceBT);//获取按键对象
        onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                //在此得到配送距离、时间、费用信息
                String PostDistance = PostDistancetv.getText().toString();//配送距离
                String PostTime = PostTimetv.getText().toString();//配送时间
                String PostFee = PostFeetv.getText().toString();//配送费用
                String Insure = Insuretv.getText().toString();//保费
                String FeeTotal = FeeTotaltv.getText().toString();//费用总计
                String PayTotal = PayTotaltv.getText().toString();//需付总计
                // Empty fields mean no selection has been computed yet, so the submit is refused.
                if (PostDistance.equals("") || PostTime.equals("") || PostFee.equals("")) {
                    //如果有空的数据则弹出提示语
                    Toast.makeText(SelectPostDistance21_21.this, "请您选择配送距离!", Toast.LENGTH_SHORT).show();
                } else {
                    //调用网络连接器及调用方法
                    GetNetState netState = new GetNetState();//声明该类同名实例对象
                    // The connection is checked again right before submitting.
                    boolean IsConnected = netState.IsConnected(SelectPostDistance21_21.this);//传入当前实例即this
                    if (IsConnected) {
                        //开启新线程，发送信息
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();//为当前线程准备消息队列
                                // Toast.makeText needs a Looper on the calling thread, which is
                                // why this worker prepares one.
                                looper = Looper.myLooper();
                                DataSubmit submit = new DataSubmit();//提交数据类
                                // The checkbox chooses between two request prefixes; both carry
                                // the same eleven values joined by "/" and ending with
                                // CombineNumber, read from the views when the button was pressed.
                                if (IsInsureCB.isChecked()) {
                                    String Result = submit.SubmitData("ChangePostToolByCombineNumber1202108/" +
                                            ToolType + "/" + ToolID + "/" + PostTool + "/" + ToolDetail + "/" +
                                            PostDistance + "/" + PostTime + "/" + PostFee + "/" + Insure + "/" +
                                            FeeTotal + "/" + PayTotal + "/" + CombineNumber);
                                    // Only the exact reply "OK" counts as success; it opens
                                    // MyGoodsCombineInfo for the same order group while this
                                    // screen stays open.
                                    if (Result.equals("OK")) {
                                        Toast.makeText(SelectPostDistance21_21.this, "恭喜您，修改配送工具成功！", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(SelectPostDistance21_21.this, MyGoodsCombineInfo.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("CombineNumber", CombineNumber);//组合编号
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(SelectPostDistance21_21.this, "很抱歉，修改配送工具失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    String Result = submit.SubmitData("ChangePostToolByCombineNumber0202108/" +
                                            ToolType + "/" + ToolID + "/" + PostTool + "/" + ToolDetail + "/" +
                                            PostDistance + "/" + PostTime + "/" + PostFee + "/" + Insure + "/" +
                                            FeeTotal + "/" + PayTotal + "/" + CombineNumber);
                                    if (Result.equals("OK")) {
                                        Toast.makeText(SelectPostDistance21_21.this, "恭喜您，修改配送工具成功！", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(SelectPostDistance21_21.this, MyGoodsCombineInfo.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("CombineNumber", CombineNumber);//组合编号
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(SelectPostDistance21_21.this, "很抱歉，修改配送工具失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // loop() keeps this thread alive so its Toast can be shown; it
                                // ends when onDestroy quits this looper, and is skipped if the
                                // screen is already destroyed.
                                if (!destroyed) Looper.loop();//运行消息队列
                            }//run
                        });//新建一个Thread对象
                        thread.start();//启动线程
                    } else {
                        Toast.makeText(SelectPostDistance21_21.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }//else
            }
        };
        ConfirmDistance.setOnClickListener(onClickListener);


    }//protected void onCreate


    //以下为公共菜单-选项菜单********************************************************************************
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every screen that uses app_menu shares these items; AppMenu handles the selection.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);
        // Returning true marks every item as handled here.
        return true;
    }
    //以上为公共菜单-选项菜单********************************************************************************




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyed is set before quitting, so a submit worker that has not reached loop() yet
        // skips it instead of blocking.
        destroyed = true;
        // looper stays null until a submit worker has started.
        if (looper != null) looper.quit();
    }
}//Activity
