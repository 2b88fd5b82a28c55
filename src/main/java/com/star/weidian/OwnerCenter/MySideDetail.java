/*
 * Shows one side's details to its owner. onCreate reads SideID and SideName from the launching
 * intent and fetches the detail record on a worker thread. The twelve strings of the reply are
 * packed into a Bundle that the main-thread handler copies into the views. The handler also writes
 * the town, store and wares IDs into their own text views, which the Modify button reads back
 * later. Tapping the wares name fetches the owning wares on another worker and opens
 * MyWaresDetail; Delete opens DeleteSide. The thread field keeps only the most recently started
 * worker, which onStop interrupts.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.AsyncImageLoader;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

//我的侧面详情
public class MySideDetail extends Activity{

    /**
     * Each fetch overwrites this with its new worker, so only the latest one can be reached from
     * onStop.
     */
    Thread thread;
    /**
     * Built in onCreate on the main thread, so messages the workers send are handled there, where
     * views may be touched.
     */
    Handler handler;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar(){
        // The left logo button closes this screen.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("侧面详情");

        // The overflow button opens ReturnCenter on top of this screen.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySideDetail.this,ReturnCenter.class);
                startActivity(intent);
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置沉浸
        QMUIStatusBarHelper.translucent(this);
        // Inflated by hand so ButterKnife can bind mTopBar from this view. initTopBar uses
        // mTopBar, so the bind must come before it.
        View convertView = LayoutInflater.from(MySideDetail.this).inflate(R.layout.ownercenter_my_side_detail,null);
        ButterKnife.bind(this,convertView);
        initTopBar();
        setContentView(convertView);

        //登录验证类
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(MySideDetail.this);

        //获取Bundle
        Bundle bundle = this.getIntent().getExtras();
        // getExtras() must not be null; MySideList supplies both keys. A missing key yields null,
        // and a null SideID becomes the text "null" in the request URL.
        final String SideName = bundle.getString("SideName");
        final String SideID = bundle.getString("SideID");

        //设置侧面ID
        ((TextView) findViewById(R.id.SideIDTV)).setText(SideID);

        // The views are final so that the anonymous handler and click listeners below can capture
        // them.
        final TextView ShowCountTV = (TextView) findViewById(R.id.ShowCountTV);

        final ImageView SidePictureIV = (ImageView) findViewById(R.id.SidePictureIV);
        final TextView SideNameTV = (TextView) findViewById(R.id.SideNameTV);
        final TextView DescriptionTV = (TextView) findViewById(R.id.DescriptionTV);
        final TextView RegisterTimeTV = (TextView) findViewById(R.id.RegisterTimeTV);
        final TextView BelongWaresTV = (TextView) findViewById(R.id.BelongWaresTV);
        final TextView PromoteUnitTV = (TextView) findViewById(R.id.PromoteUnitTV);
        final TextView PromotePriceTV = (TextView) findViewById(R.id.PromotePriceTV);
        final TextView OwnerNameTV = (TextView) findViewById(R.id.OwnerNameTV);
        final TextView TownIDTV = (TextView) findViewById(R.id.TownIDTV);
        final TextView StoreIDTV = (TextView) findViewById(R.id.StoreIDTV);
        final TextView WaresIDTV = (TextView) findViewById(R.id.WaresIDTV);

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                //设置侧面位次隐藏控件
                String TownID = msg.getData().getString("TownID");
                // The three location IDs are kept in views rather than fields; the Modify button
                // reads them back from here.
                TownIDTV.setText(TownID);
                String StoreID = msg.getData().getString("StoreID");
                StoreIDTV.setText(StoreID);
                String WaresID = msg.getData().getString("WaresID");
                WaresIDTV.setText(WaresID);


                //设置图片
                String LocalPath = AppConfig.LocalSidePicture+TownID+"/"+StoreID+"/"+WaresID+"/";
                // Example: TownID 1, StoreID 2, WaresID 3 and PictureName p give LocalPath
                // LocalSidePicture + "1/2/3/" and ServerPath "GetPicture/" + ServerSidePicture +
                // "1\2\3\p.jpg". The local path uses slashes, the server path backslashes.
                String PictureName = msg.getData().getString("PictureName");
                String ServerPath = "GetPicture/"+ AppConfig.ServerSidePicture +TownID+
                        "\\"+StoreID+"\\" +WaresID+"\\"+PictureName+".jpg";
                AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
                // A drawable returned at once is shown directly. A null return shows the logo
                // placeholder, and the callback replaces it if a non-null drawable is delivered to
                // it.
                Drawable drawable = asyncImageLoader.loadDrawable(LocalPath ,PictureName, ServerPath,
                        new AsyncImageLoader.ImageCallback() {
                            @Override
                            public void imageCallback(Drawable imageDrawable, String imageUrl) {
                                if (imageDrawable!=null)
                                {
                                    SidePictureIV.setImageDrawable(imageDrawable);
                                }
                            }
                        });

                if (drawable==null)
                {
                    SidePictureIV.setImageResource(R.drawable.weidianlogo);
                }else{
                    SidePictureIV.setImageDrawable(drawable);
                }


                //侧面名称
                SideNameTV.setText(msg.getData().getString("SideName"));

                //侧面简介
                DescriptionTV.setText(msg.getData().getString("Description"));

                //注册时间
                RegisterTimeTV.setText(msg.getData().getString("RegisterTime"));

                //所属商品
                BelongWaresTV.setText(msg.getData().getString("WaresName"));

                //宣传单位
                PromoteUnitTV.setText(msg.getData().getString("PromoteUnit"));

                //宣传价格
                PromotePriceTV.setText(msg.getData().getString("PromotePrice"));

                //所有者
                OwnerNameTV.setText(msg.getData().getString("OwnerName"));

                //浏览量
                String ShowCount = msg.getData().getString("ShowCount");
                ShowCountTV.setText(ShowCount);
            }
        };

        final GetNetState ns = new GetNetState();
        // Connectivity is checked once here. Without a connection only a toast appears, and the
        // detail views keep the text they had before.
        if (ns.IsConnected(MySideDetail.this))
        {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.prepare gives this worker its own queue. quit is called before loop,
                    // so loop returns at once and the thread ends after sending its message.
                    Looper.prepare();
                    DataReturn dataReturn = new DataReturn();
                    String URL = "GetSideDetailBySideID/"+SideID;
                    // The reply is read at indexes 0 to 11, so it needs at least twelve strings. A
                    // null or shorter reply throws on this worker before any message is sent, and
                    // the views stay unfilled.
                    String[] ResultStr = dataReturn.ReturnData(URL);
                    // obtainMessage returns a pooled Message already targeted at handler, so
                    // sendMessage below delivers it to handleMessage on the main thread.
                    Message msg_updatelist = handler.obtainMessage();
                    Bundle b = new Bundle();

                    //侧面图片
                    b.putString("PictureName", ResultStr[0]);

                    //侧面名称
                    b.putString("SideName",ResultStr[1]);

                    //注册时间
                    b.putString("RegisterTime",ResultStr[2]);

                    //所属商品
                    b.putString("WaresName",ResultStr[3]);

                    //宣传单位
                    b.putString("PromoteUnit",ResultStr[4]);

                    //宣传价格
                    b.putString("PromotePrice",ResultStr[5]);

                    //所有者
                    b.putString("OwnerName",ResultStr[6]);

                    //侧面位次
                    b.putString("TownID",ResultStr[7]);
                    b.putString("StoreID",ResultStr[8]);
                    b.putString("WaresID",ResultStr[9]);

                    //浏览量
                    b.putString("ShowCount",ResultStr[10]);

                    //侧面简介
                    b.putString("Description",ResultStr[11]);


                    msg_updatelist.setData(b);
                    handler.sendMessage(msg_updatelist);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            Toast.makeText(MySideDetail.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }



        //侧面所属商品
        BelongWaresTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again at each tap, since it may have changed since
                // onCreate.
                if (ns.IsConnected(MySideDetail.this))
                {
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            DataReturn dataReturn = new DataReturn();
                            String URL = "GetWaresIDBySideID/"+SideID;
                            String[] ResultStr = dataReturn.ReturnData(URL);
                            // The reply is expected as WaresID at index 0 and WaresName at index
                            // 1. These are passed under the same keys that MySideList reads from
                            // its own extras.
                            String WaresID = ResultStr[0];
                            String WaresName = ResultStr[1];
                            Intent intent = new Intent(MySideDetail.this,MyWaresDetail.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("WaresID",WaresID);
                            bundle.putString("WaresName",WaresName);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    // Each tap starts a new worker and replaces the thread field, so quick
                    // repeated taps can open MyWaresDetail more than once.
                    thread.start();
                }else{
                    Toast.makeText(MySideDetail.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        //点击事件：删除侧面
        Button DeleteSideBT = (Button) findViewById(R.id.DeleteBT);
        DeleteSideBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the SideName and SideID received in this screen's own extras, and the
                // loaded wares name for the wares detail DeleteSide returns to.
                Intent intent = new Intent(MySideDetail.this,DeleteSide.class);
                Bundle bundle = new Bundle();
                bundle.putString("SideName",SideName);
                bundle.putString("SideID",SideID);
                // Until the detail load finishes, this is whatever text the wares view held
                // before.
                bundle.putString("WaresName",BelongWaresTV.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //点击事件：修改侧面
        Button ModifySideBT = (Button) findViewById(R.id.ModifyBT);
        ModifySideBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The town, store and wares IDs come from the views the handler fills. A tap
                // before the load ends sends their earlier text instead.
                Intent intent = new Intent(MySideDetail.this,ChangeSide.class);
                Bundle bundle = new Bundle();
                bundle.putString("SideName",SideName);
                bundle.putString("SideID",SideID);
                bundle.putString("TownID",TownIDTV.getText().toString());
                bundle.putString("StoreID",StoreIDTV.getText().toString());
                bundle.putString("WaresID",WaresIDTV.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    @Override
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
        // interrupt only flags the thread; the field is then cleared so a later onStop does not
        // touch the same worker again.
        if (null != thread) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every screen shares the same app_menu resource; returning true lets the menu be shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        // Every item is handed to AppMenu, and true marks each selection as consumed here.
        appMenu.ShowMenu(this,item);

        return true;
    }
}
