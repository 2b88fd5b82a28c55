/*
 * Takes the store photo with the device camera in landscape and saves it as a JPEG. The preview
 * button opens the camera, sets the preview and picture size from AppConfig, and starts the
 * preview on the surface view. The take-photo button captures only while that preview is running,
 * and the captured image appears in a dialog. Saving writes it under LocalStorePicture plus TownID
 * and opens AddStoreSelect with the category extras and the new picture name; cancelling restarts
 * the preview. All handlers share the camera field and the isPreview flag, and both the stop
 * button and onStop release the camera.
 */
package com.star.weidian.OwnerCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddStorePicture extends Activity
{
	Handler handler;
	Thread thread;
	
	/**
	 * Null until the preview button opens the camera and again after each release; the take-photo
	 * and stop buttons and onStop check it before use.
	 */
	private Camera camera;
	private SurfaceView surfaceV;
	private SurfaceHolder surfaceH;
	/**
	 * Set false once a picture is taken and true when the preview starts or the save dialog is
	 * cancelled. resetCamera restarts the preview only while this is true.
	 */
	private boolean isPreview=false;
	
	/**
	 * Reports only whether the device declares a camera, not whether it is free; getCameraInstance
	 * finds that out when it tries to open it.
	 */
	private boolean checkCameraHardware(Context context)
	{
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
        {
            return true;	                
        } 
        else 
        {
            return false;	                
        } 
	}
	
	public static boolean checkSDCard()
	{
	  return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	} 
	  
	public Camera getCameraInstance()
	{
	   Camera c = null;
       try 
       {
           c = Camera.open(); // attempt to get a Camera instance
       } 
       catch (Exception e)
       {
               // Camera is not available (in use or does not exist)
       }
       return c; // returns null if camera is unavailable
    }
	
	private void resetCamera()
	{
	  // Skipped when onStop has released the camera while the save dialog was open.
	  if(isPreview==true && camera!=null)
	  {
		camera.startPreview();
      }
	}
	
	@SuppressLint("SdCardPath") @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState);
		 // The no-title feature must be requested before setContentView or the request throws; the
		 // screen is then fixed to landscape.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
        
         setContentView(R.layout.ownercenter_add_store_picture);
         
         LoginVerify lv=new LoginVerify();
         lv.MemberLoginVerify(AddStorePicture.this);
         
         // Department, category and category name are passed on unchanged to AddStoreSelect after
         // a save; with no extras, getExtras returns null and the next line throws.
         Bundle bd=this.getIntent().getExtras();
	     final String DepartmentID=bd.getString("DepartmentID");
	     final String CategoryID=bd.getString("CategoryID");
		 final String CategoryName=bd.getString("CategoryName");
        
		 // TownID from preferences names the folder that photos are saved in and is also shown on
		 // screen.
		 SharedPreferences Townpre= getSharedPreferences("TownID", MODE_PRIVATE);
         final String TownID=Townpre.getString("TownID", "");
         
	     TextView TownIDTV=(TextView)findViewById(R.id.TownIDTV);
	     TownIDTV.setText(TownID);
	        
         surfaceV=(SurfaceView)findViewById(R.id.surfaceView1);
         surfaceH=surfaceV.getHolder();
         // Push-buffer type is the setting older Android versions need for a camera preview
         // surface; newer versions ignore it.
         surfaceH.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            
         Button preview=(Button)findViewById(R.id.previewBT);
         preview.setOnClickListener(new OnClickListener()
         {
            @Override
            public void onClick(View v) 
            {
            	if(checkCameraHardware(AddStorePicture.this)==true)
         	    {
  	                // getCameraInstance may return null, for example when the camera is busy.
  	                // setPreviewDisplay then throws, and the catch below reports it.
  	                if(camera!=null)
  	                {
  	                    // Any camera already open is released first, so pressing preview twice
  	                    // does not try to open a camera this activity still holds, which
  	                    // Camera.open would refuse.
  	                    camera.stopPreview();
  	                    camera.release();
  	                    camera=null;
  	                }
  	                camera=getCameraInstance();	
                    try 
                    {
	                    camera.setPreviewDisplay(surfaceH);
	                    
	                    Camera.Parameters parameter;
	        	    	parameter=camera.getParameters();
	                    // Preview and picture both use AppConfig's width and height; setParameters
	                    // throws if the device does not support that size, which lands in the
	                    // catch below.
	                    parameter.setPreviewSize(AppConfig.PictureWidth, AppConfig.PictureHeight);
	                    parameter.setPictureFormat(ImageFormat.JPEG);	                 
	                    // JPEG quality is set through its raw parameter key at 100, the maximum.
	                    parameter.set("jpeg-quality", 100);
	                    parameter.setPictureSize(AppConfig.PictureWidth, AppConfig.PictureHeight);
	                         
	                    camera.setParameters(parameter);
  	                    camera.startPreview();
  	                    // isPreview becomes true only after the preview has started, and that is
  	                    // what lets the take-photo button act.
  	                    isPreview=true;
   	                    // A single focus pass with no callback; takePicture does not wait for it.
   	                    camera.autoFocus(null);
                    } 
                    catch (Exception e) 
                    {
  	                    e.printStackTrace();
  	                    if(camera!=null)
  	                    {
  	                        camera.release();
  	                        camera=null;
  	                    }
  	                    Toast.makeText(AddStorePicture.this,"很抱歉，无法打开照相机！",Toast.LENGTH_SHORT).show();
                    }
	             }   
	             else
	             {
		            Toast.makeText(AddStorePicture.this,"很抱歉，检查不到照相机硬件！",Toast.LENGTH_SHORT).show();
	             }
            }       	
         });
         
         //定义文件名称
         final SimpleDateFormat formatter=new SimpleDateFormat("yyyyMMddHHmmss");
	     // The formatter and MemberID are captured once here, while the timestamp itself is taken
	     // at save time.
	     final SharedPreferences IDpre=getSharedPreferences("MemberID", MODE_PRIVATE);
	     final String MemberID=IDpre.getString("MemberID", "");
	     
		 //定义图片PictureCallback
         final Camera.PictureCallback PicCallBack=new Camera.PictureCallback()
         {
           @Override
           public void onPictureTaken(byte[] data, Camera camera) 
           {
		        // data is the JPEG from takePicture; secondBmp is the same Bitmap object, not a
		        // copy, and is both shown in the dialog and later written to disk.
		        Bitmap originBmp= BitmapFactory.decodeByteArray(data, 0, data.length);
			    final Bitmap secondBmp=originBmp;
						   
			    LayoutInflater inflater=getLayoutInflater();
		        View layout=inflater.inflate(R.layout.global_add_picture_show,null);
			    ImageView iv=(ImageView)layout.findViewById(R.id.PictureShowIV);
		        iv.setImageBitmap(secondBmp);
		        // The preview stops and isPreview goes false, so further take-photo taps are
		        // ignored while the dialog is open.
		        camera.stopPreview();
		        isPreview=false;
		 
		        AlertDialog.Builder builder = new Builder(AddStorePicture.this);
		        builder.setView(layout);
		        builder.setPositiveButton("保存",new Dialog.OnClickListener()
		        {
		
			      @Override
			      public void onClick(DialogInterface dialog, int which)
			      {
				    // The name is a 14-digit yyyyMMddHHmmss timestamp of this save, then "-",
				    // then MemberID.
				    String TakePictureName=formatter.format(new Date(System.currentTimeMillis()))+"-"+MemberID;
				    String path=AppConfig.LocalStorePicture+TownID+"/";
				    File f=new File(path);
				    // mkdirs creates the TownID folder and any missing parents on the first save;
				    // if it fails, createNewFile below throws IOException and the failure toast
				    // shows.
				    if(!f.exists())
				    {
					   f.mkdirs();
				    }
					
				    try 
				    {
					    String fileName=path + TakePictureName+".jpg";
					
					    File destfile=new File(fileName);
					    // createNewFile leaves an existing file in place and FileOutputStream then
					    // truncates it, so a second save by the same member within the same second
					    // replaces the earlier photo.
					    destfile.createNewFile();
					    FileOutputStream destOutStream =new FileOutputStream(destfile);
					    BufferedOutputStream bos = new BufferedOutputStream(destOutStream);
					    try
					    {
					        // The bitmap is recompressed at quality 100, and the finally block
					        // closes the stream even if compress or flush throws.
					        secondBmp.compress(Bitmap.CompressFormat.JPEG, 100,bos);
					        bos.flush();
					    }
					    finally
					    {
					        bos.close();
					    }

					    // AddStoreSelect receives the incoming IDs plus the new picture name and
					    // TownID; this activity is not finished, so it stays below in the back
					    // stack.
					    Intent intent=new Intent(AddStorePicture.this,AddStoreSelect.class);
					    Bundle bd=new Bundle();
					    bd.putString("DepartmentID", DepartmentID);
					    bd.putString("CategoryID", CategoryID);
					    bd.putString("CategoryName", CategoryName);
					    bd.putString("PictureName", TakePictureName);
					    bd.putString("TownID",TownID);
					    intent.putExtras(bd); 
					    startActivity(intent);
				    } 
				    catch (IOException e)
				    {
				
						e.printStackTrace();
						Toast.makeText(AddStorePicture.this,"很抱歉，图片保存失败！",Toast.LENGTH_SHORT).show();
				    }
			      }
		        });
		 
		        builder.setNegativeButton("取消", new Dialog.OnClickListener()
			    {                 
                   @Override
                   public void onClick(DialogInterface dialog, int which)
                   {		   
				     // Cancel re-arms isPreview and restarts the preview, unless onStop has
				     // already released the camera.
				     isPreview=true;   
				     resetCamera(); 
                   }
			    });
		        builder.show();
           }
         };
   
         Button takephoto=(Button)findViewById(R.id.takephotoBT);
         takephoto.setOnClickListener(new OnClickListener()
         {
            @Override
            public void onClick(View v) 
            {
		       // Taps are ignored unless the camera is open and its preview is running.
		       if(camera!=null && isPreview)
		       {
  			      // Shutter and raw callbacks are null, so only PicCallBack receives data, as JPEG
  			      // bytes.
  			      camera.takePicture(null,null,PicCallBack);
		       }
            }        	
        });
         
        Button stop=(Button)findViewById(R.id.stopBT);
        stop.setOnClickListener(new OnClickListener()
        {
        	
          @Override
          public void onClick(View v) 
          {
        	  // Stop releases the camera but leaves isPreview unchanged; taking a photo stays
        	  // blocked because camera is null, and the preview button must be pressed to reopen
        	  // it.
        	  if(camera!=null)
        	  {
        		 camera.stopPreview();
      	         camera.release();
      	         camera=null;
        	  }
          }      	       	
        });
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
 	  // The camera is released whenever the activity stops, so other apps can open it; only the
 	  // preview button reopens it.
 	  if(camera!=null)
 	  {
 	      camera.stopPreview();
 	      camera.release();
 	      camera=null;
 	  }
    }	  
      
  	@Override
  	protected void onDestroy() 
  	{ 
       super.onDestroy(); 
  	}
  	
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	// Same menu handling as AddStoreInfo2: app_menu is inflated, and every selection goes to
    	// AppMenu.ShowMenu.
    	new MenuInflater(this).inflate(R.menu.app_menu, menu);   
    	return true;
    }
      
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	AppMenu am=new AppMenu();
    	am.ShowMenu(AddStorePicture.this, item);
    	return true;
    }
}
