/*
 * Shows the logged-in promoter's profile. onCreate reads the promoter ID saved in the "PromoterID"
 * preferences and fetches that promoter's detail record on a worker thread. The worker packs the
 * fields into a Bundle and sends it to a Handler, which fills the text views on the main thread.
 * The top bar either closes the screen or opens ReturnPromoterCenter, and the Modify button opens
 * PromoterVerifyAnswer. onStop interrupts and drops the worker, and AppMenu handles the options
 * menu.
 */
package com.star.weidian.PromoterInfo;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;

public class PromoterShowInfo extends Activity {
    /**
     * Set only when the network check in onCreate passes, so it can still be null when onStop
     * runs.
     */
    Thread thread;
    /**
     * Created in onCreate on the main thread, so handleMessage runs there and may touch views. It
     * is assigned before the worker starts, so the worker always finds it set.
     */
    Handler handler;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Needs mTopBar already bound, which is why onCreate calls this after ButterKnife.bind. The
     * left logo closes the screen and the right overflow button opens ReturnPromoterCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("显示信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent PromoterCenter = new Intent(PromoterShowInfo.this,ReturnPromoterCenter.class);
                startActivity(PromoterCenter);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        // The layout is inflated by hand so ButterKnife can bind mTopBar on the root before it
        // becomes the content view. The findViewById calls below only work after setContentView.
        View rootView = LayoutInflater.from(this).inflate(R.layout.promoterinfo_show_info, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.PromoterLoginVerify(this);
        SharedPreferences Set = getSharedPreferences("PromoterID",MODE_PRIVATE);
        // When the preference is absent this is the empty string, and the request path then ends
        // right after "GetPromoterDetailByPromoterID/".
        final String PromoterID = Set.getString("PromoterID","");
        final TextView PromoterIDtv = (TextView)findViewById(R.id.PromoterIDTV);
        PromoterIDtv.setText(PromoterID);
        final TextView Nametv = (TextView)findViewById(R.id.PromoterNameTV);
        final TextView Addresstv = (TextView)findViewById(R.id.AddressTV);
        final TextView Realtv = (TextView)findViewById(R.id.RealNameTV);
        final TextView Emailtv = (TextView)findViewById(R.id.EmailTV);
        final TextView Mobiletv = (TextView)findViewById(R.id.MobileTV);
        final TextView PostAddresstv = (TextView)findViewById(R.id.PostAddressTV);
        final TextView Postcodetv = (TextView)findViewById(R.id.PostcodeTV);
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each key read here matches a key the worker put into the Bundle.
                Nametv.setText(msg.getData().getString("PromoterName"));
                String Province = msg.getData().getString("Province");
                String City = msg.getData().getString("City");
                String Town = msg.getData().getString("Town");
                // The parts are joined with no separator, so "A", "B" and "C" show as "ABC". A
                // missing key yields null, which string concatenation prints as "null".
                Addresstv.setText(Province+City+Town);
                Realtv.setText(msg.getData().getString("RealName"));
                Emailtv.setText(msg.getData().getString("Email"));
                Mobiletv.setText(msg.getData().getString("Mobile"));
                PostAddresstv.setText(msg.getData().getString("Address"));
                Postcodetv.setText(msg.getData().getString("Postcode"));
            };
        };
        GetNetState ns = new GetNetState();
        if (ns.IsConnected(PromoterShowInfo.this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.prepare gives this thread a Looper. Quitting it before loop() makes
                    // loop() return at once, so run ends after sending the message.
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // The reply is read by position and must hold at least nine elements. Indices
                    // 0 to 8 are name, province, city, town, real name, email, mobile, postal
                    // address and postcode.
                    String Info[] = dr.ReturnData("GetPromoterDetailByPromoterID/" + PromoterID);
                    Message msg = handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("PromoterName", Info[0]);
                    data.putString("Province", Info[1]);
                    data.putString("City", Info[2]);
                    data.putString("Town", Info[3]);
                    data.putString("RealName", Info[4]);
                    data.putString("Email",Info[5]);
                    data.putString("Mobile",Info[6]);
                    data.putString("Address",Info[7]);
                    data.putString("Postcode",Info[8]);
                    msg.setData(data);
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            //网络不可用时的提示
            Toast.makeText(PromoterShowInfo.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        // Editing goes through answer verification first; PromoterVerifyAnswer picks the edit
        // screen afterwards.
        Button ModifyBT = (Button)findViewById(R.id.ModifyBT);
        ModifyBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ChangeInfo = new Intent(PromoterShowInfo.this,PromoterVerifyAnswer.class);
                startActivity(ChangeInfo);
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
        // thread is null if there was no connection at start or if an earlier onStop already
        // cleared it.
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
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);
        return true;
    }
}
