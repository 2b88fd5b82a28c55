/*
 * Lets a signed-in member add a delivery entry that also carries the device's current GPS
 * coordinates. onCreate reads the province, city and town names from the starting Intent and shows
 * them joined together. It also starts GPS updates, which write the latest fix into two fields and
 * two text views. The submit button checks the six typed fields, then a worker thread sends
 * everything as one slash-separated path through DataSubmit and reacts to an "OK" or "NO" reply.
 * The worker keeps its Looper alive for toasts, and holdLooper, onStop and onDestroy share the
 * thread, loopers and destroyed state to end it.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class AddPostInfo2 extends Activity
{
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Overwritten by the location listener on every fix; the submit path reads the coordinates
     * from the text views, not from these fields.
     */
    private double longitude;
    private double latitude;

    /**
     * The left logo button finishes this screen. The right overflow button starts ReturnCenter on
     * top of it without finishing it.
     */
    private void initTopBar()
    {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("添加配送信息2");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AddPostInfo2.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                }
        );
    }
    /**
     * Holds the most recent submit worker. Each tap that passes validation replaces it, and onStop
     * interrupts it and clears the reference.
     */
    Thread thread = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View grouping = layoutInflater.inflate(R.layout.shoppercenter_add_post_info2,null);
        // Must run before initTopBar, because mTopBar is only set by this bind and initTopBar
        // dereferences it.
        ButterKnife.bind(AddPostInfo2.this,grouping);
        initTopBar();
        setContentView(grouping);
        LoginVerify lv = new LoginVerify();
        lv.MemberLoginVerify(AddPostInfo2.this);
        Intent intent = getIntent();
        // The starting Intent must carry extras with ProvinceName, CityName and TownName; they are
        // shown here and later sent without URI encoding.
        Bundle bundle = intent.getExtras();
        final String ProvinceName = bundle.getString("ProvinceName");
        final String CityName = bundle.getString("CityName");
        final String TownName = bundle.getString("TownName");
        TextView Addresstv = findViewById(R.id.AddressTV);
        // The names are joined with no separator, so "A", "B" and "C" display as "ABC".
        Addresstv.setText(ProvinceName+CityName+TownName);
        final TextView Longitudetv = findViewById(R.id.LongitudeTV);
        final TextView Latitudetv = findViewById(R.id.LatitudeTV);
        // Callbacks arrive on the main thread, because requestLocationUpdates below is called from
        // it without a Looper argument, so updating the views here needs no Handler.
        final LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                latitude = location.getLatitude();//获得纬度
                longitude = location.getLongitude();//获得经度
                Longitudetv.setText(Double.toString(longitude));//修改组件显示
                Latitudetv.setText(Double.toString(latitude));
            }
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
            // Enabling or disabling the provider only shows a toast; updates are neither restarted
            // nor cancelled here.
            @Override
            public void onProviderEnabled(String provider) {
                Toast.makeText(AddPostInfo2.this, "位置提供服务已启用!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onProviderDisabled(String provider) {
                Toast.makeText(AddPostInfo2.this, "位置提供服务未启用!", Toast.LENGTH_SHORT).show();
            }
        };
        final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A minimum time of 0 ms and a minimum distance of 0 m request every fix GPS produces. The
        // call throws SecurityException unless location permission has been granted.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, locationListener);
        final EditText PostNameET = findViewById(R.id.PostNameET);
        final EditText SignAddressET = findViewById(R.id.SignAddressET);
        final EditText RegisterAddressET = findViewById(R.id.RegisterAddressET);
        final EditText RealNameET = findViewById(R.id.RealNameET);
        final EditText MobileET = findViewById(R.id.MobileET);
        final EditText PhoneET = findViewById(R.id.PhoneET);
        //*********************************获得本地保存******************************************
        SharedPreferences sper = getSharedPreferences("MemberName",MODE_PRIVATE);
        // Both values default to an empty string when the preference is absent, and both are
        // appended to the submit path as they are.
        final String MemberName = sper.getString("MemberName","");
        SharedPreferences sper2 = getSharedPreferences("MemberID",MODE_PRIVATE);
        final String MemberID = sper2.getString("MemberID","");
        Button btn = findViewById(R.id.AddPostBT);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The coordinates are whatever the listener last wrote, or the layout's initial
                // text if no fix has arrived yet; they are not part of the empty check below.
                final String Longitude = Longitudetv.getText().toString();
                final String Latitude = Latitudetv.getText().toString();
                final String PostName = PostNameET.getText().toString().trim();
                final String SignAddress = SignAddressET.getText().toString().trim();
                final String RegisterAddress = RegisterAddressET.getText().toString().trim();
                final String RealName = RealNameET.getText().toString().trim();
                final String Mobile = MobileET.getText().toString().trim();
                final String Phone = PhoneET.getText().toString().trim();
                // If any of the six trimmed fields is empty, the submit stops with a toast;
                // because of trim, input made only of spaces also counts as empty.
                if((PostName.equals(""))||(SignAddress.equals(""))||(RegisterAddress.equals(""))||
                        (RealName.equals(""))||(Mobile.equals(""))||
                        (Phone.equals("")))
                {
                    Toast.makeText(AddPostInfo2.this,"请您输入完整信息!",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    GetNetState gt = new GetNetState();
                    // Connectivity is checked on the UI thread before any worker starts; when
                    // offline, only a toast is shown.
                    if(gt.IsConnected(AddPostInfo2.this)) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DataSubmit ds = new DataSubmit();
                                // Toast.makeText on a non-UI thread needs a prepared Looper on
                                // that thread, so this must come before either toast below.
                                Looper.prepare();
                                // Only the typed fields go through Uri.encode, so a slash or space
                                // in them cannot split the path: "A/B 1" is sent as "A%2FB%201".
                                // The segment order is post name, three region names, sign and
                                // register addresses, longitude, latitude, real name, mobile,
                                // phone, member ID, member name.
                                String str = ds.SubmitData("AddPostInfo2/"+Uri.encode(PostName)+"/"+ProvinceName+"/"+CityName+"/"+TownName+"/"+
                                        Uri.encode(SignAddress)+"/"+Uri.encode(RegisterAddress)+"/"+Longitude+"/"+Latitude+"/"+Uri.encode(RealName)+"/"+
                                        Uri.encode(Mobile)+"/"+Uri.encode(Phone)+"/"+MemberID+"/"+MemberName);
                                // Any reply other than "OK" or "NO" produces no message and no
                                // navigation.
                                if (str.equals("OK")) {
                                    Toast.makeText(AddPostInfo2.this, "恭喜您，添加配送信息成功！", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(AddPostInfo2.this, MyPostList.class);
                                    startActivity(intent);
                                } else if (str.equals("NO")) {
                                    Toast.makeText(AddPostInfo2.this, "很抱歉，添加配送信息失败了！", Toast.LENGTH_SHORT).show();
                                }
                                // holdLooper registers this thread's Looper so onDestroy can quit
                                // it. loop() then keeps the thread alive so the toast can show,
                                // and returns once that Looper is quit.
                                holdLooper();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    }
                    else
                    {
                        Toast.makeText(AddPostInfo2.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                    }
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
    protected void onStop()
    {
        super.onStop();
        // Interrupting does not quit the worker's Looper; that happens only through the loopers
        // list in onDestroy or in holdLooper.
        if(thread != null)
        {
            thread.interrupt();
            thread = null;
        }
    }
    /**
     * Holds the Loopers of submit workers waiting in loop(). Guarded by its own lock, together
     * with destroyed.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    private boolean destroyed = false;

    /**
     * Decides under the lock, so a worker that reaches this point after onDestroy quits at once
     * instead of joining a list that will not be cleared again. For example, if destroyed is
     * already true, the following loop() returns immediately.
     */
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
        // Setting destroyed and quitting the registered Loopers under the same lock as holdLooper
        // means every worker's Looper is quit either here or in holdLooper.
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
        // The menu is built from app_menu; returning true lets it be shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // Every item is passed to AppMenu.ShowMenu and reported as handled by returning true.
        AppMenu am = new AppMenu();
        am.ShowMenu(this,menuItem);
        return true;
    }
}
