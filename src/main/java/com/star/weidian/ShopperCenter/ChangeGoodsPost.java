/*
 * Lets a signed-in member change the delivery details of a goods post. The form is loaded from the
 * server by post ID, and the edits are submitted keyed by the post number. In onCreate, a load
 * thread fetches the detail array and posts it to handler, which fills the views on the UI thread.
 * Each tap of the change button spawns a submit thread that sends every field and, on an OK reply,
 * opens MyGoodsPostInfo for the same post number. Submit threads keep their Looper alive and
 * register it in loopers until onDestroy. The intent must carry PostNumber and PostID extras.
 */
package com.star.weidian.ShopperCenter;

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
import android.widget.Button;
import android.widget.EditText;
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
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeGoodsPost extends Activity{
    /**
     * The latest background thread, either the load or the most recent submit. A new tap
     * overwrites it, and onStop interrupts and clears it.
     */
    Thread thread;
    QMUITopBarLayout mTopBar;
    /**
     * Built on the main thread in onCreate, so its messages are handled where the views may be
     * changed.
     */
    Handler handler;

    /**
     * Must run after ButterKnife.bind has filled mTopBar. The left button finishes this screen,
     * and the right overflow button starts ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeGoodsPost.this.finish();
            }
        });
        mTopBar.setTitle("更改货物配送");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(ChangeGoodsPost.this,ReturnCenter.class);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // Inflated without a parent so the top bar can be bound before the view is installed with
        // setContentView.
        View root = LayoutInflater.from(this).inflate(R.layout.shoppercenter_change_goods_post, null);
        ButterKnife.bind(this,root);
        initTopBar();
        // The view lookups that follow depend on this content view being set first.
        setContentView(root);

        // The login check for members runs before the load starts; its handling of a member who is
        // not signed in lives in LoginVerify.
        new LoginVerify().MemberLoginVerify(ChangeGoodsPost.this);
        // An intent without extras makes getExtras return null, and the getString calls then
        // throw.
        Bundle bundle=getIntent().getExtras();
        final String PostNumber = bundle.getString("PostNumber");
        final String PostID = bundle.getString("PostID");
        final EditText PostNameET = (EditText)findViewById(R.id.PostNameET);
        final  TextView ProvinceNametv= (TextView)findViewById(R.id.ProvinceNameTV);
        final TextView CityNametv = (TextView)findViewById(R.id.CityNameTV);
        final TextView TownNametv = (TextView)findViewById(R.id.TownNameTV);
        final EditText SignAddressET =(EditText) findViewById(R.id.SignAddressET);
        final EditText RegisterAddressET =(EditText) findViewById(R.id.RegisterAddressET);
        final TextView Longitudetv = (TextView)findViewById(R.id.LongitudeTV);
        final TextView Latitudetv = (TextView)findViewById(R.id.LatitudeTV);
        final EditText RealNameET=(EditText) findViewById(R.id.RealNameET);
        final EditText MobileET=(EditText) findViewById(R.id.MobileET);
        final EditText PhoneET=(EditText) findViewById(R.id.PhoneET);
        final EditText RemarkET=(EditText) findViewById(R.id.RemarkET);
        // Writes each received value into its view, where a missing key shows as empty text. The
        // remark is always set to a fixed default, which satisfies the non-empty remark check on
        // submit once a load has succeeded.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                PostNameET.setText(msg.getData().getString("PostName"));
                ProvinceNametv.setText(msg.getData().getString("ProvinceName"));
                CityNametv.setText(msg.getData().getString("CityName"));
                TownNametv.setText(msg.getData().getString("TownName"));
                SignAddressET.setText(msg.getData().getString("SignAddress"));
                RegisterAddressET.setText(msg.getData().getString("RegisterAddress"));
                Longitudetv.setText(msg.getData().getString("Longitude"));
                Latitudetv.setText(msg.getData().getString("Latitude"));
                RealNameET.setText(msg.getData().getString("RealName"));
                MobileET.setText(msg.getData().getString("Mobile"));
                PhoneET.setText(msg.getData().getString("Phone"));
                RemarkET.setText("无");
            }
        };
        SharedPreferences share = getSharedPreferences("MemberName", MODE_PRIVATE);
        String Mobile = share.getString("MemberName", "");
        final GetNetState ns = new GetNetState();
        // With no connection at startup, nothing is loaded and the fields stay blank apart from
        // the toast.
        if (ns.IsConnected(ChangeGoodsPost.this)) {
            thread =new Thread(new Runnable(){
                @Override
                public void run(){
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    // The returned array needs at least 11 entries: 0 post name, 1-3
                    // province/city/town, 4 sign address, 5 register address, 6 longitude, 7
                    // latitude, 8 real name, 9 mobile, 10 phone. Fewer entries throw below; a
                    // failed load (null) leaves the fields as they are.
                    String PostDetail[] = dr.ReturnData("GetPostDetailByPostID/" + Uri.encode(PostID));
                    if (PostDetail != null) {
                        // The message is bound to handler, so it is processed on the main thread,
                        // which fills the form.
                        Message msg = handler.obtainMessage();
                        Bundle data = new Bundle();
                        data.putString("PostName", PostDetail[0]);
                        data.putString("ProvinceName", PostDetail[1]);
                        data.putString("CityName", PostDetail[2]);
                        data.putString("TownName", PostDetail[3]);
                        data.putString("SignAddress", PostDetail[4]);
                        data.putString("RegisterAddress", PostDetail[5]);
                        data.putString("Longitude", PostDetail[6]);
                        data.putString("Latitude", PostDetail[7]);
                        data.putString("RealName", PostDetail[8]);
                        data.putString("Mobile", PostDetail[9]);
                        data.putString("Phone", PostDetail[10]);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                    // Because quit runs before loop, loop exits immediately and the load thread
                    // finishes.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }else{
            Toast.makeText(ChangeGoodsPost.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        SharedPreferences share2 = getSharedPreferences("MemberID", MODE_PRIVATE);
        String MemberID = share2.getString("MemberID", "");
        final Button ChangePostButton = (Button)findViewById(R.id.ChangePostBT);
        // Reads the current field values on each tap. Post name, addresses, contact fields and
        // remark are trimmed and required; the province, city, town and coordinates are sent as
        // shown, without checks.
        ChangePostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String PostName = PostNameET.getText().toString().trim();
                final String ProvinceName = ProvinceNametv.getText().toString();
                final String CityName = CityNametv.getText().toString();
                final String TownName = TownNametv.getText().toString();
                final String SignAddress = SignAddressET.getText().toString().trim();
                final String RegisterAddress = RegisterAddressET.getText().toString().trim();
                final String Longitude = Longitudetv.getText().toString();
                final String Latitude = Latitudetv.getText().toString();
                final String RealName = RealNameET.getText().toString().trim();
                final String Mobile = MobileET.getText().toString().trim();
                final String Phone = PhoneET.getText().toString().trim();
                final String Remark = RemarkET.getText().toString().trim();
                if ((!PostName.equals(""))&&(!SignAddress.equals(""))&&(!RegisterAddress.equals(""))&&(!RealName.equals(""))&&(!Mobile.equals(""))&&(!Phone.equals(""))&&(!Remark.equals(""))){
                    // The network is checked again for every tap rather than relying on the
                    // startup check.
                    if (ns.IsConnected(ChangeGoodsPost.this)) {
                        thread = new Thread(new Runnable() {
                            public void run() {
                                // The Looper prepared here is what allows Toast.makeText on this
                                // thread; the toasts are displayed once Looper.loop starts.
                                Looper.prepare();
                                Toast.makeText(ChangeGoodsPost.this, "正在更改信息，请稍候...", Toast.LENGTH_SHORT).show();
                                // Once a submission starts the button stops responding; a failed
                                // one re-enables it.
                                ChangePostButton.setClickable(false);
                                DataSubmit ds = new DataSubmit();
                                // Uri.encode escapes reserved characters, including '/', so each
                                // value fills exactly one path segment; for example, a town named
                                // x y is sent as x%20y. Thirteen segments follow the command, with
                                // the post number last.
                                String back = ds.SubmitData("ChangeGoodsPostByPostNumber/"+ Uri.encode(PostName) + "/" + Uri.encode(ProvinceName) + "/" + Uri.encode(CityName) + "/" + Uri.encode(TownName) + "/" + Uri.encode(SignAddress) + "/" + Uri.encode(RegisterAddress) + "/" + Uri.encode(Longitude) + "/" + Uri.encode(Latitude) + "/" + Uri.encode(RealName) + "/" + Uri.encode(Mobile) + "/" + Uri.encode(Phone) + "/" + Uri.encode(Remark) + "/" + Uri.encode(PostNumber));
                                // Success requires the reply to be exactly OK. Anything else shows
                                // the failure toast and restores the button's clickability.
                                if (back.equals("OK")) {
                                    // On success a new MyGoodsPostInfo screen opens for the same
                                    // post number, while this screen remains on the back stack.
                                    Intent intent = new Intent(ChangeGoodsPost.this, MyGoodsPostInfo.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("PostNumber", PostNumber);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    Toast.makeText(ChangeGoodsPost.this, "恭喜您，修改货物配送成功！", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(ChangeGoodsPost.this, "很抱歉，修改货物配送失败了！", Toast.LENGTH_SHORT).show();
                                    ChangePostButton.setClickable(true);
                                }
                                // Keeps this thread's Looper running so the queued toasts are
                                // shown, recorded in loopers for onDestroy to quit. If the
                                // activity was already destroyed, the Looper is quit here and loop
                                // ends immediately.
                                holdLooper();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }else{
                        Toast.makeText(ChangeGoodsPost.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(ChangeGoodsPost.this, "请您输入完整信息!", Toast.LENGTH_SHORT).show();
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
    protected void onStop(){
        super.onStop();
        // interrupt only raises the interrupt flag, so whether the thread stops depends on the
        // work it is doing. The field is nulled regardless.
        if (thread!=null){
            thread.interrupt();
            thread=null;
        }
    }
    /**
     * Loopers kept alive by finished submit threads; reads and writes of this list and destroyed
     * happen only while holding its lock.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Once onDestroy sets this under the lock, later calls to holdLooper quit their Looper instead
     * of adding it.
     */
    private boolean destroyed = false;

    private void holdLooper() {
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Doing both steps under the same lock prevents a submit thread from registering a Looper
        // after the loop below has run, which would leave it alive.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflator = new MenuInflater(this);
        inflator.inflate(R.menu.app_menu, menu);
        return true;
    }
    /**
     * All menu items are delegated to AppMenu.ShowMenu and counted as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(this,item);
        return true;
    }

}
