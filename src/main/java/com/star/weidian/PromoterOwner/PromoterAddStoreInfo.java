/*
 * Lets a logged-in promoter enter a new store's details for a chosen category and a picture
 * already saved on the device, then sends both to the server. onCreate reads the category extras
 * and saved preferences, shows the picture, starts GPS updates that fill the longitude and
 * latitude views, and wires up the submit and map buttons. Submitting validates the form, then
 * starts two worker threads: one uploads the picture, the other waits five seconds, checks the
 * promoter account and posts the store fields as one URL path. Each worker keeps its own Looper so
 * it can show toasts, and onDestroy quits those loopers under a shared lock.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Login.PromoterAccess;
import com.star.weidian.R;
import com.star.weidian.StoreCenter.ShowMapBaidu;

import java.util.ArrayList;
import java.util.List;

public class PromoterAddStoreInfo extends Activity
{
    /**
     * Loopers of worker threads still running, guarded by this list's monitor together with
     * destroyed.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once in onDestroy; after that, holdLooper stops adding loopers.
     */
    private boolean destroyed = false;

    //工作线程的Looper留到界面销毁时退出，其中的Toast才能显示
    private void holdLooper() {
        // The lock and flag are shared with onDestroy. A worker that registers after destruction
        // quits its own looper at once, so its later Looper.loop() returns instead of running with
        // nothing left to stop it. Earlier workers are recorded here for onDestroy to quit.
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    /**
     * Filled by ButterKnife.bind in onCreate, so initTopBar must run after binding.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Hold the last started info and upload workers; each submit that passes validation replaces
     * them.
     */
    Thread thread = null;
    Thread thread2 = null;
    /**
     * Last GPS fix, written by the location listener; the submit path reads the text views, not
     * these fields.
     */
    private double latitude, longitude;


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
    }

    @Override
    protected void onDestroy() {
        // Setting the flag and quitting inside the same lock as holdLooper means each worker's
        // looper is quit exactly once, either here or by the worker itself if it registers later.
        super.onDestroy();
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    /**
     * The left button closes this screen; the right overflow button opens the promoter center
     * screen.
     */
    private void initTopBar()
    {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        mTopBar.setTitle("添加商店信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener(){
            public  void onClick(View v){
                Intent intent = new Intent(PromoterAddStoreInfo.this,ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated first so ButterKnife can bind mTopBar from it before initTopBar
        // uses it. setContentView then shows the same view, which is why later findViewById calls
        // find these widgets.
        View layout = LayoutInflater.from(this).inflate(R.layout.promoterowner_add_store_info, null);
        ButterKnife.bind(this,layout);
        initTopBar();
        setContentView(layout);

        // Promoter login check, run before any extras are read.
        LoginVerify loginusername = new LoginVerify();
        loginusername.PromoterLoginVerify(this);

        // The launching intent must carry DepartmentID, CategoryID, CategoryName and PictureName;
        // DepartID, CategoryID and PictureName later go into the submit path.
        Bundle bundle = this.getIntent().getExtras();
        final String DepartID=bundle.getString("DepartmentID");
        final String CategoryID=bundle.getString("CategoryID");
        final String CategoryName=bundle.getString("CategoryName");
        final String PictureName=bundle.getString("PictureName");

        TextView CategoryNameTV = (TextView)findViewById(R.id.CategoryNameTV);
        CategoryNameTV.setText(CategoryName);
        //获取镇id
        SharedPreferences setting01 = getSharedPreferences("TownID", MODE_PRIVATE);
        // Empty when no town was saved. With TownID "12" and PictureName "a", the picture path is
        // LocalStorePicture + "12/a.jpg".
        final String TownID = setting01.getString("TownID","");
        String TownPicturePath = AppConfig.LocalStorePicture+TownID+"/";
        //查询图片
        String PicturePath = TownPicturePath+PictureName+".jpg";
        ImageView PictureIV = (ImageView)findViewById(R.id.PictureIV);
        // decodeFile returns null when the file is missing or can't be decoded, which leaves the
        // image view empty.
        Bitmap bitmappicture = BitmapFactory.decodeFile(PicturePath);
        PictureIV.setImageBitmap(bitmappicture);

        final EditText StoreNameET = (EditText)findViewById(R.id.StoreNameET);
        final EditText ShopHoursET = (EditText)findViewById(R.id.ShopHoursET);
        final EditText StorePhoneET = (EditText)findViewById(R.id.StorePhoneET);
        final EditText OwnerMobileET = (EditText)findViewById(R.id.OwnerMobileET);
        final EditText SignAddressET = (EditText)findViewById(R.id.SignAddressET);
        final EditText RegisterAddressET = (EditText)findViewById(R.id.RegisterAddressET);
        final TextView LongitudeTV = (TextView)findViewById(R.id.LongitudeTV);
        final TextView LatitudeTV = (TextView)findViewById(R.id.LatitudeTV);

        // These three preference files are written back after a successful submit, so the form
        // starts with the values of the last added store.
        SharedPreferences setting1 = getSharedPreferences("ShopHours", MODE_PRIVATE);
        String shophours = setting1.getString("ShopHours","");
        ShopHoursET.setText(shophours);

        SharedPreferences setting2 = getSharedPreferences("SignAddress", MODE_PRIVATE);
        String signaddress = setting2.getString("SignAddress","");
        SignAddressET.setText(signaddress);

        SharedPreferences setting3 = getSharedPreferences("RegisterAddress", MODE_PRIVATE);
        String register_address = setting3.getString("RegisterAddress","");
        RegisterAddressET.setText(register_address);


        //通过GPS获取经纬度
        final LocationManager locationmanager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        // Callbacks arrive on the main thread because the updates are requested from onCreate
        // without a Looper argument, so updating the text views here is allowed.
        LocationListener locationlistener = new LocationListener()
        {
            @Override
            public void onLocationChanged(Location location)
            {
                latitude = location.getLatitude();//纬度
                longitude = location.getLongitude();//经度



                // Until the first fix these views stay empty, and both the submit and map buttons
                // refuse to proceed.
                LongitudeTV.setText(Double.toString(longitude));
                LatitudeTV.setText(Double.toString(latitude));
            }

            @Override
            public void onProviderDisabled(String provider)
            {

            }

            @Override
            public void onProviderEnabled(String provider)
            {
                Toast.makeText(PromoterAddStoreInfo.this, "位置提供服务已启用!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras)
            {

            }
        };

        // Asks the GPS provider for fixes no more often than every 3000 ms, and only after a move
        // of at least 4 metres.
        locationmanager.requestLocationUpdates(LocationManager.GPS_PROVIDER,3000,4,
                locationlistener);


        final Button AddStoreButton = (Button)findViewById(R.id.AddStoreBT);
        AddStoreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //获取控件值
                String StoreName = StoreNameET.getText().toString().trim();
                // Text fields are trimmed, so input of only spaces counts as missing; the
                // coordinate texts are used exactly as the listener set them.
                String ShopHours = ShopHoursET.getText().toString().trim();
                String StorePhone = StorePhoneET.getText().toString().trim();
                String OwnerMobile = OwnerMobileET.getText().toString().trim();
                String SignAddress = SignAddressET.getText().toString().trim();
                String RegisterAddress = RegisterAddressET.getText().toString().trim();
                String Longitude = LongitudeTV.getText().toString();
                String Latitude = LatitudeTV.getText().toString();

                //判断信息完整性
                if(StoreName.equals("")||ShopHours.equals("")||StorePhone.equals("")||OwnerMobile.equals("")
                        ||SignAddress.equals("")||RegisterAddress.equals(""))
                {
                    Toast.makeText(PromoterAddStoreInfo.this,"请您输入完整的信息!",Toast.LENGTH_SHORT).show();
                }
                else if(Longitude.equals("")||Latitude.equals(""))
                {
                    Toast.makeText(PromoterAddStoreInfo.this,"请您打开GPS以获得经纬度!",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Checks run in order (form fields, then coordinates, then network), and only
                    // the first failure is reported. The button is made unclickable before the
                    // threads start, so a second press can't start another pair.
                    if(new GetNetState().IsConnected(PromoterAddStoreInfo.this))
                    {
                        //禁止按钮
                        AddStoreButton.setClickable(false);

                        //线程一,提交图片
                        thread2 = new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Looper.prepare gives this worker a message queue so it can show
                                // a Toast; holdLooper then registers it for onDestroy.
                                Looper.prepare();
                                holdLooper();

                                // The server name is AddPicture/ + ServerStorePicture + TownID + a
                                // backslash and slash + PictureName + .jpg. The local name is the
                                // same file onCreate displayed.
                                String ServerName = "AddPicture/"+AppConfig.ServerStorePicture+TownID+"\\/"+PictureName+".jpg";
                                String LocalName = AppConfig.LocalStorePicture+TownID+"/"+PictureName+".jpg";
                                new DataSubmit().FileSend(ServerName,LocalName);
                                // Shown on this worker only after FileSend has returned.
                                Toast.makeText(PromoterAddStoreInfo.this,"图片正在上传中,请稍候。",Toast.LENGTH_LONG).show();
                                // Blocks to deliver the toast until onDestroy quits this looper.
                                Looper.loop();
                            }
                        });
                        thread2.start();

                        //线程二,提交信息
                        thread = new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Same looper setup as the upload worker. The five-second sleep
                                // that follows gives the upload thread that long a head start
                                // before the store info is sent; an interrupt just prints the
                                // trace and carries on.
                                Looper.prepare();
                                holdLooper();
                                try
                                {
                                    Thread.sleep(5000);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                                //获取推广员信息
                                String PromoterID = getSharedPreferences("PromoterID",MODE_PRIVATE).getString("PromoterID","");
                                // PromoterName is used both for the access check and as the last
                                // path segment.
                                String PromoterName = getSharedPreferences("PromoterName",MODE_PRIVATE).getString("PromoterName","");
                                //检测推广员帐号
                                boolean promoteraccess = new PromoterAccess().PromoterAccessByName(PromoterName);
                                // The submit happens only when PromoterAccessByName accepts the
                                // name; otherwise the expired-name toast is shown.
                                if(promoteraccess==true)
                                {
                                    //获取省镇表信息
                                    String ProvinceID = getSharedPreferences("ProvinceID",MODE_PRIVATE).getString("ProvinceID","");
                                    String CityID = getSharedPreferences("CityID",MODE_PRIVATE).getString("CityID","");
                                    // Read again here, shadowing the TownID captured in onCreate,
                                    // so the path uses the value saved at submit time.
                                    String TownID = getSharedPreferences("TownID",MODE_PRIVATE).getString("TownID","");

                                    //插入后台数据库
                                    String secturl = "PromoterAddStoreInfo/"+PictureName+"/"+StoreName+"/"+ShopHours+
                                            "/"+StorePhone+"/"+OwnerMobile+"/"+SignAddress+"/"+RegisterAddress+"/"+
                                            Longitude+"/"+Latitude+"/"+ProvinceID+"/"+CityID+"/"+TownID+"/"+DepartID
                                            +"/"+CategoryID+"/"+PromoterID+"/"+PromoterName;
                                    // Fields are joined with "/" in a fixed order: picture, store
                                    // name, hours, phone, mobile, sign address, register address,
                                    // longitude, latitude, province, city, town, department,
                                    // category, promoter id, promoter name. For example, store
                                    // "Tea" with hours "9-18" puts "/Tea/9-18/" right after the
                                    // picture name.
                                    String submit = new DataSubmit().SubmitData(secturl);
                                    // Any reply other than "OK" or "NO" shows no toast.
                                    if(submit.equals("OK"))
                                    {
                                        Toast.makeText(PromoterAddStoreInfo.this,"恭喜您，添加商店信息成功！",Toast.LENGTH_LONG).show();

                                        //储存信息
                                        SharedPreferences setting0 = getSharedPreferences("ShopHours", MODE_PRIVATE);
                                        // commit writes synchronously, which runs here on the
                                        // worker thread rather than the main thread.
                                        SharedPreferences.Editor editor0 = setting0.edit();
                                        editor0.putString("ShopHours", ShopHours);
                                        editor0.commit();

                                        SharedPreferences setting1 = getSharedPreferences("SignAddress", MODE_PRIVATE);
                                        SharedPreferences.Editor editor1 = setting1.edit();
                                        editor1.putString("SignAddress", SignAddress);
                                        editor1.commit();

                                        SharedPreferences setting2 = getSharedPreferences("RegisterAddress", MODE_PRIVATE);
                                        SharedPreferences.Editor editor2 = setting2.edit();
                                        editor2.putString("RegisterAddress", RegisterAddress);
                                        editor2.commit();

                                        //页面跳转
                                        Intent intent = new Intent(PromoterAddStoreInfo.this,PromoterOwnerInfo.class);
                                        // Opens the promoter owner info screen without finishing
                                        // this activity, so it stays on the back stack.
                                        startActivity(intent);
                                    }
                                    else if(submit.equals("NO"))
                                    {
                                        Toast.makeText(PromoterAddStoreInfo.this,"很抱歉，添加商店信息失败了！",Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else
                                {
                                    Toast.makeText(PromoterAddStoreInfo.this,"很抱歉，您的用户名已失效！",Toast.LENGTH_SHORT).show();
                                }
                                // Keeps the worker alive so the toast can display; the loop ends
                                // when onDestroy quits the looper.
                                Looper.loop();
                            }
                        });

                        thread.start();
                    }
                    else
                    {
                        // When offline, no threads start and the button stays clickable.
                        Toast.makeText(PromoterAddStoreInfo.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //显示地图
        Button ShowMapBT = (Button)findViewById(R.id.ShowMapBT);
        // Opens the map screen with the store details and coordinates. Only the name and both
        // coordinates are required; the two addresses are passed even if empty.
        ShowMapBT.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Not trimmed here, unlike in the submit handler, so a name of only spaces passes
                // this check.
                String StoreName = StoreNameET.getText().toString();
                String SignAddress = SignAddressET.getText().toString();
                String RegistAddress = RegisterAddressET.getText().toString();
                String Longitude = LongitudeTV.getText().toString();
                String Latitude = LatitudeTV.getText().toString();

                if(StoreName.equals("")||Longitude.equals("")||Latitude.equals(""))
                {
                    Toast.makeText(PromoterAddStoreInfo.this,"请您输入商店名称、地址、获取经纬度！",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Intent intent = new Intent(PromoterAddStoreInfo.this,ShowMapBaidu.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreName",StoreName);
                    bundle.putString("SignAddress",SignAddress);
                    bundle.putString("RegistAddress",RegistAddress);
                    bundle.putString("Longitude",Longitude);
                    bundle.putString("Latitude",Latitude);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * 菜单响应
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the shared app menu; returning true lets it be shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every selected item goes to AppMenu.ShowMenu, and true is returned for any item, so no
        // default handling runs.
        new AppMenu().ShowMenu(this,item);
        return true;
    }
}
