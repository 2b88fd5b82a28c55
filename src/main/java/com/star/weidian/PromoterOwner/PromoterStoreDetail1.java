/*
 * Shows one store's details to a promoter and offers two owner-only actions: adding a scene and
 * adding a kind. onCreate reads StoreID and StoreName from the starting intent and starts a worker
 * thread that fetches the detail fields. The worker hands those fields to a main-thread Handler,
 * which fills the views and loads the store picture. Each button click starts another worker that
 * asks the server for the store's owner name and compares it with the member name saved in
 * preferences, then opens the next screen or shows a toast. Click threads keep their Looper
 * running through holdLooper until onDestroy quits it, and onStop interrupts the most recently
 * started thread.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class PromoterStoreDetail1 extends Activity {
    /**
     * Loopers of click threads that are still inside loop(). The list's own monitor also guards
     * destroyed, so a thread registering cannot interleave with shutdown.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once in onDestroy. After that, a thread reaching holdLooper quits its own Looper instead
     * of registering it, so its later loop() returns at once rather than waiting on a list that is
     * never drained again.
     */
    private boolean destroyed = false;

    //工作线程的Looper留到界面销毁时退出，其中的Toast才能显示
    private void holdLooper() {
        // Must be called after Looper.prepare on the calling thread, because myLooper() returns
        // the Looper of whichever thread is running.
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }


    /**
     * Filled by ButterKnife.bind through the binding class, so initTopBar can only run after bind.
     */
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;

    /**
     * handler is created in onCreate on the main thread, so the detail messages it receives are
     * handled there.
     */
    Handler handler,handler2;
    /**
     * Holds only the most recently started worker: each start overwrites it, and onStop interrupts
     * whatever it points to at that moment.
     */
    Thread thread;

    /**
     * The left button closes this screen; the right overflow button opens ReturnPromoterCenter on
     * top of it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("商店详情1");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(PromoterStoreDetail1.this, ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The layout is inflated by hand so the same View can be bound by ButterKnife, given its
        // top bar and then installed with setContentView. The findViewById calls below work only
        // after that install.
        View view = layoutInflater.inflate(R.layout.promoterowner_store_detail1, null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);

        new LoginVerify().PromoterLoginVerify(PromoterStoreDetail1.this);

        // The starting intent must carry extras with StoreID and StoreName. getExtras() returns
        // null when there are none, and the next line would then throw.
        Bundle bundle= getIntent().getExtras();
        final String StoreName = bundle.getString("StoreName");
        final String StoreID=bundle.getString("StoreID");

        TextView StoreIDtv=(TextView)findViewById(R.id.StoreIDTV);
        // The ID is shown at once from the intent, while every other field waits for the server
        // reply.
        StoreIDtv.setText(StoreID);
        final TextView ShowCounttv=(TextView)findViewById(R.id.ShowCountTV);
        final ImageView StorePictureiv=(ImageView)findViewById(R.id.StorePictureIV);
        final TextView StoreNametv=(TextView)findViewById(R.id.StoreNameTV);
        final TextView Phonetv=(TextView)findViewById(R.id.PhoneTV);
        final TextView Mobiletv=(TextView)findViewById(R.id.MobileTV);
        final TextView SignAddresstv=(TextView)findViewById(R.id.SignAddressTV);
        final TextView RegistAddresstv=(TextView)findViewById(R.id.RegistAddressTV);
        final TextView Longitudetv=(TextView)findViewById(R.id.LongitudeTV);
        final TextView Latitudetv=(TextView)findViewById(R.id.LatitudeTV);
        final TextView ShopHourstv=(TextView)findViewById(R.id.ShopHoursTV);
        final TextView RegisterTimetv=(TextView)findViewById(R.id.RegisterTimeTV);
        final TextView Membertv=(TextView)findViewById(R.id.MemberTV);
        final TextView Ownertv=(TextView)findViewById(R.id.OwnerTV);
        final TextView Descriptiontv=(TextView)findViewById(R.id.DescriptionTV);

        // The no-argument Handler binds to the Looper of the thread that creates it, here the main
        // thread. That is why handleMessage may touch views even though the message comes from the
        // worker.
        handler=new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String TownID=msg.getData().getString("TownID");
                String LocalPath= AppConfig.LocalStorePicture+TownID+"/";
                String StorePictureName=msg.getData().getString("PictureName");
                // Example: TownID 5 and PictureName p1 give LocalPath LocalStorePicture + "5/" and
                // ServerPath "GetPicture/" + ServerStorePicture + "5\p1.jpg". The server path
                // joins town and file with a backslash.
                String ServerPath="GetPicture/"+AppConfig.ServerStorePicture+TownID+"\\"+StorePictureName+".jpg";
                AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
                Drawable cacheImage = asyncImageLoader.loadDrawable(LocalPath, StorePictureName, ServerPath, new AsyncImageLoader.ImageCallback() {
                    public void imageCallback(Drawable imageDrawable, String imageUrl) {
                        if (imageDrawable != null) {
                            StorePictureiv.setImageDrawable(imageDrawable);
                        }
                    }
                });

                // A null return means no drawable is ready yet, so the logo is shown as a
                // placeholder. The callback above swaps in the picture if it later delivers a
                // non-null drawable.
                if (cacheImage == null) {
                    StorePictureiv.setImageResource(R.drawable.weidianlogo);
                }
                else
                {
                    StorePictureiv.setImageDrawable(cacheImage);
                }

                StoreNametv.setText(msg.getData().getString("StoreName"));
                Phonetv.setText(msg.getData().getString("Phone"));
                Mobiletv.setText(msg.getData().getString("Mobile"));
                SignAddresstv.setText(msg.getData().getString("SignAddress"));
                RegistAddresstv.setText(msg.getData().getString("RegistAddress"));
                Longitudetv.setText(msg.getData().getString("Longitude"));
                Latitudetv.setText(msg.getData().getString("Latitude"));
                ShopHourstv.setText(msg.getData().getString("ShopHours"));
                RegisterTimetv.setText(msg.getData().getString("RegisterTime"));
                Membertv.setText(msg.getData().getString("MemberName"));
                Ownertv.setText(msg.getData().getString("OwnerName"));
                Descriptiontv.setText(msg.getData().getString("Description"));
                String count=msg.getData().getString("ShowCount");
                ShowCounttv.setText(count);
            }
        };

        final GetNetState ns = new GetNetState();
        // Without a connection no detail request is made, and every view but the ID keeps its
        // layout default.
        if (ns.IsConnected(PromoterStoreDetail1.this) == true) {
            final DataReturn dataReturn = new DataReturn();
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.prepare is paired with the quit and loop calls below so the thread
                    // ends right after posting its message.
                    Looper.prepare();

                    // ReturnData blocks this worker, not the UI. An empty array sends no message
                    // and leaves the views unfilled; a non-empty one is read at indexes 0 to 14.
                    String[] result=dataReturn.ReturnData("GetStoreDetailByStoreID201801/"+StoreID);
                    if(result.length>0)
                    {
                        // obtainMessage returns a Message already targeted at handler, so
                        // sendMessage queues it on the main thread.
                        Message message = handler.obtainMessage();
                        Bundle bundle=new Bundle();
                        bundle.putString("PictureName",result[0]);
                        bundle.putString("StoreName",result[1]);
                        bundle.putString("Phone",result[2]);
                        bundle.putString("Mobile",result[3]);
                        bundle.putString("SignAddress",result[4]);
                        bundle.putString("RegistAddress",result[5]);
                        bundle.putString("Longitude",result[6]);
                        bundle.putString("Latitude",result[7]);
                        bundle.putString("ShopHours",result[8]);
                        bundle.putString("RegisterTime",result[9]);
                        bundle.putString("MemberName",result[10]);
                        bundle.putString("OwnerName",result[11]);
                        bundle.putString("TownID",result[12]);
                        bundle.putString("ShowCount",result[13]);
                        bundle.putString("Description",result[14]);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                    // Quitting before loop() makes loop() return immediately, so the thread
                    // finishes instead of blocking in an empty message loop.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(PromoterStoreDetail1.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        // Read once when the screen is created; a missing entry yields the empty string.
        SharedPreferences settings= getSharedPreferences("MemberName", MODE_PRIVATE);
        final String MemberName=settings.getString("MemberName","");

        Button AddSceneBT=(Button) findViewById(R.id.AddSceneBT);
        AddSceneBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again on every click, because it may have changed since
                // onCreate.
                if (ns.IsConnected(PromoterStoreDetail1.this) == true) {
                    thread=new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            // Registers this Looper so onDestroy can quit it. The Toast below is
                            // created on this thread and needs its prepared Looper and the loop()
                            // that follows.
                            holdLooper();
                            final DataReturn dataReturn = new DataReturn();
                            // Asks the server for this store's owner name and takes index 0 of the
                            // reply as that name.
                            String[]result=dataReturn.ReturnData("GetOwnerNameByStoreID/"+StoreID);
                            String Name=result[0];
                            // Calling equals on MemberName, which is never null because of the
                            // empty-string default, means a null Name compares false instead of
                            // throwing. A mismatch or an empty saved name leads to the toast.
                            if(MemberName.equals(Name))
                            {
                                // The next screen receives the same StoreID and StoreName that
                                // this one got.
                                Intent intent=new Intent(PromoterStoreDetail1.this,PromoterAddScenePicture2.class);
                                Bundle bundle=new Bundle();
                                bundle.putString("StoreID",StoreID);
                                bundle.putString("StoreName",StoreName);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            else
                            {
                                Toast.makeText(PromoterStoreDetail1.this, "您还没登录店主，不能添加场景！", Toast.LENGTH_LONG).show();
                            }
                            // Keeps the thread in its message loop until onDestroy quits the
                            // registered Looper, or returns at once if holdLooper already quit it.
                            Looper.loop();
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(PromoterStoreDetail1.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same owner check as the scene button, but a match opens PromoterSelectType and a
        // mismatch shows the kind-specific toast.
        Button AddKindBT=(Button) findViewById(R.id.AddKindBT);
        AddKindBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ns.IsConnected(PromoterStoreDetail1.this) == true) {
                    thread=new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            holdLooper();
                            final DataReturn dataReturn = new DataReturn();
                            String[]result=dataReturn.ReturnData("GetOwnerNameByStoreID/"+StoreID);
                            String Name=result[0];
                            if(MemberName.equals(Name))
                            {
                                Intent intent=new Intent(PromoterStoreDetail1.this,PromoterSelectType.class);
                                Bundle bundle=new Bundle();
                                bundle.putString("StoreID",StoreID);
                                bundle.putString("StoreName",StoreName);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            else
                            {
                                Toast.makeText(PromoterStoreDetail1.this, "您还没登录店主，不能添加类别！", Toast.LENGTH_LONG).show();
                            }
                            Looper.loop();
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(PromoterStoreDetail1.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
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
        // Clearing the reference after interrupting keeps a later onStop from interrupting the
        // same thread again.
        if(thread !=null){
            thread.interrupt();
            thread=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same lock as holdLooper. Setting destroyed first makes any click thread that
        // registers afterwards quit itself, and each Looper already listed is quit so its loop()
        // returns and its thread can end.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    //以下是右上角菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The overflow menu is built from app_menu.
        MenuInflater menuinflater=new MenuInflater(this);
        menuinflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        // All item handling is delegated to AppMenu, and returning true reports every item as
        // handled.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(PromoterStoreDetail1.this,menuitem);
        return true;
    }
}
