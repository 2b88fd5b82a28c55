/*
 * Runs a landscape camera preview in a SurfaceView, takes one JPEG, and after the user accepts it
 * writes the picture under LocalFolder plus the TownID shown on screen, then opens NextScreen with
 * the picture name and the store extras. The Preview button opens the camera and starts the
 * preview. Take Photo hands PicCallBack to the camera, and the callback shows the shot in a
 * Save/Cancel dialog. Cancel restarts the same preview through resetCamera, while Save writes the
 * file and moves on. The camera field is shared by the three buttons and onStop: it is null until
 * Preview opens it, and the Stop button or onStop releases it and sets it back to null.
 */
package com.star.weidian.StoreCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddStoreLicense extends Activity
{	 
	Handler handler;
	Thread thread;	 
	/**
	 * Null until the Preview button opens it; the Take Photo and Stop handlers do nothing while it
	 * is null.
	 */
	private Camera camera;
	/**
	 * Cleared when a picture arrives, and set back to true only by the dialog's Cancel handler,
	 * right before resetCamera reads it.
	 */
	private boolean isPreview = false;
	
	private SurfaceView surfaceV;
	private SurfaceHolder surfaceH;

	/** Where the photo is saved, the extra naming it and the next screen; AddOwnerCertify sets its own. */
	String LocalFolder = AppConfig.LocalStoreLicense, PictureExtra = "StoreLicense";
	Class<?> NextScreen = AddOwnerCertify.class;
	
	/** Check if this device has a camera */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }
	 
	/**判断是否存在SD卡*/
	public static boolean checkSDCard() {
	    // True only for the exact MEDIA_MOUNTED state, so storage that is mounted read-only counts
	    // as absent.
	    return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
	
	/** A safe way to get an instance of the Camera object. */
    public Camera getCameraInstance(){
        Camera c = null;
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none. Any exception, such as the camera being held elsewhere, is swallowed, so
            // callers see null in both cases.
            c = Camera.open(); // attempt to get a Camera instance
        }
        catch (Exception e){
            // Camera is not available (in use or does not exist)
        	
        }
        return c; // returns null if camera is unavailable
    }
    
    /**
     * Restarts the preview on the camera that is already open; it does nothing unless isPreview
     * was set to true first.
     */
    private void resetCamera() {
        if(isPreview) {
             camera.startPreview();
         }
    }
	 
    public void onCreate(Bundle savedInstanceState)
    { 
	     super.onCreate(savedInstanceState);
	     
	     //取消标题栏
	     requestWindowFeature(Window.FEATURE_NO_TITLE);	     
	     this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	     
	     setContentView(R.layout.storecenter_add_store_license);
		 
	     final Bundle bundle = this.getIntent().getExtras();//获得上个界面传来的数据
         // The launching intent must carry extras. StoreID, StoreName and Creator are read here
         // and passed on unchanged to the next screen.
         final String StoreID=bundle.getString("StoreID");
         final String StoreName=bundle.getString("StoreName");
         final String Creator=bundle.getString("Creator");
         
         SharedPreferences getTownId= this.getSharedPreferences("TownID", MODE_PRIVATE);//获取店铺地址编号
 		 // A missing TownID yields a single space, which then becomes part of the folder name on
 		 // save.
 		 String townId=getTownId.getString("TownID", " ");//如果不存在,则为空格
 		 	   
		 final TextView Towntv=(TextView)findViewById(R.id.TownIDTV); 
		 // The save handler reads the town id back from this view, so the folder follows whatever
		 // the view shows.
		 Towntv.setText(townId);//显示城市编码
		 		 
		 surfaceV=(SurfaceView)findViewById(R.id.surfaceView1);
		 surfaceH=surfaceV.getHolder();
	     // Camera preview needs the push-buffer type on older Android versions; newer versions set
	     // it themselves and ignore this call.
	     surfaceH.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		 
		 /**预览*/
		 Button PreviewBT=(Button) findViewById(R.id.previewBT);
		 PreviewBT.setOnClickListener(new View.OnClickListener() {
	             @Override
	             public void onClick(View v) 
	             {    

	            	    if(checkCameraHardware(AddStoreLicense.this))
                   		{
           		    
	            		  	//获取摄像头实例
		            	    camera = getCameraInstance();
		            	    try 
		            	    { 		            	      
		            	    	// The display must be attached before startPreview, or the preview
		            	    	// has no surface to draw on.
		            	    	camera.setPreviewDisplay(surfaceH);
		            	    	 	
		            	    	// Preview and picture are both requested at 640 by 480, as JPEG at
		            	    	// quality 100. A size the device does not support makes
		            	    	// setParameters throw, and the catch below only logs it.
		            	    	Camera.Parameters parameters=camera.getParameters();
		            	    	// 设置预览照片的大小
		            	    	parameters.setPreviewSize(640, 480);
		            	    	// 设置照片的输出格式
		            	    	parameters.setPictureFormat(ImageFormat.JPEG);
		            	    	// 设置照片质量
		            	    	parameters.set("jpeg-quality", 100);	            	    	
		            	    	// 设置照片尺寸
		            	    	parameters.setPictureSize(640,480);	            	    	
		            	    	camera.setParameters(parameters);
		            	    	
		            	    	camera.startPreview();
		            	    	camera.autoFocus(null);
		            	    } 
		            	    catch(Exception ex)
		            	    {
		            	    	// Any failure is only logged; the camera obtained above stays
		            	    	// assigned.
		            	    	ex.printStackTrace();
		            	    }
		            	
                   		 }
                   		 else
                   		 {
                   			Toast.makeText(AddStoreLicense.this, "很抱歉，检查不到照相机硬件！", Toast.LENGTH_SHORT).show();
                   		 }
	            	    
	             }
	       });
		 
		 
		 //设置图片名称
		 SimpleDateFormat f=new  SimpleDateFormat("yyyyMMddHHmmss"); //使用时间定义文件名
		 //创建文件名
		 final String PictureName=f.format(new Date(System.currentTimeMillis())) + "-" + this.getSharedPreferences("MemberID", MODE_PRIVATE).getString("MemberID", " ");
		 
         //回调函数，用于显示拍摄的图片
		 final Camera.PictureCallback PicCallBack = new Camera.PictureCallback(){  
				public void onPictureTaken(byte[] data, Camera camera) {  
				
				  // The decoded bitmap is both shown and re-encoded on save, so the saved file is
				  // a fresh JPEG rather than the camera's own bytes.
				  final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				  
                  //初始化布局内容
		          LayoutInflater inflater = getLayoutInflater();
				  final View AddPictureShowView = inflater.inflate(R.layout.global_add_picture_show, null);
				   
				  final ImageView stuImg=(ImageView) AddPictureShowView.findViewById(R.id.PictureShowIV);//获得图片显示Iv
				  
				  stuImg.setImageBitmap(bitmap);//显示图片内容 
				  
				  // The camera stops its own preview after a capture. isPreview is cleared so
				  // resetCamera stays idle until Cancel sets it again.
				  camera.stopPreview();
				  isPreview=false;
				  
				  //显示图片
				  new AlertDialog.Builder(AddStoreLicense.this).setView(AddPictureShowView).setPositiveButton("保存", new DialogInterface.OnClickListener()
				  {
					  @Override
					  public void onClick(DialogInterface dialog,int which)
					  {
						  String TownId=Towntv.getText().toString();//获得地址对话框内容
						  // For town id 12 this is LocalFolder followed by "12/"; the picture goes
						  // there under PictureName plus ".jpg".
						  String LocalFile =LocalFolder+TownId+"/";//获得保存在本地的文件夹路径

						  File dirFile =new File(LocalFile);
						  if(!dirFile.exists())
						  {
							  // If the folders cannot be made, the file creation below throws
							  // IOException and the catch skips the next screen.
							  dirFile.mkdirs();//创建目录
						  }
					  
					  try 
					  {
						  //保存到相应的城市编号文件夹内
						  String picturePath1= LocalFile + PictureName + ".jpg";
						  File  myPicturePath1= new File(picturePath1);
						  // Returns false when the file already exists; the stream below then
						  // overwrites it from the start.
						  myPicturePath1.createNewFile();
						  FileOutputStream fos = new FileOutputStream(myPicturePath1);
						  BufferedOutputStream bos = new BufferedOutputStream(fos);
						  bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						  bos.flush();
						  // Closing before startActivity leaves the file fully written when the
						  // next screen looks for it.
						  bos.close();						  
						  
				          Intent intent=new Intent(AddStoreLicense.this,NextScreen);//创建要跳转到界面对象				        	 
				          // Starts from a copy of this screen's own extras, so any other incoming
				          // keys travel on; the three puts write back the values read in onCreate.
				          Bundle  bundle=new Bundle(getIntent().getExtras());//定义属性对象，对上界面上的东西进行储存		
				          bundle.putString("StoreID", StoreID);
				          bundle.putString("StoreName", StoreName);
				          bundle.putString("Creator", Creator);
				          // Only the name is passed. The next screen has to rebuild the path from
				          // LocalFolder and TownID.
				          bundle.putString(PictureExtra, PictureName);
				          bundle.putString("TownID", TownId);
				          intent.putExtras(bundle);//把属性对象放进去
				          startActivity(intent);//打开添加证件界面

				        } 
				        catch (IOException e) 
				        { 
				        	// On a write error only the stack trace is printed, and the user stays
				        	// here with the preview stopped.
				        	e.printStackTrace(); 

				        }  
					  }
					  
				  }).setNegativeButton("取消", new DialogInterface.OnClickListener()
				  {
					  @Override
					  public void onClick(DialogInterface dialog, int which)
					  {
						  isPreview=true;
			              resetCamera();
					  }
				  }).show();  
				  
				} 
		  };
		 
		 //拍照------------------
		 Button takephotoBT=(Button) findViewById(R.id.takephotoBT); 
		 takephotoBT.setOnClickListener(new View.OnClickListener() 
		 {		              
	            @Override
	            public void onClick(View v) 
	            {
	            	    if(camera!=null){
	            	    	// Presses are ignored until Preview has opened the camera; no shutter
	            	    	// or raw callbacks are used.
	            	    	camera.takePicture(null,null,PicCallBack);
	            	    }
	               
	            }
		 });
		 
		 //退出------------------		 
		 Button stopBT=(Button) findViewById(R.id.stopBT); 
		 stopBT.setOnClickListener(new View.OnClickListener() 
		 {		              
	            @Override
	            public void onClick(View v) 
	            {	        	     
	            	    if(camera!=null){
	            	    	camera.stopPreview();
	            	    	// Releasing frees the camera for other apps; nulling makes Take Photo
	            	    	// ignore presses until Preview opens it again.
	            	    	camera.release();
	            	    	camera=null;
	            	    }               
	            }
		 });
		 
    }
    
	/**
	 * The camera is released in onStop, not here, so it stays held while the activity is only
	 * paused.
	 */
	protected void onPause() 
	{
        super.onPause();	

	}
	
	protected void onStop()
	{
		super.onStop();
		// Same release as the Stop button, so leaving the screen frees a camera that is still
		// open.
		if(camera != null)
		{
			camera.stopPreview();
    	camera.release();
    	camera = null;
		}
		if(thread != null)
		{
			thread.interrupt();
			thread = null;
		}
	}
	
	protected void onDestroy() 
	{
		
	    super.onDestroy();
	}

    //加载app_menu对应的菜单
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	 MenuInflater inflater = new MenuInflater(this);
         inflater.inflate(R.menu.app_menu, menu);
         return true;      
    }	
	//菜单对应事件的处理
	public boolean onOptionsItemSelected(MenuItem item) 
	{   
		// A new AppMenu handles each selection; returning true reports every item as handled.
		AppMenu Appmenu = new AppMenu();
		Appmenu.ShowMenu(this,item);
	    return true;     
	}	
	
	
}
