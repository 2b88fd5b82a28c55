/*
 * Collects the details of a new store whose photo is already saved on the device, fills in
 * coordinates from GPS, and sends everything to the server. onCreate reads the department,
 * category and picture name from the launching intent and shows the stored JPEG. It also registers
 * a GPS listener that writes each fix into the longitude and latitude labels. The add button
 * checks the inputs and asks for confirmation, then starts one thread that uploads the picture and
 * a second that submits the text fields five seconds later. The map button passes the same fields
 * to ShowMapBaidu, and onDestroy removes the GPS listener.
 */
package com.star.weidian.OwnerCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.View.OnClickListener;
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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;
import com.star.weidian.StoreCenter.ShowMapBaidu;

public class AddStoreInfo2 extends Activity 
{
	/**
	 * Set by AddStoreInfo2_ViewBinding from the inflated root in onCreate; it is null until
	 * ButterKnife.bind runs, so initTopBar must be called after the bind.
	 */
	@BindView(R.id.topbar)
	QMUITopBarLayout mTopBar;
	/**
	 * thread submits the store fields and thread2 uploads the picture; both are created and
	 * started from the confirmation dialog's OK button.
	 */
	Thread thread=null;
	Thread thread2=null;
	LocationManager locationmanager;
	LocationListener locationlistener;
	/**
	 * Written by the location listener on each GPS fix; the submit and map paths read the label
	 * text, not these fields.
	 */
	private double latitude;		  //纬度
	private double longitude;		  //经度

	
	/**
	 * The left logo button closes this screen and the right overflow button opens ReturnCenter;
	 * this relies on mTopBar already being bound.
	 */
	private void initTopBar() 
	{
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() 
		{
            @Override
            public void onClick(View v) 
            {
          	  AddStoreInfo2.this.finish();
            }
        });

