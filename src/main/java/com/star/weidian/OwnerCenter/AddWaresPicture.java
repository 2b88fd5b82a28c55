/*
 * Lets a member shoot a ware photo with the device camera in landscape and save it as a JPEG under
 * a town/store folder. onCreate starts a worker thread that looks up the town and store IDs for
 * the passed KindID and posts them to a main-thread handler, which writes them into two TextViews;
 * the save dialog later reads those TextViews as its only source for the IDs. The preview button
 * opens the camera and starts the preview, and the shoot button hands the frame to a picture
 * callback that stops the preview and asks whether to save. Saving writes the file and opens
 * AddWaresSelect, while cancelling restarts the preview on the same camera. onStop releases the
 * camera and drops the thread, and onDestroy quits the worker's looper.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

public class AddWaresPicture extends Activity {
	/**
	 * Built on the main thread in onCreate, so handleMessage runs on the UI thread even though the
	 * worker thread sends the message.
	 */
	Handler handler;
	Thread thread;
	/**
	 * Volatile because the worker thread writes it and onDestroy reads it on the main thread; it
	 * stays null if the worker never started.
	 */
	private volatile Looper threadLooper;
	private SurfaceView surfaceV;
	private SurfaceHolder surfaceH;
	private Camera camera;
	/**
	 * Only the shutter callback sets this false and only the dialog's cancel button sets it true,
	 * and resetCamera acts only when it is true.
	 */
	private boolean isPreview = false;
	/* 检查设备是否有照相硬件 */
	private boolean checkCameraHardware(Context context) {
		// FEATURE_CAMERA reports a camera facing away from the screen, which is the one
		// Camera.open() opens.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
	
	/* 检测sd卡是否可用 */
	public static boolean checkSDCard() {
		/* 先检查当前手机是否有SD卡 */
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
	
	/* 创建getCameraInstance安全检索相机 */
	public Camera getCameraInstance() {
		// Returns null when Camera.open throws, for example when another app holds the camera, so
		// callers must handle null.
		Camera c = null;
		try {
			c = Camera.open();// 尝试调用相机
		} catch (Exception e) {
			// 这个相机不可用的情况如果机卡相机应用程序或摄像头已被释放
		}
		return c;
	}

	private void resetCamera() {
		// Restarts the preview on the still-open camera after a cancelled shot; with no camera or
		// with the flag false it does nothing.
		if (isPreview && camera != null) {
            camera.startPreview();
        }
	}

	@Override
	public void onCreate(Bundle saveInstanceState) {

		super.onCreate(saveInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		// Locks landscape, which matches the camera sensor's natural orientation for the preview.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
		setContentView(R.layout.ownercenter_add_wares_picture);
		new LoginVerify().MemberLoginVerify(AddWaresPicture.this);
		
		Bundle extras = getIntent().getExtras();
		// The starting Intent must carry extras; if getExtras() returns null this line throws.
		final String KindID = extras.getString("KindID");
		final String KindName = extras.getString("KindName");

		final TextView TownIDtv = (TextView) findViewById(R.id.TownIDTV);
		final TextView StoreIDtv = (TextView) findViewById(R.id.StoreIDTV);
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle data = msg.getData();
				TownIDtv.setText(data.getString("TownID"));
				StoreIDtv.setText(data.getString("StoreID"));
			}		
		};
		if(new GetNetState().IsConnected(AddWaresPicture.this)){
			thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					Looper.prepare();
					// Kept so onDestroy can quit this looper and end the Looper.loop() call below.
					threadLooper = Looper.myLooper();
					String[] data = new DataReturn().ReturnData("GetTownIDAndStoreIDByKindID/"+KindID);
					// On a null result the TextViews keep their empty layout text, and saving
					// waits for the IDs.
					if(data != null){
						Message msg = handler.obtainMessage();
						Bundle bundle = new Bundle();
						// Index 0 is read as the town ID and index 1 as the store ID, so the
						// returned array needs at least two entries.
						bundle.putString("TownID", data[0]);
						bundle.putString("StoreID", data[1]);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
					// Blocks the worker thread until threadLooper is quit in onDestroy.
					Looper.loop();
				}
			});
			thread.start();
		} else{
			Toast.makeText(AddWaresPicture.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}		
		
		surfaceV = (SurfaceView)findViewById(R.id.surfaceView1);
		surfaceH = surfaceV.getHolder();
		// Push buffers were required for camera previews on old Android versions; newer versions
		// ignore this setting.
		surfaceH.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		((Button)findViewById(R.id.previewBT)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				// 检查手机是否存在相机
				if(checkCameraHardware(AddWaresPicture.this)){
					// Create an instance of Camera
					if (camera != null) {
						// Releases a camera left open by an earlier tap, so a second press does
						// not try to open a camera this activity still holds.
						camera.release();
					}
					camera = getCameraInstance();
					try {
						// If getCameraInstance returned null, this call throws, and the catch
						// below shows the cannot-open toast.
						camera.setPreviewDisplay(surfaceH);
						
						Camera.Parameters parameters = camera.getParameters();
						// Preview and picture sizes both come from AppConfig; a size the device
						// does not support makes setParameters throw, which lands in the same
						// catch.
						parameters.setPreviewSize(AppConfig.PictureWidth,AppConfig.PictureHeight);
						parameters.setPictureFormat(ImageFormat.JPEG);
						parameters.set("jpeg-quality", 100);
						parameters.setPictureSize(AppConfig.PictureWidth,AppConfig.PictureHeight);
						camera.setParameters(parameters);
						camera.startPreview();
						// A single focus pass with no callback, so shooting does not wait for it.
						camera.autoFocus(null);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(AddWaresPicture.this, "很抱歉，无法打开照相机！", Toast.LENGTH_SHORT).show();
					}
				}
				else{
					Toast.makeText(AddWaresPicture.this, "很抱歉，检查不到照相机硬件！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//拍照的回调
		final Camera.PictureCallback PicCallBack = new Camera.PictureCallback(){
			@Override
            public void onPictureTaken(byte[] data, Camera camera) {
				//照片名称
				final String PictureName =new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(
						System.currentTimeMillis()))+"-"+getSharedPreferences("MemberID", Context.MODE_PRIVATE).getString("MemberID","");
				// The decoded bitmap is held by both dialog buttons; Save re-encodes it rather
				// than writing the raw camera bytes.
				final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				//显示拍摄出的图片
				View view= getLayoutInflater().inflate(R.layout.global_add_picture_show, null);
				ImageView PictureShowIV = (ImageView)view.findViewById(R.id.PictureShowIV);
				PictureShowIV.setImageBitmap(bitmap);	
				camera.stopPreview();//拍完照后，暂停预览
				isPreview = false;
				//弹出对话框询问是否保存当前的图片
				new AlertDialog.Builder(AddWaresPicture.this).setView(view).setPositiveButton("保存",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//保存图片到本地
						String TownIDStr = TownIDtv.getText().toString();
						String StoreIDStr = StoreIDtv.getText().toString();
						// The IDs stay empty until the lookup message arrives, so saving is
						// refused while the lookup runs or after it failed.
						if(TownIDStr.length() == 0 || StoreIDStr.length() == 0){
							Toast.makeText(AddWaresPicture.this,"店铺信息尚未获取，请稍后再试！",Toast.LENGTH_LONG).show();
							return;
						}
						// With town "3" and store "15", the folder becomes
						// AppConfig.LocalWaresPicture + "3/15/".
						String DirPath = AppConfig.LocalWaresPicture+TownIDStr+"/"+StoreIDStr+"/";
						File pictureDir = new File(DirPath);
						if(!pictureDir.exists()){
							// The mkdirs result is not checked; a folder that could not be made
							// shows up as an IOException from createNewFile, caught below.
							pictureDir.mkdirs();
						}
						try{
							String pictureStr = DirPath+PictureName+".jpg";
							File picture = new File(pictureStr);
							picture.createNewFile();
							FileOutputStream fon = new FileOutputStream(picture);
							BufferedOutputStream bfout = new BufferedOutputStream(fon);
							try{
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bfout);
								bfout.flush();
							}finally{
								// The finally block closes the stream, and with it the
								// FileOutputStream, even when compress or flush throws.
								bfout.close();
							}
							
							Intent intent = new Intent(AddWaresPicture.this, AddWaresSelect.class);
							Bundle bundle2 = new Bundle();
							bundle2.putString("KindID",KindID);
							bundle2.putString("KindName",KindName);
							bundle2.putString("TownID",TownIDStr);
							bundle2.putString("StoreID",StoreIDStr);
							// The name is passed without the ".jpg" extension that the saved file
							// carries.
							bundle2.putString("PictureName",PictureName);
							intent.putExtras(bundle2);
							startActivity(intent);
						}catch(IOException e){
							e.printStackTrace();
							Toast.makeText(AddWaresPicture.this, "很抱歉，图片保存失败！", Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isPreview = true;
						resetCamera();
					}
				}).show();		
            }
		};
		
		// 拍照事件监听
		((Button)findViewById(R.id.takephotoBT)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camera != null) {
					// Does nothing until the preview button has opened a camera, or after the stop
					// button has released it.
					camera.takePicture(null, null, PicCallBack);
				}
			}
		});
			
		((Button)findViewById(R.id.stopBT)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (camera != null) {
					camera.stopPreview();
					camera.release();
					// Clearing the field makes the shoot button a no-op and lets the preview
					// button open a fresh camera.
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
		//退出拍照时，先释放camera占用的资源
		if(camera!=null){
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		
		if(thread != null){
			// Only clears this reference; the worker's looper keeps running until onDestroy quits
			// it through threadLooper.
			thread.interrupt();
			thread = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
		if (threadLooper != null) {
			// Ends Looper.loop() in the worker so its run method can return.
			threadLooper.quit();
		}
	}

	/* 创建应用菜单 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = new MenuInflater(this); 
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}	
	/* 选择的应用菜单 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item goes to AppMenu, and returning true marks each one as handled.
		new AppMenu().ShowMenu(AddWaresPicture.this, item);
		return true;
	}
	
}
