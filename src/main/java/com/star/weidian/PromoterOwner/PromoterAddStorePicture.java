/*
 * Runs a landscape camera screen where a promoter photographs a store and saves the photo for the
 * next entry step. The camera field is shared by the preview, take-photo and stop buttons and by
 * onStop. The preview button opens and configures the camera. Take-photo hands the JPEG to a
 * callback that stops the preview and asks the user to save or cancel, while stop and onStop
 * release the camera. Saving writes the image under the local store-picture directory for the
 * stored TownID, named from PromoterID and the current time. It then opens PromoterAddStoreSelect
 * with the department, category and picture name; cancelling restarts the preview.
 */
package com.star.weidian.PromoterOwner;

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
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PromoterAddStorePicture extends Activity{  
	private Camera camera;//声明摄像头变量  
	private SurfaceView surfaceV;//声明SurfaceView变量  
	private SurfaceHolder surfaceH;//声明SurfaceHolder变量
	/**
	 * Set false when a picture is taken and true when its save dialog is cancelled; resetCamera
	 * restarts the preview only while it is true.
	 */
	private boolean isPreview = false;  // 预览标识
	Thread thread;
	Handler handler;
	
    ////////菜单栏////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = new MenuInflater(this);
    	inflater.inflate(R.menu.app_menu, menu);//转载菜单视图
        return true;
    }	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	new AppMenu().ShowMenu(this,item);
    	return true;
    }	
 // 检查是否有摄像头硬件
    private boolean checkCameraHardware(Context context) {
    	// FEATURE_CAMERA refers to a back-facing camera, so a device with only a front camera
    	// reports false here.
    	if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
    		return true;
    	} else {
    		return false;
    	}
    }    
    //////////判断SD卡是否存在//////////    
	public static boolean checkSDCard(){
		// Returns true only for MEDIA_MOUNTED, the read-write state; a read-only mount gives
		// false.
		String status = Environment.getExternalStorageState();
		if(status.equals(Environment.MEDIA_MOUNTED)){//判断SD卡是否存在，并且是否具有读写权限
			return true;
	    }
	    return false;
	}	    
    ////////////拍照//////////////
	public Camera getCameraInstance(){
	    Camera c = null;
	    try{
	        // With no argument, Camera.open opens the first back-facing camera. Any failure, such
	        // as the camera being in use, is swallowed and null is returned.
	        c = Camera.open(); 
	    }
	    catch (Exception e){}
	    return c; 
	}
    private void resetCamera(){
        // Called from the save dialog's Cancel button, after onPictureTaken has stopped the
        // preview.
        if(isPreview==true && camera!=null){//点击拍照，预览隐藏了，这里需要重新的预览开启
        	camera.startPreview();
        }
    }    
    @Override  
    protected void onCreate(Bundle savedInstanceState){  
        super.onCreate(savedInstanceState);  
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏布局
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);   //设置横屏
        setContentView(R.layout.promoterowner_add_store_picture);//设置布局
        new LoginVerify().PromoterLoginVerify(this);//验证用户有效性
        //////接收上一页的返回值/////////////        
        Bundle bunde = this.getIntent().getExtras();//获取上一页的返回值
        final String DepartmentID = bunde.getString("DepartmentID");
        final String CategoryID = bunde.getString("CategoryID");
        final String CategoryName = bunde.getString("CategoryName");        
        
    	SharedPreferences townID = getSharedPreferences("TownID",MODE_PRIVATE);//定义键值对变量
    	final String TownID = townID.getString("TownID", "");
    	TextView TownIDTV = findViewById(R.id.TownIDTV);//创建TextView对象
    	TownIDTV.setText(TownID);//显示县级市 
        /////////初始化摄像头/////////////////////////////////////////////////
        surfaceV = (SurfaceView) findViewById(R.id.surfaceView1);//指定前面定义的surfaceView为哪一个  
        surfaceH = surfaceV.getHolder();//​通过SurfaceView的getHolder方法获得与之关联的SurfaceHolder的对象  
        // Older Android versions require this buffer type for a camera preview surface; newer
        // versions set it automatically.
        surfaceH.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);//设置SurfaceHolder类型
        ////////开启预览按钮初始化/////////////////////////////////////////////
        Button previewBT = findViewById(R.id.previewBT);
        previewBT.setOnClickListener(new View.OnClickListener() {//开始预览监听        	
            @Override
            public void onClick(View view) {//预览摄像头
            	if (checkCameraHardware(PromoterAddStorePicture.this)){//判断是否有相机
            		// A camera left open by an earlier press is released first, because
            		// Camera.open fails while this app still holds the camera.
            		if(camera!=null){//释放已打开的摄像头
            			camera.release();
            			camera = null;
            		}
            		// If opening failed, camera is null and setPreviewDisplay below throws a
            		// NullPointerException, which the catch turns into the failure Toast.
            		camera = getCameraInstance();//打开摄像头 
                	try {
                		camera.setPreviewDisplay(surfaceH);//从surfaceView中，读取到预览图像                		   
                		Camera.Parameters parameters = camera.getParameters();//开始预览，得到Camera对象的参数
                		// Preview and picture sizes both come from AppConfig. If the device does
                		// not support them, setParameters throws and the catch releases the
                		// camera.
                		parameters.setPreviewSize(AppConfig.PictureWidth,AppConfig.PictureHeight);
                		parameters.setPictureFormat(ImageFormat.JPEG);//设置照片格式
                		parameters.set("jpeg-quality", 100);// 设置照片质量
                		parameters.setPictureSize(AppConfig.PictureWidth,AppConfig.PictureHeight);//设置照片尺寸
                		camera.setParameters(parameters);//保存设置
                		camera.startPreview();//开始预览 
                		// autoFocus with a null callback focuses once without reporting the
                		// result.
                		camera.autoFocus(null);//自动对焦
                	} catch (Exception e) {
                		e.printStackTrace();
                		if(camera!=null){//释放未能预览的摄像头
                			camera.release();
                			camera = null;
                		}
                		Toast.makeText(PromoterAddStorePicture.this, "很抱歉，无法开启摄像头预览！", Toast.LENGTH_SHORT).show();
                	}
            	}
            	else{
            		Toast.makeText(PromoterAddStorePicture.this, "很抱歉，检查不到照相机硬件！", Toast.LENGTH_SHORT).show();
            	}
            }
        });
        //////照片文件名//////////////////////
		SharedPreferences promoterID = getSharedPreferences("PromoterID",MODE_PRIVATE);//定义键值对变量
		// Read once in onCreate; later changes to the stored PromoterID do not affect names of
		// photos taken on this screen.
		final String PromoterID = promoterID.getString("PromoterID", "");
		//////照片回调//////////////////////
		Camera.PictureCallback PicCallBack = new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// data is the JPEG passed to takePicture's third callback. It is decoded to a
				// Bitmap here and re-encoded at quality 100 when saved.
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);// 解码照片数据
				LayoutInflater inflater1 = getLayoutInflater();
				View layout = inflater1.inflate(R.layout.global_add_picture_show,null);
				ImageView PictureShow = layout.findViewById(R.id.PictureShowIV);//创建ImageView对象
				PictureShow.setImageBitmap(bitmap);//展示照片

				// This camera is the callback parameter that took the picture, which hides the
				// field of the same name.
				camera.stopPreview();// 停止预览
				isPreview = false;
				/////弹出提示///////////
				new AlertDialog.Builder(PromoterAddStorePicture.this)//弹出照片保存确认框
                .setView(layout)
                .setPositiveButton("保存", new DialogInterface.OnClickListener(){
            				@Override
            			    public void onClick(DialogInterface dialog, int which) {
            				/////查询SD卡目录////
            				String sdcardDir = AppConfig.LocalStorePicture + TownID +"/";
            				// The name is PromoterID, a hyphen and a 14-digit yyyyMMddHHmmss
            				// timestamp. For a PromoterID of "7", it is "7-" followed by those 14
            				// digits. PromoterAddStoreInfo2 builds the same directory from the
            				// same TownID preference to show this photo.
            				String PictureName = PromoterID+"-"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));//拍摄图片的文件名
    	                    File file = new File(sdcardDir);//创建文件夹
    	    			    if(file.exists()==false){//判断文件夹是否存在
    	    			    	file.mkdirs();
    	    			    }
    	                    String filename = sdcardDir+PictureName+".jpg";//图片文件路径
    	                    File picture = new File(filename);//创建图片对象
    	                    BufferedOutputStream bos = null;
    	                    try { 
    	    			        // createNewFile returns false if the file already exists, and
    	    			        // FileOutputStream then truncates it, so two saves in the same
    	    			        // second by one promoter write to one file.
    	    			        picture.createNewFile();  
    	    			        FileOutputStream fos = new FileOutputStream(picture); //创建图片写入流
    	    			        bos = new BufferedOutputStream(fos);//实例化BufferedOutputStream对象 
    	    			        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//压缩并写入文件
    	    			        bos.flush(); //刷新缓冲区
    	    			        bos.close();  				        
    	    			        // Only the bare PictureName is passed on, together with the three
    	    			        // category extras this screen received.
    	    			        Intent intent = new Intent(PromoterAddStorePicture.this,PromoterAddStoreSelect.class);//转向商店信息添加页面
    	    			        Bundle data = new Bundle();
    	    			        data.putString("DepartmentID",DepartmentID);
    	    			        data.putString("CategoryID",CategoryID);
    	    			        data.putString("CategoryName",CategoryName);
    	    			        data.putString("PictureName",PictureName);
    	    			        intent.putExtras(data);
    	    			        startActivity(intent);
    	    			    } catch (IOException e) { 
    	    			        e.printStackTrace();  
    	    			        // On an I/O failure the next screen is not opened. The preview
    	    			        // stays stopped until the preview button is pressed again.
    	    			        if(bos!=null){
    	    			        	try {
    	    			        		bos.close();
    	    			        	} catch (IOException ex) {
    	    			        		ex.printStackTrace();
    	    			        	}
    	    			        }
    	    			        Toast.makeText(PromoterAddStorePicture.this, "很抱歉，照片保存失败！", Toast.LENGTH_SHORT).show();
    	    			    }       				        
            			}                		
            		}).setNegativeButton("取消",new DialogInterface.OnClickListener(){
            				@Override
            				public void onClick(DialogInterface dialog, int which) {
            					// Cancel discards the decoded picture and resumes the preview on
            					// the same camera.
            					isPreview = true;
            					resetCamera();
            				}
            		    }).show();				
			}
        };
        /////拍照按钮////////////
        Button takePhoto = findViewById(R.id.takephotoBT);//拍照监听  
        takePhoto.setOnClickListener(new View.OnClickListener() {       	
            @Override
            public void onClick(View view) {       	
                // Does nothing when no camera is open, such as before a preview or after stop;
                // takePicture needs a running preview.
                if(camera!=null) {       	  
                    camera.takePicture(null,null,PicCallBack);//拍照
        		}
            }
        });
        //////////停止预览按钮////////////
        Button stopBT = findViewById(R.id.stopBT);//停止摄像监听    
        stopBT.setOnClickListener(new View.OnClickListener() {       	
    	    @Override
    	    public void onClick(View view) {      	    	
                if(camera!=null){  	    	   
            	    camera.stopPreview();//停止预览
            	    camera.release();//释放资源 
            	    // Clearing the field makes the take-photo button a no-op and lets the next
            	    // preview press open the camera afresh.
            	    camera = null;            	    
                }
    	    }
        }); 
   }
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		// Releases the camera whenever the screen is hidden, including when saving opens
		// PromoterAddStoreSelect. After returning, the preview button must be pressed again.
		if (camera != null) {//当前页面停止使用摄像头
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