        mTopBar.setTitle("添加商店信息2");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	  Intent intent=new Intent(AddStoreInfo2.this,ReturnCenter.class);
          	      startActivity(intent); 
            }
        });
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		// The layout is inflated into root so ButterKnife can bind mTopBar and the top bar can be
		// set up before root becomes the content view; the findViewById calls below work only
		// after setContentView.
		View root = LayoutInflater.from(this).inflate(R.layout.ownercenter_add_store_info2, null);
		ButterKnife.bind(this,root);
        initTopBar();
        setContentView(root);
	
		LoginVerify lv=new LoginVerify();
		lv.MemberLoginVerify(AddStoreInfo2.this);
		
		 // The launching intent must carry extras; with none, getExtras returns null and the next
		 // line throws NullPointerException.
		 Bundle bd=this.getIntent().getExtras();
	      final String DepartID=bd.getString("DepartmentID");
	      final String CategoryID=bd.getString("CategoryID");
		  final String categoryName=bd.getString("CategoryName");
		  final String PictureName=bd.getString("PictureName");
		
		  TextView CategoryNameTV=(TextView)findViewById(R.id.CategoryNameTV);
		  CategoryNameTV.setText(categoryName);
		
		
		  // The picture path is LocalStorePicture + TownID + "/" + PictureName + ".jpg", the same
		  // pattern AddStorePicture uses when saving a photo. decodeFile returns null if the file
		  // is missing, and the image view then shows nothing.
		  final SharedPreferences Townpre= getSharedPreferences("TownID", MODE_PRIVATE);
	      final String TownID=Townpre.getString("TownID", "");
		  String path= AppConfig.LocalStorePicture+TownID+"/";
		  String fileName= path + PictureName+".jpg";
		  Bitmap originBmp= BitmapFactory.decodeFile(fileName);
		   
		  ImageView iv=(ImageView)findViewById(R.id.PictureIV);
		  iv.setImageBitmap(originBmp);
		
		
		  final EditText StoreNameET=(EditText)findViewById(R.id.StoreNameET);
		  final EditText ShopHoursET=(EditText)findViewById(R.id.ShopHoursET);
		  final EditText SignAddressET=(EditText)findViewById(R.id.SignAddressET);
		  final EditText RegisterAddressET=(EditText)findViewById(R.id.RegisterAddressET);
		  final TextView LongitudeTV=(TextView)findViewById(R.id.LongitudeTV);
		  final TextView LatitudeTV=(TextView)findViewById(R.id.LatitudeTV);
		
	
		  // Each GPS fix updates both the fields and the two labels; the add and map buttons read
		  // only the labels, so both stay blocked until the first fix arrives.
		  locationlistener=new LocationListener()
		  {
	          @Override
	          public void onLocationChanged(Location location)
	          {
	              {
	                latitude=location.getLatitude();
	                longitude=location.getLongitude();	
	                LongitudeTV.setText(Double.toString(longitude));
	                LatitudeTV.setText(Double.toString(latitude));
	              }
	          }		          
	          @Override
	          public void onStatusChanged(String provider, int status, Bundle extras) 
	          {
	     
	          }
		        
	          @Override
	          public void onProviderEnabled(String provider) 
	          {
	              // Only enabling the provider is announced; status changes and disabling are
	              // ignored, and the last coordinates stay on screen.
	              Toast.makeText(AddStoreInfo2.this, "位置提供服务已启用!",Toast.LENGTH_SHORT).show();  
	          }
		         
	          @Override
	          public void onProviderDisabled(String provider)
	          {
	          }	       
		 };
		 locationmanager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
	 	 // GPS updates come at most every 5000 ms and only after a move of at least 4 metres;
	 	 // because this call is made from onCreate, the listener runs on the main thread's looper.
	 	 locationmanager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 4, locationlistener);
		 
		 
		 final Button AddStoreBT=(Button)findViewById(R.id.AddStoreBT);		 
		 AddStoreBT.setOnClickListener(new OnClickListener()
		 {
	       @Override
	       public void onClick(View v) 
	       {
		       // Every value is trimmed, so input made only of spaces counts as empty.
		       final String StoreName=StoreNameET.getText().toString().trim();
		       final String ShopHours=ShopHoursET.getText().toString().trim();
		       final String SignAddress=SignAddressET.getText().toString().trim();
		       final String RegisterAddress=RegisterAddressET.getText().toString().trim();
		       final String Longitude=LongitudeTV.getText().toString().trim();
		       final String Latitude=LatitudeTV.getText().toString().trim();
		       
		       // Text fields are checked before coordinates, so a missing name gives the
		       // incomplete-information message even when there is no GPS fix.
		       if(StoreName.equals("")||ShopHours.equals("")||SignAddress.equals("")||RegisterAddress.equals(""))
		       {
		    	   Toast.makeText(AddStoreInfo2.this, "请您输入完整的信息!", Toast.LENGTH_SHORT).show(); 
		       }
		       else if(Longitude.equals("")||Latitude.equals(""))
		       {
		    	   Toast.makeText(AddStoreInfo2.this, "请您打开GPS以获得经纬度!", Toast.LENGTH_SHORT).show(); 
		       }
	           else
	           {
		          // Member ID and name come from their own preference files and default to empty
		          // strings; they are captured here for the submit thread.
		          final SharedPreferences IDpre=getSharedPreferences("MemberID", MODE_PRIVATE);
		          final String MemberID=IDpre.getString("MemberID", "");
		          final SharedPreferences MNpre=getSharedPreferences("MemberName", MODE_PRIVATE);
		          final String MemberName=MNpre.getString("MemberName", "");
			      GetNetState gns=new GetNetState();
			      // The confirmation dialog appears only when GetNetState reports a connection;
			      // otherwise only the network toast is shown.
			      if(gns.IsConnected(AddStoreInfo2.this)==true)
			      {    
		            AlertDialog.Builder builder=new AlertDialog.Builder(AddStoreInfo2.this); 
			        builder.setTitle("添加商店");  
			        builder.setMessage("如果您不是店主，将无法修改商店信息，请点击“取消”，待核对信息之后再进行添加操作。");  
			        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
			        {  
			        	@SuppressLint("HandlerLeak")@SuppressWarnings("deprecation")
						@Override  
			           public void onClick(DialogInterface dialog, int which)
			           {  	        
			        		// The button is disabled before the threads start, so a second tap
			        		// cannot submit again; nothing in this class makes it clickable again.
			        		AddStoreBT.setClickable(false);
			        		
			           //上传商店图片线程
				           thread2=new Thread(new Runnable()
						   {
						      @Override
						      public void run()
						      {
								  // Looper.prepare gives this worker thread a message queue so
								  // Toast can be shown from it, and Looper.loop then runs that
								  // queue, with the thread staying inside it.
								  Looper.prepare();
						    	  //定义远程与本地图片路径
						    	  String remotePath="AddPicture/"+AppConfig.ServerStorePicture+TownID+"\\/"+PictureName+".jpg";
								  String localPath=AppConfig.LocalStorePicture+TownID+"/"+PictureName+".jpg";
								  //运行DataSubmit类里的上传图片代码
								  DataSubmit dataSubmit=new DataSubmit();
								  dataSubmit.FileSend(remotePath, localPath);
								  Toast.makeText(AddStoreInfo2.this, "图片正在上传中,请稍候。", Toast.LENGTH_LONG).show();
								  Looper.loop();
							  }
						     }); 
				            thread2.start();
				        
				         //上传商店信息线程
				            thread=new Thread(new Runnable()
						    {
						      @Override
						      public void run() 
						      {
								 Looper.prepare();
								 
								 try
								 {    
									  // This five-second wait after thread2 starts is the only
									  // ordering between the two threads; the info submit does not
									  // wait for the upload to finish.
									  Thread.sleep(5000);
								      
								 } 
								 catch (Exception e)
								 {
						            e.printStackTrace();
						         }   

								 MemberAccess m=new MemberAccess();
								 // Submission goes ahead only if MemberAccessByName accepts the
								 // stored member name.
								 if(m.MemberAccessByName(MemberName)==true)
								 {
									 // Province, city and town IDs are read fresh from their
									 // preference files on this thread and are empty when unset.
									 SharedPreferences Provincepre= getSharedPreferences("ProvinceID", MODE_PRIVATE);
							         String ProvinceID=Provincepre.getString("ProvinceID", "");
							         SharedPreferences Citypre= getSharedPreferences("CityID", MODE_PRIVATE);
							         String CityID=Citypre.getString("CityID", "");
						             SharedPreferences Townpre= getSharedPreferences("TownID", MODE_PRIVATE);
						             String TownID=Townpre.getString("TownID", "");
						   
							         DataSubmit ds=new DataSubmit();
							         // The request is "AddStoreInfo2" followed by fourteen values
							         // joined with "/" in a fixed order: picture name, the four
							         // text fields, longitude, latitude, province, city, town,
							         // department, category, member ID and member name.
							         String str="AddStoreInfo2/"+PictureName+"/"+StoreName+"/"+ShopHours+"/"+SignAddress+"/"+RegisterAddress+"/"+Longitude+"/"+Latitude
							    		   +"/"+ProvinceID+"/"+CityID+"/"+TownID+"/"+DepartID+"/"+CategoryID+"/"+MemberID+"/"+MemberName;
							         //回传字符串
							         String ReturnStr=ds.SubmitData(str);
							         // Only the exact replies "OK" and "NO" produce a message; on
							         // "OK", OwnerInfo opens while this activity stays in the back
							         // stack, and any other reply shows nothing.
							         if(ReturnStr.equals("OK"))
							         {  
							        	 Toast.makeText(AddStoreInfo2.this, "恭喜您，添加商店信息成功！", Toast.LENGTH_LONG).show();	
										 Intent intent=new Intent(AddStoreInfo2.this,OwnerInfo.class);
										 startActivity(intent);
							         }	
							         else if(ReturnStr.equals("NO"))
							         {
							        	 Toast.makeText(AddStoreInfo2.this, "很抱歉，添加商店信息失败了！", Toast.LENGTH_SHORT).show();
							         }
								 }				 
			    				 else
			    				 {
			    					Toast.makeText(AddStoreInfo2.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show(); 
			    				 }		
								 Looper.loop();			    				
						       }
						      }); 
			                   thread.start();
			           }  
			        })
			        .setNegativeButton("取消", new DialogInterface.OnClickListener()
			        {  
			           @Override  
			           public void onClick(DialogInterface dialog, int which)
			           {  
			           }
			         }).show();
			     }  
			     else
			     {  
			    	 Toast.makeText(AddStoreInfo2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
			     }  
	           }  	        
	       }		      	       
	  });
			
	  Button ShowMapBT=(Button)findViewById(R.id.ShowMapBT);
	  ShowMapBT.setOnClickListener(new OnClickListener()
	  {
	    @Override
	    public void onClick(View v) 
	    {
	      String StoreName=StoreNameET.getText().toString();
	      String SignAddress=SignAddressET.getText().toString();
	      String RegisterAddress=RegisterAddressET.getText().toString();
          String Longitude=LongitudeTV.getText().toString();
          String Latitude=LatitudeTV.getText().toString();
         
          // Unlike the add button, these values are not trimmed and both addresses may be empty;
          // only the name and a GPS fix are required. The register address is sent under the key
          // "RegistAddress".
          if(StoreName.equals("")||Longitude.equals("")||Latitude.equals(""))
          {
    	    Toast.makeText(AddStoreInfo2.this, "请您输入商店名称、获取经纬度！", Toast.LENGTH_SHORT).show();
          }
          else
          {
            Intent intent=new Intent(AddStoreInfo2.this,ShowMapBaidu.class);
            Bundle bd=new Bundle();
    	    bd.putString("StoreName", StoreName);
    	    bd.putString("SignAddress", SignAddress);
    	    bd.putString("RegistAddress", RegisterAddress);
    	    bd.putString("Longitude", Longitude);
    	    bd.putString("Latitude", Latitude);
    	    intent.putExtras(bd);
    	    startActivity(intent);
          }
          
	      }
	 });	  
 }
	
    @Override
    public void finish()
    {
  	   super.finish();
    }
      
    @Override
    protected void onPause() 
    {
      super.onPause();
    }

    @Override
    protected void onStop() 
    {
  	  super.onStop();
    }	  
      
  	@Override
  	protected void onDestroy() 
  	{ 
        super.onDestroy(); 
        // Stops GPS updates so the listener no longer writes to this activity's views after it is
        // destroyed.
        if (locationmanager != null && locationlistener != null) {
            locationmanager.removeUpdates(locationlistener);
        }
  	}
  	
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	// The app_menu resource is inflated here, and every selection is passed to
    	// AppMenu.ShowMenu; returning true marks the item as handled.
    	new MenuInflater(this).inflate(R.menu.app_menu, menu);   
    	return true;
    }
      
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	AppMenu am=new AppMenu();
    	am.ShowMenu(AddStoreInfo2.this, item);
    	return true;
    }
}
