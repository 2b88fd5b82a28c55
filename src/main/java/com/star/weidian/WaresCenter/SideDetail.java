/*
 * Shows one side's details. onCreate takes SideID from the launching intent and starts a worker
 * that fetches the detail record, packs its twelve positional strings into a Bundle and posts it
 * to handler. On the main thread, handler fills the text views, loads the picture through
 * AsyncImageLoader and starts a second worker that submits the view count plus one. Tapping the
 * owning wares name starts a third worker that looks up the wares ID and name and opens
 * WaresCenter with them. All three workers store themselves in the shared thread field, which
 * onStop interrupts and clears.
 */
package com.star.weidian.WaresCenter;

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
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

/**
 * 侧面详情
 */
public class SideDetail extends Activity {
    /**
     * Bound by ButterKnife.bind in onCreate, so initTopBar has to come after the bind.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Overwritten by each worker start, so it refers only to the most recent one.
     */
    Thread thread;
    /**
     * Assigned in onCreate on the main thread before the first worker starts, so that worker can
     * post to it.
     */
    Handler handler;

    /**
     * The left button closes the screen and the right overflow button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SideDetail.this.finish();
            }
        });
        mTopBar.setTitle("侧面详情");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SideDetail.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.warescenter_side_detail, null);//获取根视图
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);

        // The launching intent must carry extras with SideID; without extras getExtras returns
        // null and the screen fails here.
        Bundle bundle = this.getIntent().getExtras();
        bundle.getString("SideName");
        final String SideID = bundle.getString("SideID");

        // SideID is shown at once; every other field waits for the server reply.
        TextView IDTV = (TextView) findViewById(R.id.SideIDTV);
        IDTV.setText(SideID);

        // The views are final locals so the handler and its callbacks can reach them.
        final TextView ShowCounttv = (TextView) findViewById(R.id.ShowCountTV);
        final ImageView SidePictureiv = (ImageView) findViewById(R.id.SidePictureIV);
        final TextView SideNametv = (TextView) findViewById(R.id.SideNameTV);
        final TextView Descriptiontv = (TextView) findViewById(R.id.DescriptionTV);
        final TextView RegisterTimetv = (TextView) findViewById(R.id.RegisterTimeTV);
        final TextView Belongtv = (TextView) findViewById(R.id.BelongWaresTV);
        final TextView PromoteUnittv = (TextView) findViewById(R.id.PromoteUnitTV);
        final TextView PromotePricetv = (TextView) findViewById(R.id.PromotePriceTV);
        final TextView OwnerNametv = (TextView) findViewById(R.id.OwnerNameTV);

        // 在主线程中显示详情，并在新线程中把查看次数加一
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                String TownID = bundle.getString("TownID");
                String StoreID = bundle.getString("StoreID");
                String WaresID = bundle.getString("WaresID");
                // Local cache folder built from the three IDs: TownID 3, StoreID 7 and WaresID 12
                // give LocalSidePicture followed by 3/7/12/.
                String LocalPath = AppConfig.LocalSidePicture + TownID + "/" + StoreID + "/" + WaresID + "/";
                String FileName = bundle.getString("PictureName");
                // The server path joins the same IDs with backslashes, appends the picture name
                // plus .jpg, and sits behind the GetPicture/ endpoint.
                String net_path = "GetPicture/" + AppConfig.ServerSidePicture + TownID + "\\" + StoreID + "\\" + WaresID + "\\" + FileName + ".jpg";
                AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
                // Whatever loadDrawable returns is shown at once, with the logo as a placeholder
                // when it is null; the callback sets any non-null drawable it receives.
                Drawable cachedImage = asyncImageLoader.loadDrawable(LocalPath,FileName,net_path, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageCallback(Drawable imageDrawable, String imageFilePath) {
                        if(imageDrawable != null){
                            SidePictureiv.setImageDrawable(imageDrawable);
                        }
                    }
                });
                if(cachedImage == null){
                    SidePictureiv.setImageResource(R.drawable.weidianlogo);
                }else{
                    SidePictureiv.setImageDrawable(cachedImage);
                }

                SideNametv.setText(bundle.getString("SideName"));
                Descriptiontv.setText(bundle.getString("Description"));
                RegisterTimetv.setText(bundle.getString("RegisterTime"));
                Belongtv.setText(bundle.getString("WaresName"));
                PromoteUnittv.setText(bundle.getString("PromoteUnit"));
                PromotePricetv.setText(bundle.getString("PromotePrice"));
                OwnerNametv.setText(bundle.getString("OwnerName"));
                // Kept final because the count worker reads it.
                final String ShowCount = bundle.getString("ShowCount");
                ShowCounttv.setText(ShowCount);

                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The toasts are shown on the main thread, and this thread's looper is
                        // quit before Looper.loop(), so the thread ends.
                        Looper.prepare();
                        // ShowCount must parse as an integer. A count of 41 submits
                        // ChangeSideShowCount/42/ followed by SideID, computed from the count
                        // fetched here rather than one read back from the server.
                        int NewCount = Integer.valueOf(ShowCount) + 1;
                        DataSubmit ds = new DataSubmit();
                        String ReturnValue = ds.SubmitData("ChangeSideShowCount/" + NewCount + "/" + SideID);
                        // Only the replies OK and NO produce a toast; any other reply is ignored.
                        if(ReturnValue.equals("OK")){
                            // Toasts go through runOnUiThread because this code runs on the
                            // worker.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(SideDetail.this,"侧面查看次数+1",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }else if(ReturnValue.equals("NO")){
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(SideDetail.this,"查看次数修改失败",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();

            }
        };
        final GetNetState ns = new GetNetState();
        if(ns.IsConnected(this)){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // The reply is read by position: 0 picture name, 1 side name, 2 register time,
                    // 3 wares name, 4 promote unit, 5 promote price, 6 owner name, 7 town, 8
                    // store, 9 wares ID, 10 show count, 11 description. Fewer than twelve entries
                    // throws before anything is posted.
                    String[] ReturnValue = dr.ReturnData("GetSideDetailBySideID/" + SideID);

                    Message msg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("PictureName",ReturnValue[0]);
                    bundle.putString("SideName",ReturnValue[1]);
                    bundle.putString("RegisterTime",ReturnValue[2]);
                    bundle.putString("WaresName",ReturnValue[3]);
                    bundle.putString("PromoteUnit",ReturnValue[4]);
                    bundle.putString("PromotePrice",ReturnValue[5]);
                    bundle.putString("OwnerName",ReturnValue[6]);
                    bundle.putString("TownID",ReturnValue[7]);
                    bundle.putString("StoreID",ReturnValue[8]);
                    bundle.putString("WaresID",ReturnValue[9]);
                    bundle.putString("ShowCount",ReturnValue[10]);
                    bundle.putString("Description",ReturnValue[11]);
                    // The data travels in the message's Bundle, which is what handleMessage reads.
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        // Opens WaresCenter for the wares this side belongs to, using the ID and name fetched on
        // each tap rather than the text shown.
        Belongtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ns.IsConnected(SideDetail.this)){
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            DataReturn dr = new DataReturn();
                            // The reply's first entry is the wares ID and its second is the wares
                            // name.
                            String[] ReturnValue = dr.ReturnData("GetWaresIDBySideID/" + SideID);
                            String WaresID = ReturnValue[0];
                            String WaresName = ReturnValue[1];

                            Intent intent = new Intent(SideDetail.this, WaresCenter.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("WaresID", WaresID);
                            bundle.putString("WaresName", WaresName);
                            intent.putExtras(bundle);
                            // The activity is started from the worker thread with the two values
                            // as extras.
                            startActivity(intent);

                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();
                }else{
                    Toast.makeText(SideDetail.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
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
    protected void onStop() {//activity完全不可见的时候调用
        super.onStop();
        // Interrupts only the latest worker and clears the field.
        if(thread!=null){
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
        // Inflates the shared app menu; returning true lets it be shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu and reported as handled.
        AppMenu am = new AppMenu();
        am.ShowMenu(this,item);
        return true;
    }
}
