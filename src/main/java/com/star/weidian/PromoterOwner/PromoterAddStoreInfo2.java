/*
 * Collects a store's name, opening hours, signing and registration addresses and GPS coordinates
 * for a photo taken earlier, then submits them from two background threads. onCreate does several
 * things in turn. It reads the department, category and picture name from the intent extras and
 * shows the stored photo from local storage. It pre-fills hours and addresses from the values
 * saved after the last successful submit, and starts GPS updates that write the coordinates into
 * two TextViews. The add button validates the input and starts one thread that uploads the
 * picture. A second thread waits 5 seconds, checks the promoter account and posts all fields as
 * one slash-joined path. Each worker keeps a Looper running so it can show Toasts, and onDestroy
 * quits those loopers.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

//-----------商户数据录入页面---经纬度获取------//
public class PromoterAddStoreInfo2 extends Activity{
	/**
	 * Loopers of worker threads that are still inside Looper.loop. The list and destroyed are
	 * guarded by the same monitor, so a thread registering itself and onDestroy quitting
	 * everything cannot interleave.
	 */
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set once in onDestroy; from then on, a worker that calls holdLooper quits its own looper
	 * instead of adding it to the list.
	 */
	private boolean destroyed = false;

	//工作线程的Looper留到界面销毁时退出，其中的Toast才能显示
	private void holdLooper() {
		// Must run on a thread that has already called Looper.prepare, otherwise Looper.myLooper
		// is null. If the screen is already destroyed, the looper is quit at once, so that
		// thread's later Looper.loop returns straight away instead of blocking.
		synchronized (loopers) {
			if (destroyed) {
				Looper.myLooper().quit();
			} else {
				loopers.add(Looper.myLooper());
			}
		}
	}

	/**
	 * Assigned by ButterKnife.bind in onCreate through PromoterAddStoreInfo2_ViewBinding; it is
	 * null before that call.
	 */
	@BindView(R.id.topbar) QMUITopBarLayout mTopBar;
	/**
	 * Written by the location listener. The submit and map buttons read the coordinates from the
	 * TextViews, not from these fields.
	 */
	private double longitude;//经度值
	private double latitude;//纬度值
	Thread thread = null;
	Thread thread2 = null;
	
	@Override
	public void finish() {
		super.finish();
	}
    
    @Override
    protected void onPause() {//注意，当按下Home键或切换到其他界面后，调用此函数
        super.onPause();
    }	
    @Override
    protected void onStop() {
    	super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the screen destroyed and quits every registered looper under the lock that
        // holdLooper uses. The worker threads then leave Looper.loop and end.
        synchronized (loopers) {
        	destroyed = true;
        	for (Looper looper : loopers) {
        		looper.quit();
        	}
        	loopers.clear();
        }
    }	
	////////菜单栏////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = new MenuInflater(this);
    	inflater.inflate(R.menu.app_menu, menu);//转载菜单视图
        return true;
    }	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Menu handling is delegated to AppMenu; returning true marks every item as consumed.
    	new AppMenu().ShowMenu(this,item);
    	return true;
    }	
    ///////创建TopBar//////    
    private void initTopBar(){
    	//导航按键
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button closes this screen and returns to whatever screen started it.
                finish();
            }
        });
        //标题
        mTopBar.setTitle("添加商店信息2");
        //右侧菜单
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The right button opens ReturnPromoterCenter without finishing this screen, so
            	// this screen stays on the back stack.
            	Intent intent = new Intent(PromoterAddStoreInfo2.this,ReturnPromoterCenter.class);
            	startActivity(intent);
            }
        });
    }	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式状态栏
	    QMUIStatusBarHelper.translucent(this);
	    View root = LayoutInflater.from(this).inflate(R.layout.promoterowner_add_store_info2,null);
	    // Binding has to come before initTopBar, because mTopBar stays null until ButterKnife
	    // assigns it from the inflated root.
	    ButterKnife.bind(this,root);
        initTopBar();
        setContentView(root);
        new LoginVerify().PromoterLoginVerify(PromoterAddStoreInfo2.this);//验证用户有效性

        // Reads the ids and the picture name passed by the previous screen. PictureName carries no
        // extension; .jpg is appended below.
        Bundle bunde = this.getIntent().getExtras();
        final String DepartID = bunde.getString("DepartmentID");
        final String CategoryID = bunde.getString("CategoryID");
        final String CategoryName = bunde.getString("CategoryName");
        final String PictureName = bunde.getString("PictureName");//拍摄图片的文件名        
        TextView CategoryNameTV = findViewById(R.id.CategoryNameTV);//创建TextView对象
        CategoryNameTV.setText(CategoryName);//展示文本
        SharedPreferences townID = getSharedPreferences("TownID",MODE_PRIVATE);
        final String TownID = townID.getString("TownID", "");
        // Uses the same directory pattern that PromoterAddStorePicture uses when saving the photo:
        // AppConfig.LocalStorePicture, then the stored TownID, then a slash.
        final String LocalDir = AppConfig.LocalStorePicture + TownID + "/";//图片存储目录以市为单位        
        final String LocalFile = LocalDir+PictureName+".jpg";//图片文件路径
		ImageView PictureIV = findViewById(R.id.PictureIV);//创建ImageView对象
		// decodeFile returns null when the file is missing or cannot be decoded, which leaves the
		// ImageView empty.
		PictureIV.setImageBitmap(BitmapFactory.decodeFile(LocalFile));//展示图片        
        final EditText StoreName = findViewById(R.id.StoreNameET);//获取EditText控件
        final EditText ShopHours = findViewById(R.id.ShopHoursET);//获取EditText控件
        final EditText SignAddress = findViewById(R.id.SignAddressET);//获取EditText控件
        final EditText RegistAddress = findViewById(R.id.RegisterAddressET);//获取EditText控件
        final TextView LongitudeTV = findViewById(R.id.LongitudeTV);
        final TextView LatitudeTV = findViewById(R.id.LatitudeTV);
        // Hours and both addresses start with the values stored after the last successful submit;
        // when nothing is stored, the fields start blank.
        SharedPreferences ShopHourSP = getSharedPreferences("ShopHours",MODE_PRIVATE);//定义键值对变量
        String ShopH = ShopHourSP.getString("ShopHours","");//获得营业时间
        ShopHours.setText(ShopH);//设置控件文本
        SharedPreferences SignAddressSP = getSharedPreferences("SignAddress",MODE_PRIVATE);//定义键值对变量
        String SignAddr = SignAddressSP.getString("SignAddress","");//获得签约地址
        SignAddress.setText(SignAddr);//设置控件文本
        SharedPreferences RegisterAddressSP = getSharedPreferences("RegisterAddress",MODE_PRIVATE);//定义键值对变量
        String RegisterAddr = RegisterAddressSP.getString("RegisterAddress","");//获得注册地址
        RegistAddress.setText(RegisterAddr);//设置控件文本
        //获取经纬度值
        LocationListener locationlistener=new LocationListener(){			
			@Override
			public void onLocationChanged(Location location) {
				// Runs on the main thread, because requestLocationUpdates was called from it
				// without a Looper argument, so the TextViews can be updated here directly.
				latitude=location.getLatitude();//获取纬度信息
                longitude=location.getLongitude();//获取经度信息
                LongitudeTV.setText(Double.toString(longitude));
                LatitudeTV.setText(Double.toString(latitude));
			}
			@Override
			public void onProviderDisabled(String provider){}
			@Override
			public void onProviderEnabled(String provider) {
		        Toast.makeText(PromoterAddStoreInfo2.this, "位置提供服务已启用!", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras){}			
		};		
        LocationManager locationmanager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // Updates come from GPS only, no more often than every 3000 ms and only after a move of at
        // least 4 metres. The submit check below refuses to run while either coordinate TextView
        // is empty.
        locationmanager.requestLocationUpdates(LocationManager.GPS_PROVIDER,3000,4,locationlistener);        
        final Button addStoreButton = findViewById(R.id.AddStoreBT);
        addStoreButton.setOnClickListener(new View.OnClickListener() {//添加按钮监听事件        	
            @Override
            public void onClick(View view) {//商店信息录入数据并提交
				String StoreNameValue = StoreName.getText().toString().trim();//获取输入框文本值,存储为String类型，并去掉开头的空格和结尾的回车                
                String ShopHoursValue = ShopHours.getText().toString().trim();
                String SignAddressValue = SignAddress.getText().toString().trim();
                String RegistAddrValue = RegistAddress.getText().toString().trim();                
                String MapLonLat1 = LongitudeTV.getText().toString().trim();
                String MapLonLat2 = LatitudeTV.getText().toString().trim();                
                // The checks run in order: the four text fields, then both coordinates, then the
                // network state. Only the first failing check shows its Toast.
                if(StoreNameValue.equals("")||ShopHoursValue.equals("")||SignAddressValue.equals("")||RegistAddrValue.equals("")){
					Toast.makeText(PromoterAddStoreInfo2.this,"请您输入完整的信息!",Toast.LENGTH_SHORT).show();                	
                }
                else if(MapLonLat1.equals("")||MapLonLat2.equals("")){
                	Toast.makeText(PromoterAddStoreInfo2.this, "请您打开GPS以获得经纬度!", Toast.LENGTH_SHORT).show();
                }
                else{
                	if(new GetNetState().IsConnected(PromoterAddStoreInfo2.this)){//网络已连接
						// Nothing on this screen makes the button clickable again, so after one
						// submit attempt it stays disabled even if the upload or the submit fails.
						addStoreButton.setClickable(false);//禁止重复点击
                	    //////向服务器上传图片///////                   		                   	    	
                		thread2 = new Thread(new Runnable()
                	    {
                	    	public void run()
                	    	{
                	    		// A Looper is prepared so Toast can be shown from this worker
                	    		// thread. Looper.loop below blocks until holdLooper's looper is
                	    		// quit when the screen is destroyed.
                	    		Looper.prepare();
                	    		holdLooper();
								String ServerDir = "AddPicture/"+AppConfig.ServerStorePicture+TownID+"\\/";//服务器图片目录
                			    String RemoteFile = ServerDir+PictureName+".jpg";//服务器图片文件路径
                			    // FileSend runs on this worker thread, keeping the transfer off
                			    // the main thread. The Toast after it is queued and appears once
                			    // Looper.loop starts.
                			    new DataSubmit().FileSend(RemoteFile,LocalFile);
                			    Toast.makeText(PromoterAddStoreInfo2.this,"图片正在上传中,请稍候。",Toast.LENGTH_LONG).show();
                	    		Looper.loop();
                	    	}
                	    });
                	    thread2.start();
                	    ///////提交文本数据////////      
						thread = new Thread(new Runnable(){//子线程执行网络操作						
							public void run(){
								Looper.prepare();
								holdLooper();
								try{
									// Sleeps the current worker thread for 5000 ms through the
									// static Thread.sleep. The upload thread is not joined, so
									// this delay is the only ordering between the upload and the
									// text submit.
									thread.sleep(5000);
								}
								catch (Exception e) 
								{
									e.printStackTrace();
								}								
								// Account, province, city and town values are read from
								// SharedPreferences when this thread runs, not when the button was
								// pressed.
								String LocalPromoterID = "";
								String LocalPromoterName = "";
								SharedPreferences promoterID = getSharedPreferences("PromoterID",MODE_PRIVATE);
								LocalPromoterID = promoterID.getString("PromoterID", "");
								SharedPreferences promoterName = getSharedPreferences("PromoterName",MODE_PRIVATE);
								LocalPromoterName = promoterName.getString("PromoterName", "");								
								if(new PromoterAccess().PromoterAccessByName(LocalPromoterName)==true){//表示帐号有效
								    String ProvinceID = "";
								    String CityID = "";
								    // This TownID hides the one captured in onCreate; the upload
								    // thread and the local image path use that earlier value.
								    String TownID = "";										    
								    SharedPreferences provinceID = getSharedPreferences("ProvinceID",MODE_PRIVATE);
								    ProvinceID = provinceID.getString("ProvinceID", "");									
								    SharedPreferences cityID = getSharedPreferences("CityID",MODE_PRIVATE);
								    CityID = cityID.getString("CityID", "");									
								    SharedPreferences townID = getSharedPreferences("TownID",MODE_PRIVATE);
								    TownID = townID.getString("TownID", "");									
			    			        DataSubmit stc = new DataSubmit();
			                        // Values are joined by '/' in a fixed order: picture name,
			                        // store name, hours, sign address, register address,
			                        // longitude, latitude, province, city, town, department,
			                        // category, promoter id and promoter name. Position is the
			                        // only thing that identifies each value.
			                        String stResult = stc.SubmitData("PromoterAddStoreInfo2/"+PictureName+"/"+StoreNameValue+"/"+ShopHoursValue+"/"+SignAddressValue+"/"+RegistAddrValue+"/"+MapLonLat1+"/"+MapLonLat2+"/"+ProvinceID+"/"+CityID+"/"+TownID+"/"+DepartID+"/"+CategoryID+"/"+LocalPromoterID+"/"+LocalPromoterName);//数据上传					
			                        // Only "OK" and "NO" get a message; any other result shows
			                        // nothing, and the thread simply waits in Looper.loop.
			                        if(stResult.equals("OK")){//判断返回的结果值是OK还是NO                        	
			    	                	Toast.makeText(PromoterAddStoreInfo2.this,"恭喜您，添加商店信息成功！",Toast.LENGTH_LONG).show();//显示文本框信息                        	
			    	                	// The three values are saved with commit, which writes
			    	                	// synchronously on this worker thread, so the next visit
			    	                	// to this screen pre-fills them.
			    	                	SharedPreferences.Editor mEdit = getSharedPreferences("ShopHours",MODE_PRIVATE).edit();//获取文件
			    	                	mEdit.putString("ShopHours",ShopHoursValue);//存储键值对
			    	                	mEdit.commit();//提交  
			    	                	SharedPreferences.Editor mEdit1 = getSharedPreferences("SignAddress",MODE_PRIVATE).edit();//获取文件
			    	                	mEdit1.putString("SignAddress",SignAddressValue);//存储键值对
			    	                	mEdit1.commit();//提交  
			    	                	SharedPreferences.Editor mEdit2 = getSharedPreferences("RegisterAddress",MODE_PRIVATE).edit();//获取文件
			    	                	mEdit2.putString("RegisterAddress",RegistAddrValue);//存储键值对
			    	                	mEdit2.commit();//提交  
			    	                	// This screen is not finished, so it stays on the back
			    	                	// stack beneath PromoterOwnerInfo.
			    	                	Intent intent = new Intent(PromoterAddStoreInfo2.this,PromoterOwnerInfo.class);//转向业务推广员信息页面
			    	                	PromoterAddStoreInfo2.this.startActivity(intent);
			    					}
			                        else if(stResult.equals("NO")){
			    	                	Toast.makeText(PromoterAddStoreInfo2.this,"很抱歉，添加商店信息失败了！",Toast.LENGTH_SHORT).show();//显示文本框信息      
			    					}
								}
								else{
									Toast.makeText(PromoterAddStoreInfo2.this,"很抱歉，您的用户名已失效！",Toast.LENGTH_SHORT).show();//显示文本框信息						
								}       			                                     	
                			// Blocks here, delivering the queued Toasts, until onDestroy quits
                			// this looper, or until holdLooper does if the screen was already
                			// destroyed.
                			Looper.loop(); 
						   } 
                        });
	                    thread.start();				       		
                   	}
                   	else{
                		Toast.makeText(PromoterAddStoreInfo2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                	}	             	
                }
            }
        });
        //////////根据经纬度显示地图//////////
        Button showMapBT = findViewById(R.id.ShowMapBT);
        showMapBT.setOnClickListener(new View.OnClickListener() {//添加按钮监听事件        	
            @Override
            public void onClick(View view) {//显示商店位置地图
				// Unlike the submit, these values are not trimmed. Only the name and the
				// coordinates are required, so the addresses may be empty.
				String name = StoreName.getText().toString();//获取输入框文本值
            	String registAddr = RegistAddress.getText().toString();
                String signAddr = SignAddress.getText().toString();
                String longitude = LongitudeTV.getText().toString();
                String latitude = LatitudeTV.getText().toString();                
                if(name.equals("")||longitude.equals("")||latitude.equals("")){
					Toast.makeText(PromoterAddStoreInfo2.this,"请您输入商店名称、获取经纬度！",Toast.LENGTH_SHORT).show();                	
                }
                else{//跳转到百度地图页面
					// The coordinates are passed as the displayed strings under the Longitude and
					// Latitude keys for ShowMapBaidu to read.
					Intent showmap = new Intent(PromoterAddStoreInfo2.this,ShowMapBaidu.class);
					Bundle map = new Bundle();
					map.putString("StoreName",name);//数据信息打包
					map.putString("SignAddress",signAddr);
					map.putString("RegistAddress",registAddr);
					map.putString("Longitude",longitude);
					map.putString("Latitude",latitude);
					showmap.putExtras(map);
					startActivity(showmap);
                }
            }
        });        
   	}
}
