/*
 * Collects the details of a new store, shows its photo, tracks the GPS position and, after the
 * owner confirms, sends both the photo and the details to the server. onCreate reads the
 * department, category and picture name from the intent, loads the picture from local storage, and
 * registers a location listener that writes each fix into two text views. The add button checks
 * the inputs and the network, then starts two worker threads. One uploads the picture file. The
 * other waits five seconds, checks the member name and submits the store fields as one
 * slash-joined string. Each worker runs a Looper for its toasts, and the loopers list and
 * destroyed flag let onDestroy stop them.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;
import com.star.weidian.StoreCenter.ShowMapBaidu;

import java.util.ArrayList;
import java.util.List;

public class AddStoreInfo extends Activity  {

	/**
	 * Holds the last GPS fix, written by the location listener. The add and map buttons read the
	 * coordinates from the text views, not from these fields.
	 */
	private double latitude;     /*纬度*/
	private double longitude;    /*经度*/
    /**
     * Worker that checks the member and submits the store details; it is replaced on each confirm.
     */
    Thread thread = null;
    /**
     * Worker that uploads the store picture file.
     */
    Thread thread2 = null;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once in onDestroy while holding the loopers lock; a worker that registers after that
     * quits its own looper at once.
     */
    private boolean destroyed;

    /**
     * Called on a worker after Looper.prepare and before Looper.loop. The check and the add happen
     * under the same lock that onDestroy takes, so each looper either is in the list when
     * onDestroy quits them all or quits itself here. In both cases the following loop call returns
     * instead of running forever.
     */
    private void keepLooper() {
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }
    /**
     * Kept as fields so onDestroy can remove the listener again.
     */
    LocationManager locManager;
    LocationListener locationListener;
	QMUITopBarLayout mTopBar;
	private void initTopBar()
	{
		/* 设置topBar */
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
		mTopBar.setTitle("添加商店信息");

		/* 添加topbar菜单 */
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(AddStoreInfo.this, ReturnCenter.class);
				startActivity(intent);
			}
		});
	}
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		/* 设置沉浸式状态栏 */
		QMUIStatusBarHelper.translucent(this);
		/* 得到主页面 */
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View ActivityView = layoutInflater.inflate(R.layout.ownercenter_add_store_info,null);

		/* 使用ButterKnife并初始化topBar */
		ButterKnife.bind(this,ActivityView);
		// initTopBar uses mTopBar, so it must follow the bind call.
		initTopBar();

		/* 把主页面放到布局里 */
		setContentView(ActivityView);
        /* 程序登录验证 */
        LoginVerify objLogOinVerify = new LoginVerify();
        objLogOinVerify.MemberLoginVerify(AddStoreInfo.this);

		/* 得到intent传过来的部门编号、分类编号、分类名称、图片名字 */
		Bundle extras = this.getIntent().getExtras();
		// Extras are required, and a screen started without them fails here. PictureName selects
		// the photo both for display and for upload.
		final  String DepartID = extras.getString("DepartmentID");
		final  String CategoryID = extras.getString("CategoryID");
		final  String CategoryName = extras.getString("CategoryName");
		final  String PictureName = extras.getString("PictureName");

		/* 显示所属分类 */
		TextView CategoryNameTV = (TextView)findViewById(R.id.CategoryNameTV);
		CategoryNameTV.setText(CategoryName);

		/* 取出保存的城区编号 */
		String TownID = AddStoreInfo.this.getSharedPreferences("TownID", MODE_PRIVATE).getString("TownID","");

		/* 显示图片 */
		String PicturePath = AppConfig.LocalStorePicture+ TownID +"/";
		// For example, TownID 12 and PictureName p1 give LocalStorePicture + "12/p1.jpg"; the
		// upload worker rebuilds the same path.
		String PictureFile = PicturePath + PictureName + ".jpg";
		// decodeFile returns null when the file is missing or can't be decoded, and the image view
		// is then left empty.
		Bitmap bitmap = BitmapFactory.decodeFile(PictureFile);
		ImageView PictureIV = (ImageView) findViewById(R.id.PictureIV);
		PictureIV.setImageBitmap(bitmap);

		/* 获取输入框的内容 */
		final EditText StoreNameET = (EditText)findViewById(R.id.StoreNameET);
		final EditText ShopHoursET = (EditText)findViewById(R.id.ShopHoursET);
		final EditText StorePhoneET = (EditText)findViewById(R.id.StorePhoneET);
		final EditText OwnerMobileET = (EditText)findViewById(R.id.OwnerMobileET);
		final EditText SignAddressET = (EditText)findViewById(R.id.SignAddressET);
		final EditText RegisterAddressET = (EditText)findViewById(R.id.RegisterAddressET);

        // These two views hold the coordinates that the add and map buttons use, and only the
        // listener below fills them.
        final TextView LongitudeTV = (TextView)findViewById(R.id.LongitudeTV); /*经度*/
        final TextView LatitudeTV = (TextView)findViewById(R.id.LatitudeTV);   /*纬度*/

		/* 获取经纬度 */
		locationListener = new LocationListener()
        {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras)
            {

            }
            @Override
            public void onProviderEnabled(String provider)
            {
                // Only enabling a provider gets a toast; status changes and disabling are ignored.
                Toast.makeText(AddStoreInfo.this,"位置提供服务已启用!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void	onProviderDisabled(String provider)
            {

            }

            @Override
            public void onLocationChanged(Location location)
            {
                // 显示当前的经纬度
                latitude = location.getLatitude();
                longitude = location.getLongitude();

				// Until the first fix these views keep their layout text. The add and map buttons
				// take empty text to mean there is no fix yet.
				LongitudeTV.setText(Double.toString(longitude));
                LatitudeTV.setText(Double.toString(latitude));


            }
        };
        //获取locationManager对象
        locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        //要求locationManager每5秒钟从GPS获取一次位置信息
        locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 4, locationListener);


		/* 点击添加按钮 */
		final Button BtnAddStore = (Button) findViewById(R.id.AddStoreBT);
		// Checks run in a fixed order before anything is sent. The six text fields must be
		// non-empty after trimming, then both coordinates must be present, then the network must
		// be up. Only then does the confirm dialog appear.
		BtnAddStore.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				/* 获取输入框的信息 */
				final String StoreName = StoreNameET.getText().toString().trim();
				final String ShopHours = ShopHoursET.getText().toString().trim();
				final String StorePhone = StorePhoneET.getText().toString().trim();
				final String OwnerMobile = OwnerMobileET.getText().toString().trim();
				final String SignAddress = SignAddressET.getText().toString().trim();
				final String RegisterAddress = RegisterAddressET.getText().toString().trim();
				// The coordinates come from the listener's text, so they are not trimmed.
				final String Longitude = LongitudeTV.getText().toString();
				final String Latitude  = LatitudeTV.getText().toString();

				/* 判断信息是否为空 */
				if(StoreName.equals("")||ShopHours.equals("")||StorePhone.equals("")||OwnerMobile.equals("")||
						SignAddress.equals("")||RegisterAddress.equals(""))
				{
					Toast.makeText(AddStoreInfo.this,"请您输入完整的信息!",Toast.LENGTH_SHORT).show();
				}else if (Longitude.equals("")||Latitude.equals("")){
					// Missing input is reported before a missing fix, so an empty field is
					// reported even when GPS is also off.
					Toast.makeText(AddStoreInfo.this,"请您打开GPS以获得经纬度!",Toast.LENGTH_SHORT).show();
                } else{

						/* 取出保存的用户编号,用户姓名 */
						final String MemberID = AddStoreInfo.this.getSharedPreferences("MemberID", MODE_PRIVATE).getString("MemberID", "");
						// Both member values are read here on the main thread and captured by the
						// submit worker; a missing value becomes an empty string.
						final String MemberName = AddStoreInfo.this.getSharedPreferences("MemberName", MODE_PRIVATE).getString("MemberName", "");

						/* 判断网络连接 */
						GetNetState objNetState = new GetNetState();
						Boolean BoolConnect = objNetState.IsConnected(AddStoreInfo.this);
						if (BoolConnect == true)
						{
							new AlertDialog.Builder(AddStoreInfo.this)
									.setTitle("添加商店")
									.setMessage("如果您不是店主，将无法修改商店信息，请点击“取消”，核对信息正确后再进行添加操作。")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										// Confirming disables the add button so the upload and
										// submit can't be started twice from it.
										public void onClick(DialogInterface dialog, int which) {

											/* 禁用添加按钮 */
											BtnAddStore.setClickable(false);

											/* 传送图片到服务器 */
                                            thread2 = new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A Toast needs a Looper on the calling thread, so
                                                    // the worker prepares one before showing it.
                                                    Looper.prepare();

                                                    /* 组合远程目录 */
                                                    String remoteFilePath = "AddPicture/" + AppConfig.ServerStorePicture + TownID + "\\/" + PictureName + ".jpg";

                                                    /* 组合本地路径 */
                                                    String LocalPicturePath = AppConfig.LocalStorePicture + TownID + "/";
                                                    // This is the same local file that the image view
                                                    // shows.
                                                    String LocalPictureFile = LocalPicturePath + PictureName + ".jpg";

                                                    /* 上传图片 */
                                                    DataSubmit objDataSubmit = new DataSubmit();
                                                    // The toast below appears only after FileSend has
                                                    // returned.
                                                    objDataSubmit.FileSend(remoteFilePath, LocalPictureFile);

                                                    Toast.makeText(AddStoreInfo.this, "图片正在上传中,请稍候。", Toast.LENGTH_LONG).show();

                                                    // Registers the looper so onDestroy can quit it;
                                                    // loop then blocks this thread until that happens.
                                                    keepLooper();
                                                    Looper.loop();
                                                }
                                            });
                                            thread2.start();


                                            // Runs alongside the upload worker. The only ordering
                                            // between the two is the five-second sleep, so the
                                            // submit does not wait for the upload to finish.
                                            thread = new Thread(new Runnable()
											{
												@Override
												public void run()

												{
													Looper.prepare();

                                                    /* 延迟5秒 */
                                                    try
                                                    {
                                                        Thread.sleep(5000);
                                                    } catch (Exception e)
                                                    {
                                                        // An interrupt ends the sleep early and is only
                                                        // logged; the submit still goes ahead.
                                                        e.printStackTrace();
                                                    }
                                                    /* 判断用户名是否存在 */
                                                    Boolean BoolAccess = false;
                                                    MemberAccess objMemberAccess = new MemberAccess();
                                                    BoolAccess = objMemberAccess.MemberAccessByName(MemberName);

                                                    // When the member check fails, nothing is submitted
                                                    // and only a toast is shown.
                                                    if (BoolAccess == true)
                                                    {/* 判断已经成功后 */
                                                        /* 取出保存的省编号,市编号,县区编号 */
                                                        String ProvinceID = AddStoreInfo.this.getSharedPreferences("ProvinceID", MODE_PRIVATE).getString("ProvinceID", "");
                                                        String CityID = AddStoreInfo.this.getSharedPreferences("CityID", MODE_PRIVATE).getString("CityID", "");
                                                        // The region ids are read again at submit time
                                                        // instead of being taken from onCreate; this TownID
                                                        // hides the one captured there.
                                                        String TownID = AddStoreInfo.this.getSharedPreferences("TownID", MODE_PRIVATE).getString("TownID", "");


                                                        /* 提交数据到服务器 */
                                                        DataSubmit objDataSubmit = new DataSubmit();
                                                        // Seventeen segments are joined by '/' in a fixed
                                                        // order: the command name, the picture name, the six
                                                        // trimmed text fields, longitude, latitude, the
                                                        // province, city and town ids, the department and
                                                        // category ids, the member id and the member name.
                                                        String SubmitParameter = "AddStoreInfo202001" + "/" + PictureName + "/"
                                                                + StoreName + "/" + ShopHours + "/" + StorePhone + "/"
                                                                + OwnerMobile + "/" + SignAddress + "/" + RegisterAddress + "/"
                                                                + Longitude + "/" + Latitude + "/" +
                                                                ProvinceID + "/" + CityID + "/" + TownID + "/" + DepartID + "/" +
                                                                CategoryID + "/" + MemberID + "/" + MemberName;
                                                        String SubmitBackMessage = objDataSubmit.SubmitData(SubmitParameter);
                                                        // Only the exact replies OK and NO get a toast; any
                                                        // other reply shows nothing.
                                                        if (SubmitBackMessage.equals("OK")) {
                                                            Toast.makeText(AddStoreInfo.this, "恭喜您，添加商店信息成功！", Toast.LENGTH_LONG).show();
                                                            /* 跳转到商户资料界面 */
                                                            Intent intent = new Intent(AddStoreInfo.this, OwnerInfo.class);
                                                            // On success the owner moves on to OwnerInfo, and
                                                            // this screen stays in the back stack because it is
                                                            // not finished.
                                                            startActivity(intent);

                                                        } else if (SubmitBackMessage.equals("NO")) {
                                                            Toast.makeText(AddStoreInfo.this, "很抱歉，添加商店信息失败了！", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else /* 用户名失效 */
                                                    {
                                                        Toast.makeText(AddStoreInfo.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                                    }
													/* 开始消息循环 */
													keepLooper();
													// As in the upload worker, the looper is registered
													// and then loops until onDestroy quits it.
													Looper.loop();
												}
											});
											/* 启动线程 */
											thread.start();
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								// Cancel sends nothing and leaves the add button enabled.
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();

						} else {
							Toast.makeText(AddStoreInfo.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
						}
					}
			}
		});

		/* 点击地图按钮 */
		Button BtnListVIew = (Button) findViewById(R.id.ShowMapBT);
		// The map needs a store name and both coordinates. The address fields are passed along
		// even when empty, and none of the values is trimmed here.
		BtnListVIew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				/* 组合地址关键字 */
				final String StoreName = StoreNameET.getText().toString();
				final String SignAddress = SignAddressET.getText().toString();
				final String RegistAddress = RegisterAddressET.getText().toString();
                final String Longitude = LongitudeTV.getText().toString();
                final String Latitude  = LatitudeTV.getText().toString();

                /* 判断商店名称、经纬度是否为空 */
				if(StoreName.equals("")||Longitude.equals("")||Latitude.equals(""))
				{
					Toast.makeText(AddStoreInfo.this,"请您输入商店名称、地址、获取经纬度！",Toast.LENGTH_SHORT).show();
				}else{

                    /* 显示地图 */
                    Intent intent = new Intent(AddStoreInfo.this, ShowMapBaidu.class );
                    /* 要传递的数据 */
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreName",StoreName );
                    bundle.putString("SignAddress",SignAddress );
                    bundle.putString("RegistAddress",RegistAddress);
                    bundle.putString("Longitude", Longitude);
                    bundle.putString("Latitude", Latitude);
                    intent.putExtras(bundle);
                    startActivity(intent);

				}
			}
		});


    }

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
		super.onDestroy();
		// Clearing the list after quitting leaves nothing to quit twice, and destroyed stays true
		// for the rest of this instance.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
		// Stops GPS updates so the listener no longer writes into this screen's views. The null
		// checks cover a create that failed before registration.
		if (locManager != null && locationListener != null) {
			locManager.removeUpdates(locationListener);
		}
    }

/*-----------------------------App菜单部分----------------------------------*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the shared app_menu; returning true lets it be shown.
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}
	/* 菜单响应 */
	public boolean onOptionsItemSelected(MenuItem item) {
		/* 实例化菜单类 */
		AppMenu objAppMenu = new AppMenu();
		// Every item goes to AppMenu, and true is returned whatever it does.
		objAppMenu.ShowMenu(AddStoreInfo.this,item);
		return true;
	}

}
