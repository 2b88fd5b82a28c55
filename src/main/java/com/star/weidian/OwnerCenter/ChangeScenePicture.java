/*
 * Lets a member photograph a new picture for a scene with the device camera in a landscape screen,
 * save it as a JPEG and go on to ChangeScenePicture3. A worker thread fetches the scene's TownID
 * and StoreID and posts them to a main-thread handler, which stores them in two text views that
 * the save step reads back. The camera field is shared by the preview, take-photo and stop buttons
 * and by onStop: preview must run before a photo can be taken. After capture, a dialog either
 * saves the image under a folder named from the two IDs or restarts the preview.
 */
package com.star.weidian.OwnerCenter;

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
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChangeScenePicture extends Activity {
	/**
	 * Null whenever the camera is not open; the stop button and onStop set it back to null after
	 * release, so the next preview tap opens it again.
	 */
	private Camera camera;
	private SurfaceView surfaceV;
	private SurfaceHolder surfaceH;
	/**
	 * Set false after a picture is taken and true when the dialog is cancelled; resetCamera
	 * restarts the preview only while it is true.
	 */
	private boolean isPreview = false;
	private boolean checkCameraHardware(Context context)
	{		
		// 此设备是否具有相机硬件
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
		{			
			return true;			
		}
		else
		{			
			return false;			
		}		
	}
	
	/**
	 * Returns true only when the external storage state string equals MEDIA_MOUNTED; read-only or
	 * removed storage gives false.
	 */
	public static boolean checkSDCard()
	{		
		// 储存设备是否有效		
		if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
		{			
			return true;			
		}
		else
		{			
			return false;			
		}		
	}
	
	/**
	 * Camera.open failures are swallowed, so this returns null instead of throwing; callers must
	 * check for null, as the preview button does before using the result.
	 */
	public Camera getCameraInstance()// 安全获取相机实例
	{		
		Camera c = null;		
		try
		{			
			c = Camera.open();// 试图获取相机实例			
		} 
		catch(Exception e)
		{			
			// 相机不可用（正在使用或不存在）		
		} 
		return c;
	}
	
	private void resetCamera()// 重新启动预览
	{		
		if(isPreview && camera != null)// 如果开始预览			
		{			
		    camera.startPreview();			
		}		
	}
	
	/**
	 * Created on the main thread in onCreate, so handleMessage runs there and may set the text
	 * views with data the worker thread fetched.
	 */
	Handler handler;
	Thread thread;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.ownercenter_change_scene_picture);
		new LoginVerify().MemberLoginVerify(this);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras is dereferenced directly, so the starting intent must carry a bundle with
		// SceneID and SceneName.
		final String SceneID = bundle.getString("SceneID");
		final String SceneName = bundle.getString("SceneName");
		
		final TextView TownIDtv,StoreIDtv;		
		
		// These views hold the fetched IDs for the save step; an empty text means the fetch has
		// not finished or did not run.
		TownIDtv = (TextView)findViewById(R.id.TownIDTV);//用于传递
		StoreIDtv = (TextView)findViewById(R.id.StoreIDTV);
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				TownIDtv.setText(msg.getData().getString("TownID"));
				StoreIDtv.setText(msg.getData().getString("StoreID"));
			}
		};
				
		GetNetState netstat = new GetNetState();
		if(netstat.IsConnected(ChangeScenePicture.this))
		{
			thread = new Thread(new Runnable() {
		    	
				@Override
				public void run() {
					// The worker needs its own looper because a Handler is created at the post
					// below; without prepare that constructor throws.
					Looper.prepare();
					DataReturn datareturn_obj = new DataReturn();
					
					String url = "GetTownIDAndStoreIDBySceneID/"+SceneID;//获取TownID
			    	// The result is read as TownID at index 0 and StoreID at index 1.
			    	String str_data[] = datareturn_obj.ReturnData(url);
			    	
			    	Message msg = handler.obtainMessage();
   	  				Bundle bd = new Bundle();
   	  				bd.putString("TownID",str_data[0]);
   	  				bd.putString("StoreID",str_data[1]);			        			        	     
			        msg.setData(bd);
	        		handler.sendMessage(msg);
					
					// The posted quit runs only once Looper.loop starts draining the queue, so the
					// loop ends at once and the thread can finish instead of blocking.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							Looper.myLooper().quit();
						}
					});
					Looper.loop();
				}
		    });
			
			thread.start();
		}
		else
		{
			Toast.makeText(ChangeScenePicture.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}	    	
		
		surfaceV = (SurfaceView)findViewById(R.id.surfaceView1);
		surfaceH = surfaceV.getHolder();
		surfaceH.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置Surface类型
		
		Button previewBT = (Button)findViewById(R.id.previewBT);// 开始预览按钮			
		previewBT.setOnClickListener(new View.OnClickListener()			
		{			
			public void onClick(View v)// view为参数表示此按钮的view实例			
			{				
				// 检查设备是否有照相机
				if (checkCameraHardware(ChangeScenePicture.this))
				{
					// An already open camera is reused, so tapping preview again does not try to
					// open the device a second time.
					if (camera == null)
					{
						camera = getCameraInstance();
					}
					if (camera == null)
					{
						Toast.makeText(ChangeScenePicture.this, "很抱歉，无法打开照相机！", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				else
				{
					Toast.makeText(ChangeScenePicture.this, "很抱歉，检查不到照相机硬件！", Toast.LENGTH_SHORT).show();
					return;
				}										
				try
				{
					camera.setPreviewDisplay(surfaceH);// 设置camera加入到surfaceview中					
					Camera.Parameters pra = camera.getParameters();// 获取相机参数					
					// Preview and picture sizes both come from AppConfig; if the device rejects
					// them, setParameters throws, the catch only prints it and no preview starts.
					pra.setPreviewSize(AppConfig.PictureWidth, AppConfig.PictureHeight);// 设置预览大小				
					pra.setPictureFormat(PixelFormat.JPEG);// 设置照片保存为JPEG格式
					pra.set("jpeg-quality", 100);// 设置质量
					pra.setPictureSize(AppConfig.PictureWidth,AppConfig.PictureHeight);// 设置照片大小					
					camera.setParameters(pra);// 保存相机参数					
					camera.startPreview();// 开始预览
					// A null callback starts focusing without being told when it ends.
					camera.autoFocus(null);					
				}
				catch (Exception e)
				{					
					e.printStackTrace();					
				}				
			}			
		});
		
		String PictureName;//图片名称
		// The name is a 14-digit local timestamp, a hyphen and the stored MemberID (empty if
		// none). It is built once here, so every photo saved during this screen's life uses the
		// same file name.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		PictureName = format.format(new Date(System.currentTimeMillis()))+"-";
		
		//缓存中读取MemberID
		SharedPreferences pref = getSharedPreferences("MemberID", MODE_PRIVATE);
		String Pref_str = pref.getString("MemberID", "");
		PictureName+=Pref_str;
		
		final String PictureName_temp = PictureName;//参与匿名类活动
		
		final Camera.PictureCallback PicCallBack = new Camera.PictureCallback()
		{
			@Override
			public void onPictureTaken(byte[] data, Camera camera)
			{
				// data holds the JPEG bytes, because PicCallBack is passed as the third
				// takePicture argument.
				final Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
				
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.global_add_picture_show,null);
				ImageView img = (ImageView)layout.findViewById(R.id.PictureShowIV);
				img.setImageBitmap(bm);
				// The preview is halted while the dialog shows; cancel restarts it through
				// isPreview and resetCamera.
				camera.stopPreview();
				isPreview = false;
				new AlertDialog.Builder(ChangeScenePicture.this).setView(layout).setPositiveButton("保存", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						String TownID_temp = TownIDtv.getText().toString();//TownID传递
						String StoreID_temp = StoreIDtv.getText().toString();//StoreID传递
						// Saving is refused until the handler has filled both IDs, which also
						// covers the case where there was no network and no fetch ran.
						if (TownID_temp.length() == 0 || StoreID_temp.length() == 0)
						{
							Toast.makeText(ChangeScenePicture.this, "场景信息尚未获取，请稍后再试！", Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(ChangeScenePicture.this, "正在保存图片，请稍候...", Toast.LENGTH_SHORT).show();
						
						// Images are stored under LocalScenePicture + TownID/StoreID/, with
						// folders created when missing.
						String LocalPicturePath = AppConfig.LocalScenePicture+TownID_temp+"/"+StoreID_temp+"/";
						
						File filepath = new File(LocalPicturePath);
						if(!filepath.exists()){//如果文件夹不存在						
							filepath.mkdirs();//创建文件夹
						}
									
						try
						{//加文件名
							String filename = LocalPicturePath+PictureName_temp+".jpg";
							File file = new File(filename);				
							file.createNewFile();
							FileOutputStream fos = new FileOutputStream(file);					
							
							BufferedOutputStream bos = new BufferedOutputStream(fos);
							try
							{
								// The decoded bitmap is re-encoded at quality 100; the finally
								// block closes the stream even if compress or flush throws.
								bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
								bos.flush();
							}
							finally
							{
								bos.close();
							}
							
							// The next screen receives the IDs and PictureName without the .jpg
							// suffix, so it can rebuild the same path.
							Intent intent = new Intent(ChangeScenePicture.this,ChangeScenePicture3.class);
							Bundle bundle = new Bundle();
							bundle.putString("SceneID", SceneID);
							bundle.putString("SceneName", SceneName);
							bundle.putString("TownID", TownID_temp);
							bundle.putString("StoreID", StoreID_temp);
							bundle.putString("PictureName", PictureName_temp);
							intent.putExtras(bundle);
							startActivity(intent);
						} 						
						catch (IOException e)
						{
							e.printStackTrace();
							Toast.makeText(ChangeScenePicture.this, "图片保存失败！", Toast.LENGTH_SHORT).show();
						}						
					}					
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Mark the preview as wanted so resetCamera actually calls startPreview.
						isPreview = true;// 设置需要重新预览
						resetCamera();// 重新开始预览
					}					
				}).show();
			}			
		};
		
		Button takePhotoBT = (Button)findViewById(R.id.takephotoBT);// 拍照按钮			
		takePhotoBT.setOnClickListener(new View.OnClickListener()			
		{			
			@Override
			public void onClick(View v)// view为参数表示此按钮的view实例
			{								
				if (camera != null)// 如果相机不为空
				{					
					// Shutter and raw callbacks are null, so only the JPEG result reaches
					// PicCallBack.
					camera.takePicture(null, null, PicCallBack);// 拍照，并使用PictureCallBack保存照片					
				}				
			}			
		});

		Button stopBT = (Button)findViewById(R.id.stopBT);// 停止预览按钮			
		stopBT.setOnClickListener(new View.OnClickListener()			
		{			
			@Override
			public void onClick(View v)// view为参数表示此按钮的view实例
			{				
				if (camera != null)// 如果相机不为空
				{					
					// Release before nulling so the device is freed; the next preview tap then
					// opens it again via getCameraInstance.
					camera.stopPreview();// 停止预览
					camera.release();// 释放资源					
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
		super.onStop();
		
		// The camera is released whenever the screen stops, so after returning the user must tap
		// preview again.
		if(camera!=null)// 如果相机不为空
		{					
		    camera.stopPreview();// 停止预览
		    camera.release();// 释放资源					
			camera = null;					
		}
		
		if(thread!=null){
			// interrupt only sets the thread's flag; the reference is dropped so the same thread
			// is not interrupted again.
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
		MenuInflater inflater = new MenuInflater(ChangeScenePicture.this);//菜单
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		AppMenu appmenu = new AppMenu();
		// Every selected menu item is handed to AppMenu, and true marks it as handled here.
		appmenu.ShowMenu(ChangeScenePicture.this, item);
		
		return true;
	}	
}
