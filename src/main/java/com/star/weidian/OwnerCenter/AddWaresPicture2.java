/*
 * Lets a member get a ware picture either from the camera app or from a gallery pick, shrinks it
 * if it is too large, shows it, and saves it as a JPEG under a town/store folder before opening
 * AddWaresSelect. onCreate binds the QMUI top bar and starts a one-shot worker thread that fetches
 * the town and store IDs for the passed KindID and posts them to a UI handler, which fills two
 * TextViews. Camera and gallery results both arrive in onActivityResult, which decodes the image,
 * passes it through ZoomImage and stores it in PictureBitmap. The save button needs both
 * PictureBitmap and the filled TextViews, and onDestroy recycles the bitmap.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class AddWaresPicture2 extends Activity {
	Handler handler;
	Thread thread;
	private float SCALE = 1.0f;//最外的缩放比例
	/**
	 * Request codes that onActivityResult switches on to tell a camera result from a gallery pick.
	 */
	private static final int TAKE_PICTURE = 0;// 拍照
	private static final int CHOOSE_PICTURE = 1;// 本地选择的图片
	private ImageView PictureIV = null;
	/**
	 * Set only in onActivityResult; the save button treats null as no picture yet.
	 */
	private Bitmap PictureBitmap = null;
	/**
	 * Filled by ButterKnife.bind through AddWaresPicture2_ViewBinding, which must run before
	 * initTopBar uses it.
	 */
	QMUITopBarLayout mTopBar;
	private void initTopBar() {
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitle("添加商品图片2");

		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(AddWaresPicture2.this,ReturnCenter.class);
					startActivity(intent);
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_add_wares_picture2, null);
		// Binding against the inflated view before setContentView gives initTopBar a non-null
		// mTopBar.
		ButterKnife.bind(this, view);
		initTopBar();
		setContentView(view);
		new LoginVerify().MemberLoginVerify(AddWaresPicture2.this);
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
		if(new GetNetState().IsConnected(AddWaresPicture2.this)){
			thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					Looper.prepare();
					String[] data = new DataReturn().ReturnData("GetTownIDAndStoreIDByKindID/"+KindID);
					if(data != null){
						Message msg = handler.obtainMessage();
						Bundle bundle = new Bundle();
						// Index 0 is read as the town ID and index 1 as the store ID, so the array
						// needs at least two entries.
						bundle.putString("TownID", data[0]);
						bundle.putString("StoreID", data[1]);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
					// Quitting before loop() makes loop() return at once, so the worker thread
					// ends right after the lookup.
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		} else{
			Toast.makeText(AddWaresPicture2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}				
		PictureIV = (ImageView) findViewById(R.id.PictureIV);
		//拍照
		findViewById(R.id.TakePictureBT).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera app writes the full-size photo to image.jpg in the root of external
				// storage, which onActivityResult reads back by the same path.
				Uri imageUri = GetUriForFile(AddWaresPicture2.this,new File(Environment.getExternalStorageDirectory(),  "image.jpg")); 
				Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				AddWaresPicture2.this.startActivityForResult(takePhotoIntent, TAKE_PICTURE);
			}
		});
		//本地选择图片
		findViewById(R.id.SelectPictureBT).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent choosePictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
				choosePictureIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				AddWaresPicture2.this.startActivityForResult(choosePictureIntent,CHOOSE_PICTURE);
			}
		});
		//保存本地图片
		findViewById(R.id.SavePictureBT).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(PictureBitmap != null){
					String TownIDStr = TownIDtv.getText().toString();
					String StoreIDStr = StoreIDtv.getText().toString();
					// The IDs stay empty until the lookup message arrives, so saving is refused
					// while the lookup runs or after it failed.
					if(TownIDStr.length() == 0 || StoreIDStr.length() == 0){
						Toast.makeText(AddWaresPicture2.this,"店铺信息尚未获取，请稍后再试！",Toast.LENGTH_LONG).show();
						return;
					}
					//照片名称
					String PictureName =new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(
							System.currentTimeMillis()))+"-"+getSharedPreferences("MemberID", Context.MODE_PRIVATE).getString("MemberID"," ");
					String DirPath = AppConfig.LocalWaresPicture+TownIDStr+"/"+StoreIDStr+"/";
					File pictureDir = new File(DirPath);
					if(!pictureDir.exists()){
						// The mkdirs result is not checked; a folder that could not be made shows
						// up as an IOException from createNewFile.
						pictureDir.mkdirs();
					}
					try{
						String pictureStr = DirPath+PictureName+".jpg";
						File picture = new File(pictureStr);
						picture.createNewFile();
						FileOutputStream fon = new FileOutputStream(picture);
						BufferedOutputStream bfout = new BufferedOutputStream(fon);
						try{
							// PictureBitmap has already been shrunk by ZoomImage, so this writes
							// the reduced image at quality 100.
							PictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bfout);
							bfout.flush();
						}finally{
							bfout.close();
						}
						
						Intent intent = new Intent(AddWaresPicture2.this, AddWaresSelect.class);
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
						Toast.makeText(AddWaresPicture2.this,"图片保存失败！",Toast.LENGTH_LONG).show();
					}
				}
				else{
					Toast.makeText(AddWaresPicture2.this,"请您先进行拍照或选择图片！",Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 当点击取消时，按下的是返回按钮，所以resultCode==0
		if (resultCode == RESULT_OK)// 获取相片
		{
			switch (requestCode) {
			case TAKE_PICTURE:// 如果是拍照
				// decodeFile returns null when the file is missing or cannot be decoded, and that
				// case reaches the empty-bitmap toast below.
				Bitmap bm1 = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory() + "/image.jpg");
				String MyPath1 = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				Bitmap bmp2 = null;
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File pictureDir = new File(MyPath1);
					if (!pictureDir.exists()) {
						pictureDir.mkdirs();
					}
					// Overwrites the same image.jpg the camera app wrote with a quality-100
					// re-encode of the decoded bitmap.
					File picture = new File(MyPath1,"image.jpg");

					FileOutputStream fos = null;

					try {
						fos = new FileOutputStream(picture);
						if(bm1 != null){
							if (bm1.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
								fos.flush();
							}
						}
					} catch (FileNotFoundException e) {
						// A file that could not be written is deleted rather than left half
						// written.
						picture.delete();
						e.printStackTrace();
					} catch (IOException e) {
						picture.delete();
						e.printStackTrace();
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (bm1 != null) {
					// The shown and saved bitmap is the reduced one, not the full decode.
					bmp2 = ZoomImage(bm1);
					PictureIV.setImageBitmap(bmp2);
					PictureBitmap = bmp2;
				}
				else{
					Toast.makeText(AddWaresPicture2.this,"拍摄的图片Bitmap为空！",Toast.LENGTH_LONG).show();
				}
				break;
			case CHOOSE_PICTURE:// 本地选择的图片
				Bitmap bmp = null;
				// Each missing piece, an absent result Intent or an absent Uri, gets its own
				// toast, and PictureBitmap stays unchanged.
				if (data != null) {
					Uri uri = data.getData();
					if(uri != null){
						try {
							// openInputStream failures such as a missing file land in the catch
							// below, which tells the user.
							InputStream is = this.getContentResolver().openInputStream(uri);
							Bitmap bm;
							try {
								// decodeStream returns null when the content is not a decodable
								// image, which leads to the empty-bitmap toast.
								bm = BitmapFactory.decodeStream(is);
							} finally {
								if (is != null) {
									is.close();
								}
							}
							if(bm != null){
								bmp = ZoomImage(bm);
								PictureIV.setImageBitmap(bmp);
								PictureBitmap = bmp;
							}
							else{
								Toast.makeText(AddWaresPicture2.this,"选择的图片Bitmap为空！",Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(AddWaresPicture2.this, "选择的图片读取失败！", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(AddWaresPicture2.this,"选择的图片地址为空！",Toast.LENGTH_LONG).show();
					}					
				}
				else{
					Toast.makeText(AddWaresPicture2.this,"选择的图片意图为空！",Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

	/**
	 * Limits the encoded size: if the JPEG at quality 100 exceeds PictureMaxSize KB, both sides
	 * are divided by sqrt(ratio) so the pixel count drops by about the ratio. Example: 8000 KB
	 * against 2000 KB gives ratio 4, so 4000x3000 becomes 2000x1500. The ratio is computed in
	 * floating point, so it may be fractional.
	 */
	private static Bitmap ZoomImage(Bitmap bitmap) {
		// 将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] image = baos.toByteArray();
		// Size in bytes of the quality-100 JPEG encoding, used as the measure of how large the
		// picture is.
		long mid = image.length;
		// 图片允许最大空间 换算成字节
		long maxSize = AppConfig.PictureMaxSize * 1024;
		// 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩
		if (mid > maxSize) {
			// 获取bitmap大小 是允许最大大小的多少倍
			double i = (double) mid / maxSize;
			// 开始压缩 此处用到平方根 将宽带和高度压缩掉对应的平方根倍 （1.宽带和高度想压缩多少倍就写多少倍 2.不想失真最好不要变）
			bitmap = ZoomBitmap(bitmap, bitmap.getWidth() / Math.sqrt(i),
					bitmap.getHeight() / Math.sqrt(i));
		}
		return bitmap;
	}

	/**
	 * 缩放图片
	 * 
	 * @param bitmap
	 * @param width
	 * @param height
	 * @return Bitmap
	 */
	public static Bitmap ZoomBitmap(Bitmap bitmap, double width, double height) {
		// Scale factors are target size over current size; for example, 4000x3000 scaled to
		// 2000x1500 gives 0.5 on both axes.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix matrix = new Matrix();
		// The cast applies to width before the division, so both factors are computed in float.
		float scaleWidht = (float) width / w;
		float scaleHeight = (float) height / h;
		matrix.postScale(scaleWidht, scaleHeight);
		// The filter flag smooths the scaled pixels; a new bitmap is returned and the source
		// bitmap is not recycled here.
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return newbmp;
	}

	private static Uri GetUriForFile(Context context, File file) {
		// Null arguments are rejected up front with a NullPointerException.
		if (null == context || null == file) {
			throw new NullPointerException();
		}
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From Android 7.0 on, file URIs cannot be passed to other apps, so a FileProvider
			// content URI is used; getUriForFile throws IllegalArgumentException if the file is
			// outside the provider's configured paths.
			uri = FileProvider.getUriForFile(context, "com.star.weidian.fileProvider", file);
		} else {
			// Before Android 7.0, a plain file URI is accepted by the camera app.
			uri = Uri.fromFile(file);
		}
		return uri;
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
		if(PictureBitmap != null){
			// Frees the pixel memory at once instead of waiting for garbage collection, and clears
			// the field so nothing uses the recycled bitmap.
			PictureBitmap.recycle();
			PictureBitmap = null;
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
		new AppMenu().ShowMenu(AddWaresPicture2.this, item);
		return true;
	}
}
