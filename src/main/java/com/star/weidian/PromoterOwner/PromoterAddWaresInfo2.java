/*
 * Shows a form for adding a product with its length, width, height and weight to a store, using
 * the kind name and a picture already saved on the device, both named by the launching Intent. A
 * background thread fetches the store's product count and posts it through handler2 to the UI
 * thread. Tapping Add with all nine fields filled and the network up starts two workers. One
 * uploads the picture; the other waits five seconds, checks the promoter's access, fetches the
 * kind's fourteen detail fields and submits everything in one slash-joined request. The workers
 * register their Loopers so their Toasts can show, and onDestroy quits those Loopers under a
 * shared lock.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Login.PromoterAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class PromoterAddWaresInfo2 extends Activity {
    /**
     * Loopers of the upload and submit workers that have not ended; changed only while holding
     * this list's monitor, from the workers and from onDestroy.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Turned true once in onDestroy so a worker that registers after that quits its own looper
     * instead of waiting forever.
     */
    private boolean destroyed = false;

    //工作线程的Looper留到界面销毁时退出，其中的Toast才能显示
    private void holdLooper() {
        // Taking onDestroy's lock means a looper is either in the list when onDestroy quits them
        // all or sees destroyed here; the caller must have run Looper.prepare, since myLooper
        // returns the current thread's looper.
        synchronized (loopers) {
            if (destroyed) {
                // Once quit, the worker's later Looper.loop() returns right away and the thread
                // finishes.
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }


    /**
     * Filled in by ButterKnife.bind through PromoterAddWaresInfo2_ViewBinding from the view with
     * id topbar, so bind must run before initTopBar.
     */
    QMUITopBarLayout mTopBar;

    /**
     * Built on the UI thread in onCreate, so the count it receives is set on the view from that
     * thread.
     */
    Handler handler2;
    /**
     * First the count worker, then replaced by the submit worker when Add is tapped.
     */
    Thread thread = null;
    /**
     * The picture upload worker.
     */
    Thread thread2 = null;

    /**
     * Left logo button finishes the page; right overflow button opens the promoter center and
     * leaves this page underneath.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("添加商品信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent promoterIntent = new Intent(PromoterAddWaresInfo2.this, ReturnPromoterCenter.class);
                startActivity(promoterIntent);
            }
        });
    }

    /**
     * Needs the extras KindID, KindName, TownID, StoreID and PictureName on the launching Intent;
     * if it has no extras, getExtras returns null and reading KindID throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View pageView = LayoutInflater.from(this).inflate(R.layout.promoterowner_add_wares_info2, null);
        // Unlike a plain findViewById lookup, mTopBar is set here by the binding, which requires a
        // view with id topbar in the page.
        ButterKnife.bind(this, pageView);
        initTopBar();
        setContentView(pageView);

        // 登录验证
        new LoginVerify().PromoterLoginVerify(PromoterAddWaresInfo2.this);

        // Extras are read after setContentView, so the findViewById calls below search the page
        // just set.
        Bundle bundle = this.getIntent().getExtras();
        final String KindID = bundle.getString("KindID");
        String KindName = bundle.getString("KindName");
        TextView KindNametv = (TextView) findViewById(R.id.KindNameTV);
        KindNametv.setText(KindName);
        final String TownID = bundle.getString("TownID");
        final String StoreID = bundle.getString("StoreID");
        final String PictureName = bundle.getString("PictureName");
        // For TownID "3", StoreID "17" and PictureName "p1" the picture is read from
        // LocalWaresPicture + "3/17/p1.jpg"; the upload worker builds the same path again.
        String localFilePath = AppConfig.LocalWaresPicture + TownID + "/" + StoreID + "/";
        String localPicturePath = localFilePath + PictureName + ".jpg";
        ImageView PictureIV = (ImageView) findViewById(R.id.PictureIV);
        // If the file cannot be decoded, decodeFile returns null and the image view shows nothing.
        PictureIV.setImageBitmap(BitmapFactory.decodeFile(localPicturePath));
        final TextView WaresCounttv = (TextView) findViewById(R.id.WaresCountTV);
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg2) {
                super.handleMessage(msg2);
                //接收msg传递过来的数据
                Bundle data2 = msg2.getData();
                // Reads the key that the count worker stored in the message Bundle.
                String WaresCount = data2.getString("WaresCount");
                WaresCounttv.setText(WaresCount);
            }
        };
        //判断网络状态
        GetNetState gnetState = new GetNetState();
        boolean status = gnetState.IsConnected(PromoterAddWaresInfo2.this);
        // On no network only a Toast is shown; the count stays unset but the form remains usable,
        // and the network is tested again on each tap.
        if (status == true) {
            final DataReturn dataReturn = new DataReturn();
            thread = new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    // Sends a message only for a non-null reply, which must then have at least one
                    // element; element 0 is the count shown.
                    String[] WaresCount = dataReturn.ReturnData("GetWaresCountByStoreID/" + StoreID);
                    if (WaresCount != null) {
                        Message msg2 = handler2.obtainMessage();
                        Bundle data2 = new Bundle();
                        data2.putString("WaresCount", WaresCount[0]);
                        msg2.setData(data2);
                        //发送消息
                        handler2.sendMessage(msg2);
                    }
                    // This worker never registers with holdLooper and shows no Toast, so its
                    // looper is quit first and loop() returns immediately.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(PromoterAddWaresInfo2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        final EditText WaresNameET = (EditText) findViewById(R.id.WaresNameET);
        final EditText UnitET = (EditText) findViewById(R.id.UnitET);
        final EditText MarketPriceET = (EditText) findViewById(R.id.MarketPriceET);
        final EditText PromotePriceET = (EditText) findViewById(R.id.PromotePriceET);
        final EditText StockET = (EditText) findViewById(R.id.StockET);
        final EditText LengthET = (EditText) findViewById(R.id.LengthET);
        final EditText WidthET = (EditText) findViewById(R.id.WidthET);
        final EditText HeightET = (EditText) findViewById(R.id.HeightET);
        final EditText WeightET = (EditText) findViewById(R.id.WeightET);
        final Button AddWaresButton = (Button) findViewById(R.id.AddWaresBT);
        AddWaresButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String WaresName = WaresNameET.getText().toString().trim();
                String MarketUnit = UnitET.getText().toString().trim();
                String MarketPrice = MarketPriceET.getText().toString().trim();
                String PromoteUnit = UnitET.getText().toString().trim();
                String PromotePrice = PromotePriceET.getText().toString().trim();
                String Stock = StockET.getText().toString().trim();
                String Length = LengthET.getText().toString().trim();
                String Width = WidthET.getText().toString().trim();
                String Height = HeightET.getText().toString().trim();
                String Weight = WeightET.getText().toString().trim();
                // Each field counts as missing only when empty after trim; numbers are not parsed.
                // PromoteUnit reads the same unit field as MarketUnit, so the MarketUnit check
                // covers it.
                if (WaresName.equals("") || MarketUnit.equals("") || MarketPrice.equals("") || PromotePrice.equals("") || Stock.equals("")||Length.equals("")||Width.equals("")||Height.equals("")||Weight.equals("")) {
                    Toast.makeText(PromoterAddWaresInfo2.this, "请您输入完整的信息!", Toast.LENGTH_SHORT).show();
                } else {
                    GetNetState gnetState = new GetNetState();
                    boolean status2 = gnetState.IsConnected(PromoterAddWaresInfo2.this);
                    if (status2 == true) {
                        Toast.makeText(PromoterAddWaresInfo2.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
                        // The button stays unclickable for the rest of the page's life, so
                        // repeated taps start no more workers.
                        AddWaresButton.setClickable(false);
                        // Shows its Toast after FileSend and then loops until onDestroy quits its
                        // looper.
                        thread2 = new Thread(new Runnable() {
                            public void run() {
                                Looper.prepare();
                                holdLooper();
                                // Town and store are separated by backslashes with a slash after
                                // them; the example values give "AddPicture/" + ServerWaresPicture
                                // + "3\17\/p1.jpg".
                                String serverFilePath = "AddPicture/" + AppConfig.ServerWaresPicture + TownID + "\\" + StoreID + "\\" + "/";
                                String serverPicturePath = serverFilePath + PictureName + ".jpg";
                                String localFilePath = AppConfig.LocalWaresPicture + TownID + "/" + StoreID + "/";
                                String localPicturePath = localFilePath + PictureName + ".jpg";
                                final DataSubmit dataSubmit = new DataSubmit();
                                dataSubmit.FileSend(serverPicturePath, localPicturePath);
                                Toast.makeText(PromoterAddWaresInfo2.this, "图片正在上传中，请稍候。", Toast.LENGTH_LONG).show();
                                Looper.loop();
                            }
                        });
                        thread2.start();
                        // Runs at the same time as the upload worker and does not wait for it to
                        // finish, only for a fixed delay.
                        thread = new Thread(new Runnable() {
                            public void run() {
                                Looper.prepare();
                                holdLooper();
                                // 等待图片上传
                                try {
                                    // sleep is a static method, so it pauses this worker
                                    // regardless of what the field refers to; a thrown exception
                                    // is printed and the steps below still run.
                                    thread.sleep(5000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                //取出初始保存的参数
                                SharedPreferences MemberIDSharedPreferences = getSharedPreferences("MemberID", MODE_PRIVATE);
                                // Every stored value falls back to "" when absent and is then sent
                                // as an empty segment.
                                String MemberID = MemberIDSharedPreferences.getString("MemberID", "");
                                SharedPreferences MemberNameSharedPreferences = getSharedPreferences("MemberName", MODE_PRIVATE);
                                String MemberName = MemberNameSharedPreferences.getString("MemberName", "");
                                SharedPreferences PromoterIDSharedPreferences = getSharedPreferences("PromoterID", MODE_PRIVATE);
                                String PromoterID = PromoterIDSharedPreferences.getString("PromoterID", "");
                                SharedPreferences PromoterNameSharedPreferences = getSharedPreferences("PromoterName", MODE_PRIVATE);
                                String PromoterName = PromoterNameSharedPreferences.getString("PromoterName", "");
                                PromoterAccess promoterAccess = new PromoterAccess();
                                // The promoter is checked by stored name; a false result shows
                                // only the expired-name Toast.
                                boolean status = promoterAccess.PromoterAccessByName(PromoterName);
                                if (status == true) {
                                    final DataReturn dataReturn = new DataReturn();
                                    String[] KindArray = dataReturn.ReturnData("SelectKindDetailByKindID202001/" + KindID);
                                    // length > 13 ensures indices 0 to 13 exist for the fourteen
                                    // fields below; a null or short reply gives the failure Toast
                                    // without submitting.
                                    if (KindArray != null && KindArray.length > 13) {
                                        String Problem = KindArray[0];
                                        String Type = KindArray[1];
                                        String Use = KindArray[2];
                                        String Taste = KindArray[3];
                                        String Method = KindArray[4];
                                        String Efficacy = KindArray[5];
                                        String SuitableC = KindArray[6];
                                        String SuitableM = KindArray[7];
                                        String Scene = KindArray[8];
                                        String Manner = KindArray[9];
                                        String Process = KindArray[10];
                                        String Store = KindArray[11];
                                        String Base = KindArray[12];
                                        String Attach = KindArray[13];
                                        final DataSubmit dataSubmit = new DataSubmit();
                                        // After the action name, 31 values are joined with "/":
                                        // picture name, the six form values, length, width,
                                        // height, weight, KindID, StoreID, the fourteen kind
                                        // fields, then member ID and name and promoter ID and
                                        // name.
                                        String result = dataSubmit.SubmitData("PromoterAddGoodsInfo2/" + PictureName + "/" + WaresName + "/" + MarketUnit + "/" + MarketPrice + "/" + PromoteUnit + "/" + PromotePrice + "/" + Stock + "/" + Length + "/" + Width + "/" + Height + "/" + Weight + "/" + KindID + "/" + StoreID + "/" + Problem + "/" + Type + "/" + Use + "/" + Taste + "/" + Method + "/" + Efficacy + "/" + SuitableC + "/" + SuitableM + "/" + Scene + "/" + Manner + "/" + Process + "/" + Store + "/" + Base + "/" + Attach + "/" + MemberID + "/" + MemberName + "/" + PromoterID + "/" + PromoterName);

                                        // "OK" opens the kind list while this page stays open,
                                        // "NO" shows the failure Toast, and any other reply shows
                                        // nothing.
                                        if (result.equals("OK")) {
                                            Toast.makeText(PromoterAddWaresInfo2.this, "恭喜您，添加商品信息成功！", Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(PromoterAddWaresInfo2.this, PromoterKindList.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("StoreID", StoreID);
                                            bundle.putString("StoreName", Problem);
                                            //将传递内容添加到Intent对象中
                                            intent.putExtras(bundle);
                                            //启动活动
                                            startActivity(intent);
                                        } else if (result.equals("NO")) {
                                            Toast.makeText(PromoterAddWaresInfo2.this, "很抱歉，添加商品信息失败了！", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(PromoterAddWaresInfo2.this, "很抱歉，添加商品信息失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(PromoterAddWaresInfo2.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                }

                                // Keeps this worker's looper running so its Toasts display, until
                                // onDestroy quits it.
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(PromoterAddWaresInfo2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    //    取消退出
    @Override
    public void finish() {
        super.finish();
    }

    //    暂停状态
    @Override
    protected void onPause() {
        super.onPause();
    }

    //    停止状态
    @Override
    protected void onStop() {
        super.onStop();
    }

    //    销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marking destroyed under the shared lock stops later registrations, and quitting every
        // held looper lets each worker's loop() return so the thread ends.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    //    建立菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        new MenuInflater(this).inflate(R.menu.app_menu, menu);
        return true;
    }

    //    选项事件处理函数
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hands every selected item to AppMenu and always reports it handled.
        AppMenu appmenu = new AppMenu();
        appmenu.ShowMenu(PromoterAddWaresInfo2.this, item);
        return true;
    }
}
