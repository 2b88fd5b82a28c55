/*
 * Lets a member pick a new scene picture either from the camera app or from an image chooser,
 * shrink it to a size limit, save it as a JPEG and go on to ChangeScenePicture3. As in the camera
 * screen, a worker thread fetches TownID and StoreID and a main-thread handler puts them into two
 * text views. onActivityResult decodes the chosen image, passes it through ZoomImage and stores it
 * in PictureBitmap, which the save button requires. The save button writes it under a folder built
 * from the two IDs and forwards the IDs and file name.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChangeScenePicture2 extends Activity {
	
	/**
	 * Filled by ButterKnife.bind in onCreate; it must be bound before initTopBar, which
	 * dereferences it.
	 */
	@BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
	
	private ImageView PictureIV = null;
	/**
	 * Holds the last scaled image from onActivityResult; null until a picture is chosen, checked
	 * by the save button and recycled in onDestroy.
	 */
	private Bitmap PictureBitmap = null;
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	
	/**
	 * The left button closes this screen; the right one opens ReturnCenter.
	 */
	private void initTopBar(){
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ChangeScenePicture2.this.finish();
			}
		});
		mTopBar.setTitle("更改场景图片2");		
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChangeScenePicture2.this,ReturnCenter.class);
				ChangeScenePicture2.this.startActivity(intent);
			}
		});
	}
	
	Handler handler;
	Thread thread;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		// The layout is inflated by hand so the binding and top-bar setup happen before
		// setContentView shows it.
		View layout = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_scene_picture2, null); 
        ButterKnife.bind(this, layout);
        initTopBar();
        setContentView(layout); 
		new LoginVerify().MemberLoginVerify(this);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		final String SceneID = bundle.getString("SceneID");
		final String SceneName = bundle.getString("SceneName");
		
		final TextView TownIDtv,StoreIDtv;		
		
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
		if(netstat.IsConnected(ChangeScenePicture2.this))
		{
			thread = new Thread(new Runnable() {
		    	
				@Override
				public void run() {
					Looper.prepare();
					DataReturn datareturn_obj = new DataReturn();
					
					// The result is read as TownID at index 0 and StoreID at index 1.
					String url = "GetTownIDAndStoreIDBySceneID/"+SceneID;//获取TownID
			    	String str_data[] = datareturn_obj.ReturnData(url);
			    	
			    	Message msg = handler.obtainMessage();
   	  				Bundle bd = new Bundle();
   	  				bd.putString("TownID",str_data[0]);
   	  				bd.putString("StoreID",str_data[1]);			        			        	     
			        msg.setData(bd);
	        		handler.sendMessage(msg);
					
					// Quitting before loop makes Looper.loop return right away, so the thread ends
					// after sending its one message.
					Looper.myLooper().quit();
					Looper.loop();
				}
		    });
			
			thread.start();
		}
		else
		{
			Toast.makeText(ChangeScenePicture2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}
		
		String PictureName;//图片名称
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		PictureName = format.format(new Date(System.currentTimeMillis()))+"-";
		
		//缓存中读取MemberID
		SharedPreferences pref = getSharedPreferences("MemberID", MODE_PRIVATE);
		// With no stored MemberID the fallback is a single space, which then becomes the end of
		// the file name.
		String Pref_str = pref.getString("MemberID", " ");
		PictureName+=Pref_str;
		
		final String PictureName_temp = PictureName;//参与匿名类活动
		
		PictureIV = (ImageView)findViewById(R.id.PictureIV);
		
		findViewById(R.id.TakePictureBT).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The camera app writes its full image to image.jpg at the external storage root;
				// onActivityResult reads it back from that same path.
				File file = new File(Environment.getExternalStorageDirectory(),"image.jpg");
				Uri uri = GetUriForFile(ChangeScenePicture2.this,file);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, TAKE_PICTURE);
			}
		});
		
		findViewById(R.id.SelectPictureBT).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				// The chosen item's URI comes back in the result intent's data and is handled
				// under CHOOSE_PICTURE.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, CHOOSE_PICTURE);
			}
		});
		
		findViewById(R.id.SavePictureBT).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(PictureBitmap != null){
					String TownID_temp = TownIDtv.getText().toString();//TownID传递
					String StoreID_temp = StoreIDtv.getText().toString();//StoreID传递
					// Saving waits until the handler has filled both IDs; with no network they
					// stay empty.
					if (TownID_temp.length() == 0 || StoreID_temp.length() == 0) {
						Toast.makeText(ChangeScenePicture2.this, "场景信息尚未获取，请稍后再试！", Toast.LENGTH_LONG).show();
						return;
					}
					Toast.makeText(ChangeScenePicture2.this, "正在保存图片，请稍候...", Toast.LENGTH_SHORT).show();
					String LocalPicturePath = AppConfig.LocalScenePicture+TownID_temp+"/"+StoreID_temp+"/";
					
					File filepath = new File(LocalPicturePath);
					if(!filepath.exists()){//如果文件夹不存在						
						filepath.mkdirs();//创建文件夹
					}
								
					// Output goes to LocalScenePicture + TownID/StoreID/ + PictureName.jpg;
					// quality 100, and the finally block closes the stream even if compress
					// throws.
					try {//加文件名
						String filename = LocalPicturePath+PictureName_temp+".jpg";
						File file = new File(filename);
						file.createNewFile();
						FileOutputStream fos = new FileOutputStream(file);										
						BufferedOutputStream bos = new BufferedOutputStream(fos);
						try {
							PictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
							bos.flush();
						} finally {
							bos.close();
						}
						
						Intent intent = new Intent(ChangeScenePicture2.this,ChangeScenePicture3.class);
						Bundle bundle = new Bundle();
						bundle.putString("SceneID", SceneID);
						bundle.putString("SceneName", SceneName);
						bundle.putString("TownID", TownID_temp);
						bundle.putString("StoreID", StoreID_temp);
						bundle.putString("PictureName", PictureName_temp);
						intent.putExtras(bundle);
						startActivity(intent);
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(ChangeScenePicture2.this, "图片保存失败！", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(ChangeScenePicture2.this, "请您先进行拍照或选择图片！", Toast.LENGTH_LONG).show();
				}											
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancel, leaves PictureBitmap and the preview unchanged.
		if (resultCode == RESULT_OK) {//-1
			Bitmap bitmap;
			switch (requestCode) {
			case TAKE_PICTURE:
				// Decodes the camera app's file at full resolution; null if the file is missing or
				// unreadable.
				bitmap = BitmapFactory.decodeFile(android.os.Environment.getExternalStorageDirectory() + "/image.jpg");
				
				String path_temp = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
				// The decoded bitmap is written back over image.jpg at quality 100; on an
				// IOException the partial file is deleted.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File dir = new File(path_temp);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					File file = new File(path_temp, "image.jpg");
					FileOutputStream fileOutputStream = null;
					try {
						fileOutputStream = new FileOutputStream(file);
						if (bitmap != null)
						{
							if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream))
							{
								fileOutputStream.flush();
							}
						}
					} catch (FileNotFoundException e) {
						file.delete();
						e.printStackTrace();
					} catch (IOException e) {
						file.delete();
						e.printStackTrace();
					} finally {
						try {
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
								
				if (bitmap != null) {
					// The image is scaled before it is shown and stored, so the saved JPEG starts
					// from the reduced size.
					bitmap = ZoomImage(bitmap);//压缩图片		
					PictureIV.setImageBitmap(bitmap);
					PictureBitmap = bitmap;//获取Bitmap
				} else {
					Toast.makeText(this, "拍摄的图片Bitmap为空！", Toast.LENGTH_LONG).show();
				}
				break;
			case CHOOSE_PICTURE:
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						try {
							// The stream is closed in finally even if decoding throws; any
							// exception here shows a failure toast.
							InputStream is = this.getContentResolver().openInputStream(uri);
							try {
								bitmap = BitmapFactory.decodeStream(is);
							} finally {
								if (is != null) {
									is.close();
								}
							}
							if (bitmap != null){
								bitmap = ZoomImage(bitmap);//压缩图片
								PictureIV.setImageBitmap(bitmap);
								PictureBitmap = bitmap;//获取Bitmap
							}
							else
							{
								Toast.makeText(this, "选择的图片Bitmap为空！", Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(this, "选择的图片读取失败！", Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(this, "选择的图片地址为空！", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(this, "选择的图片意图为空！", Toast.LENGTH_LONG).show();
				}
				break;
			default:			
				break;
			}
		}
	}
	
	/**
	 * Encodes the bitmap at quality 100 in memory to measure it; if it exceeds PictureMaxSize KB,
	 * both sides are divided by sqrt(n), where n is the size ratio, so the pixel area shrinks by
	 * n. Example: 400 KB against a 100 KB limit gives n = 4, sqrt 2, so 4000x3000 becomes
	 * 2000x1500. The result is not measured again.
	 */
	static Bitmap ZoomImage(Bitmap bitmap){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		long len = baos.toByteArray().length;
		long MaxSize = AppConfig.PictureMaxSize*1024;		
		if(len>MaxSize){//如果超过规定大小
			double n = (double) len/MaxSize;
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			bitmap = ZoomBitmap(bitmap, (double)width/(Math.sqrt(n)), (double)height/(Math.sqrt(n)));
		}
		return bitmap;
	}
	
	/**
     * 图片按比例缩放
     * @param bitmap
     * @param width
     * @param height
     * @return
     */
    public static Bitmap ZoomBitmap(Bitmap bitmap, double width, double height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / w, (float) height / h);

        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }
    
    /**
     * From Android N onward a content URI comes from FileProvider, whose authority string must
     * match the provider declared for the app; older versions get a plain file URI.
     */
    static Uri GetUriForFile(Context context,File file)
    {
    	if(context == null || file == null){
            throw new NullPointerException();
        }
    	Uri imageUri = null;
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    		imageUri = FileProvider.getUriForFile(context, "com.star.weidian.fileProvider", file);
        }
        else {
        	imageUri = Uri.fromFile(file);
        }
    	return imageUri;
    }
	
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
		super.onDestroy();
		
		// The worker is interrupted and the bitmap recycled only here, so PictureBitmap stays
		// usable while the screen is merely stopped.
		if(thread!=null){
			thread.interrupt();
			thread = null;
		}
		if(PictureBitmap !=null){
			PictureBitmap .recycle();
			PictureBitmap = null;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(ChangeScenePicture2.this);//菜单
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		AppMenu appmenu = new AppMenu();
		appmenu.ShowMenu(ChangeScenePicture2.this, item);
		
		return true;
	}	
}
