/*
 * Takes a side photo of a ware with the old Camera API and hands the saved file to
 * PromoterAddSide. On start it looks up the ware's TownID and StoreID in the background and shows
 * them in two text views, which the save step later reads back as the folder path. The preview
 * button (re)opens and configures the camera, the photo button calls takePicture with PicCallBack,
 * and the stop button or onStop releases it. PicCallBack shows the shot in a dialog: save writes a
 * JPEG named from the promoter ID and a timestamp and opens PromoterAddSide, while cancel restarts
 * the preview through resetCamera.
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
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PromoterAddSidePicture extends Activity {
	private Camera camera;
	private SurfaceView surfaceV;
	private SurfaceHolder surfaceH;
	/**
	 * Set to false once a photo is taken and back to true on cancel; resetCamera restarts the
	 * preview only when this is true and a camera is held.
	 */
	private boolean isPreview = false; //是否在浏览中
	Handler handler;
	Thread thread;

	private boolean checkCameraHardware(Context context) //检测设备是否支持摄像头
	{
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			return true;
		} else {
			return false;
		}
	}
	public static boolean checkSDCard() { //检查是否有SD卡
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Returns null when Camera.open throws, for example when the camera is busy, after showing a
	 * toast; callers must handle a null camera.
	 */
	public Camera getCameraInstance(){ //安全的实例化摄像头
		Camera c = null;
		try {
			c = Camera.open();
		} catch (Exception e){
			Toast.makeText(this,"无法打开照相机！",Toast.LENGTH_SHORT).show();
		}
		return c;
	}
	private void resetCamera() { //重置摄像头
		if (isPreview && camera!=null) {
			camera.startPreview();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Forces landscape, matching the landscape preview and picture sizes set from AppConfig.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.promoterowner_add_side_picture);

		LoginVerify login=new LoginVerify();
		login.PromoterLoginVerify(this);

		Bundle bundle = this.getIntent().getExtras();

		final String WaresID=bundle.getString("WaresID");
		TextView WaresIDtv=(TextView)findViewById(R.id.WaresIDTV);
		WaresIDtv.setText(WaresID);
		final String WaresName=bundle.getString("WaresName");

		final TextView TownIDtv=(TextView)findViewById(R.id.TownIDTV);
		final TextView StoreIDtv=(TextView)findViewById(R.id.StoreIDTV);

		// Runs on the main thread and fills the two ID text views; until a message arrives they
		// stay empty, which the save step treats as not ready.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle b=msg.getData();
				TownIDtv.setText(b.getString("TownID"));
				StoreIDtv.setText(b.getString("StoreID"));
			}
		};
		GetNetState netstate=new GetNetState();
		if (netstate.IsConnected(this)==true) {
			thread=new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					DataReturn dataReturn=new DataReturn();
					String[] str=dataReturn.ReturnData("GetTownIDAndStoreIDByWaresID/"+WaresID);
					// The length check guarantees that both index 0 (TownID) and index 1 (StoreID)
					// exist; otherwise no message is sent.
					if (str!=null && str.length>1)
					{
						Message msg=handler.obtainMessage();
						Bundle b=new Bundle();
						b.putString("TownID",str[0]);
						b.putString("StoreID",str[1]);
						msg.setData(b);
						handler.sendMessage(msg);
					}
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		}
		else
		{
			Toast.makeText(PromoterAddSidePicture.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
		}
		surfaceV=(SurfaceView)findViewById(R.id.surfaceView1);
		surfaceH=surfaceV.getHolder();
		surfaceH.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		final Button previewButton=(Button)findViewById(R.id.previewBT);
		previewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkCameraHardware(PromoterAddSidePicture.this)==true){
					// Any camera still held is released first, because Camera.open cannot get a
					// camera this process has not released.
					if (camera!=null){
						camera.stopPreview();
						camera.release();
					}
					// If opening failed, camera is null, and the exception from the next call is
					// caught below, so only the toast from getCameraInstance is shown.
					camera= getCameraInstance();
					try {
						camera.setPreviewDisplay(surfaceH);
						Camera.Parameters cps = camera.getParameters(); //获得相机参数
						// Preview and picture both use AppConfig.PictureWidth by PictureHeight;
						// setParameters throws, into the same catch, if the device does not
						// support that size.
						cps.setPreviewSize(AppConfig.PictureWidth, AppConfig.PictureHeight);
						cps.setPictureFormat(ImageFormat.JPEG);
						cps.set("jpeg-quality", 100);
						cps.setPictureSize(AppConfig.PictureWidth, AppConfig.PictureHeight);
						camera.setParameters(cps);
						camera.startPreview();
						camera.autoFocus(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(PromoterAddSidePicture.this,"很抱歉，检查不到照相机硬件！",Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Fourteen digits down to the second, so two photos saved by one promoter in the same
		// second get the same name.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss"); //图像名命名

		SharedPreferences sp=getSharedPreferences("PromoterID",MODE_PRIVATE);
		final String PromoterID=sp.getString("PromoterID","");

		final Camera.PictureCallback PicCallBack = new Camera.PictureCallback() {  //把拍照的图片转成jpg图片保存
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// The JPEG bytes are decoded to a Bitmap so the dialog can show them, and the same
				// Bitmap is encoded again at quality 100 on save.
				Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
				LayoutInflater inflater = getLayoutInflater();
				View viewdialog = inflater.inflate(R.layout.global_add_picture_show, null);
				ImageView PictureShowIV = (ImageView) viewdialog.findViewById(R.id.PictureShowIV);
				PictureShowIV.setImageBitmap(bm);
				camera.stopPreview();
				isPreview=false;
				new android.app.AlertDialog.Builder(PromoterAddSidePicture.this).setView(viewdialog)
						.setPositiveButton("保存", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								String sTownID = TownIDtv.getText().toString();
								String sStoreID = StoreIDtv.getText().toString();
								// The IDs come from the background lookup and form part of the
								// folder path, so saving is refused until both have arrived.
								if (sTownID.length()==0 || sStoreID.length()==0) {
									Toast.makeText(PromoterAddSidePicture.this,"商品信息尚未获取，请稍后再试！",Toast.LENGTH_SHORT).show();
									return;
								}
								String time = sdf.format(new Date(System.currentTimeMillis()));
								// For example, PromoterID "P7" gives "P7-" followed by the
								// 14-digit time, saved as that name plus ".jpg" in the
								// TownID/StoreID/WaresID folder.
								String PictureName=PromoterID+"-"+time;
								String PicturePath = AppConfig.LocalSidePicture +sTownID+"/"+sStoreID+"/"+WaresID+"/";
								File file = new File(PicturePath);
								if (!file.exists()) {
									file.mkdirs();
								}

								OutputStream ops = null;
								File file2 = new File(PicturePath+PictureName+".jpg");
								try {

									// If the file already exists, createNewFile just returns false
									// and the FileOutputStream overwrites it.
									file2.createNewFile();
									ops = new FileOutputStream(file2);
									BufferedOutputStream bos = new BufferedOutputStream(ops);
									bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
									bos.flush();
									bos.close();
									// PromoterAddSide is started only after the stream is flushed
									// and closed, because it decodes this same file in its
									// onCreate.
									Intent intent=new Intent(PromoterAddSidePicture.this,PromoterAddSide.class);
									Bundle bundle=new Bundle();
									bundle.putString("WaresID",WaresID);
									bundle.putString("WaresName",WaresName);
									bundle.putString("TownID",sTownID);
									bundle.putString("StoreID",sStoreID);
									bundle.putString("PictureName",PictureName);
									intent.putExtras(bundle);
									startActivity(intent);
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(PromoterAddSidePicture.this,"图片保存失败！",Toast.LENGTH_SHORT).show();
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isPreview=true;
						resetCamera();
					}
				}).show();
			}
		};

		final Button takePictureButton=(Button)findViewById(R.id.takephotoBT);
		takePictureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// takePicture is called whenever a camera is held, without checking that a preview
				// has been started.
				if (camera!=null) {
					camera.takePicture(null, null, PicCallBack);
				}
			}
		});
		final Button stopButton=(Button) findViewById(R.id.stopBT);
		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camera!=null){
					camera.stopPreview();
					camera.release();
					// Clearing the field makes the preview button and onStop skip a second release
					// of the same camera.
					camera=null;
				}
			}
		});
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
		// Releases the camera whenever the screen is no longer visible, so the next screen or
		// another app can open it; the user must press preview again on return.
		if (camera!=null){
			camera.stopPreview();
			camera.release();
			camera=null;
		}
		if (thread!=null)
		{
			// Interrupts the lookup thread and drops the reference.
			thread.interrupt();
			thread=null;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	/**
	 * Every item goes to AppMenu.ShowMenu, and returning true marks the selection as handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		AppMenu appMenu=new AppMenu();
		appMenu.ShowMenu(PromoterAddSidePicture.this,item);
		return true;
	}
}
