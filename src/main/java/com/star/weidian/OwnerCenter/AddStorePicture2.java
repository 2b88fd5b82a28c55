/*
 * Lets a member take a photo or pick an image, shows it shrunk to a size limit, and saves it as a
 * JPEG in a folder named after the town before opening AddStoreSelect. onCreate reads
 * DepartmentID, CategoryID and CategoryName from the incoming extras and TownID from preferences,
 * then wires the camera, picker and save buttons. The camera and picker return through
 * onActivityResult. There each decoded image goes through ZoomImage and is stored in
 * PictureBitmap, the one field the save handler reads. A save needs a picture first, and onDestroy
 * recycles whatever bitmap is still held.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AppMenu;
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

public class AddStorePicture2 extends Activity {

	/**
	 * Request codes that tell the camera result apart from the picker result in onActivityResult.
	 */
	private static final int CHOOSE_PICTURE = 1;
	private static final int TAKE_PICTURE = 0; 
	private static final int SCALE = 4;//照片缩小比例

	@BindView(R.id.topbar) QMUITopBarLayout mTopBar; //ButterKnife绑定
	/**
	 * mTopBar is only set by ButterKnife.bind, so this must run after binding. The left button
	 * closes this screen and the right one opens ReturnCenter.
	 */
	private void initTopBar() {
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		mTopBar.setTitle("添加商店图片2");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent HomeIntent = new Intent(AddStorePicture2.this,ReturnCenter.class);
				AddStorePicture2.this.startActivity(HomeIntent);
			}
		});
	}

	/**
	 * PictureBitmap is the scaled image last accepted from the camera or picker. It stays null
	 * until one succeeds, and the save button checks for that.
	 */
	private ImageView PictureIV = null;
	private Bitmap PictureBitmap = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this); // 透明状态栏在最前面
		// The view is inflated by hand so it can be bound before initTopBar runs and only then set
		// as content.
		View ConfigView = LayoutInflater.from(this).inflate(R.layout.ownercenter_add_store_picture2, null);
		ButterKnife.bind(this, ConfigView);    //ButterKnife绑定
		initTopBar(); //调用topbar
		setContentView(ConfigView);
		
		//核验会员的登录状态
		LoginVerify lv = new LoginVerify();
		lv.MemberLoginVerify(this);
		
		// The caller must supply these extras; this screen only carries them forward to
		// AddStoreSelect.
		final Bundle bundle = this.getIntent().getExtras();
		final String DepartmentID = bundle.getString("DepartmentID");
		final String CategoryID = bundle.getString("CategoryID");
		final String CategoryName = bundle.getString("CategoryName");
		
		SharedPreferences settings = getSharedPreferences("TownID", MODE_PRIVATE);
		// The town ID names the save folder and is passed on; it defaults to an empty string when
		// none is stored.
		final String TownID = settings.getString("TownID", "");
		TextView TV = (TextView) findViewById(R.id.TownIDTV);
		TV.setText(TownID);

		//定义图片名
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");  //这是时间 hh是12小时 HH是24小时
		final SharedPreferences btSharedPreferences = getSharedPreferences("MemberID", MODE_PRIVATE);

		PictureIV = (ImageView) findViewById(R.id.PictureIV);
		findViewById(R.id.TakePictureBT).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera writes to image.jpg at the root of external storage, and the
				// TAKE_PICTURE branch reads that same path back, so the two must stay in step.
				File out = new File(Environment.getExternalStorageDirectory(), "image.jpg");
				// From Android N on, a FileProvider content URI is passed instead of a file URI.
				Uri uri = GetUriForFile(AddStorePicture2.this, out);                   //7.0拍照适配
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, TAKE_PICTURE);
			}
		});
		
		findViewById(R.id.SelectPictureBT).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);   
				// With ACTION_GET_CONTENT the chosen image comes back as a URI in data.getData(),
				// which the CHOOSE_PICTURE branch reads.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, CHOOSE_PICTURE);   //选择后,回调到onActivityResult
			}
		});

		findViewById(R.id.SavePictureBT).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (PictureBitmap != null) {
					// Each town gets its own directory under AppConfig.LocalStorePicture, created
					// on first save.
					String str = AppConfig.LocalStorePicture+TownID+"/";
					File PictureDir = new File(str);
					if (!PictureDir.exists()) {
						PictureDir.mkdirs();
					}
					// The name is built at each save, e.g. "yyyyMMddHHmmss-" plus the MemberID;
					// with no stored MemberID it ends in a bare hyphen.
					String PictureName = simpleDateFormat.format(new Date(System.currentTimeMillis())) + "-"
							+btSharedPreferences.getString("MemberID", "");
					String PictureFileName = str+PictureName+".jpg";
					try {
						File PictureFile = new File(PictureFileName);
						// createNewFile returns false without error if the file exists, and the
						// stream below then overwrites it.
						PictureFile.createNewFile();  //直接创建一个空文件
						FileOutputStream fos = new FileOutputStream(PictureFile);
						BufferedOutputStream bos = new BufferedOutputStream(fos);
						try {
							// The already scaled bitmap is written at full JPEG quality.
							PictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100,bos);
							bos.flush();
						} finally {
							// Closing in finally releases the file even when compress or flush
							// throws.
							bos.close();
						}
						// The next page opens only after the write succeeds; on an IOException the
						// member stays here and is told the save failed.
						Intent AddStoreSelectIntent = new Intent(AddStorePicture2.this, AddStoreSelect.class);
						Bundle bundle = new Bundle();
						bundle.putString("DepartmentID", DepartmentID);
						bundle.putString("CategoryID", CategoryID);
						bundle.putString("CategoryName", CategoryName);
						// Only the bare name is passed on, without directory or the .jpg suffix.
						bundle.putString("PictureName", PictureName);
						bundle.putString("TownID", TownID);
						AddStoreSelectIntent.putExtras(bundle);
						startActivity(AddStoreSelectIntent);
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(AddStorePicture2.this, "图片保存失败！", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast toast = Toast.makeText(AddStorePicture2.this, "请您先进行拍照或选择图片！", Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored, so the previous picture, if any, stays in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case TAKE_PICTURE://拍照
					// Because EXTRA_OUTPUT was given, the photo is read from the file rather than
					// from the returned intent.
					Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
					String sdStatus = Environment.getExternalStorageState();
					// When storage is mounted the full-size photo is written back over image.jpg.
					// On a write failure that file is deleted, while the decoded bitmap is still
					// used below.
					if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
						String pathName = Environment.getExternalStorageDirectory().getAbsolutePath()+"";
						File path = new File(pathName);
						File file = new File(path, "image.jpg");
						if (!path.exists()) {
							path.mkdirs();
						}
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(file);
							if (bitmap != null) {
								if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
									fos.flush();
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
								if (fos != null) {
									fos.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					if (bitmap != null) {
						// Only the scaled copy is shown and kept for saving.
						bitmap =ZoomImage(bitmap);  //自适应缩放为图片限制大小
						PictureIV.setImageBitmap(bitmap);
						PictureBitmap = bitmap;  
					}
					break;
				case CHOOSE_PICTURE://选择本地照片
					// A missing intent and a missing URI each get their own message, and
					// PictureBitmap is left as it was.
					if (data != null) {
						Uri uri = data.getData();
						if (uri == null) {
							Toast toast = Toast.makeText(AddStorePicture2.this, "选择的图片地址为空！", Toast.LENGTH_LONG);
							toast.show();
						}
						else {
							InputStream is = null;
							try {
								// Any exception while opening or decoding is reported, and
								// PictureBitmap keeps its previous value.
								is = getContentResolver().openInputStream(uri);
								bitmap = BitmapFactory.decodeStream(is);
								if (bitmap != null) {
									bitmap =  ZoomImage(bitmap);
									PictureIV.setImageBitmap(bitmap);
									PictureBitmap = bitmap;
								} else {
									Toast toast = Toast.makeText(AddStorePicture2.this, "选择的图片Bitmap为空！", Toast.LENGTH_LONG);
									toast.show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(AddStorePicture2.this, "选择的图片读取失败！", Toast.LENGTH_LONG).show();
							} finally {
								if (is != null) {
									try {
										is.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					} else {
						Toast toast = Toast.makeText(AddStorePicture2.this, "选择的图片意图为空！", Toast.LENGTH_LONG);
						toast.show();
					}
					break;
			}
		}
	}


	//第一步:Bitmap,计算当前图片的大小,如果大于了最大限制大小,则调用ZoomBitmap进行图片自适应的缩放
	private static Bitmap ZoomImage(Bitmap bitmap) {
		// Encoding at quality 100 in memory measures the JPEG byte size, which is compared with
		// AppConfig.PictureMaxSize in kB. If it is larger, both sides are divided by the square
		// root of the ratio, so the pixel area shrinks by that ratio. For example, 400 KB against
		// a 100 KB limit gives a ratio of 4, and a 2000x1000 image becomes 1000x500. This is a
		// single pass and the result is not measured again.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//将bitmap压缩成jpeg格式,并向byte数组写数据.
		byte[] bytes = baos.toByteArray();
		long speed = bytes.length;
		long MaxSize = AppConfig.PictureMaxSize*1024;//由kB转换为B
		if (speed > MaxSize) {
			// The ratio is computed in floating point, so a fraction such as 3.9 is kept.
			double multiple = ((double) speed/MaxSize);
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			bitmap = ZoomBitmap(bitmap, width/Math.sqrt(multiple), height/Math.sqrt(multiple));
		}
		return bitmap;
	}
	//进行图片自适应的缩放
	public static Bitmap ZoomBitmap(Bitmap bitmap, double width, double height) {
		int nWidth = bitmap.getWidth();
		int nHeight = bitmap.getHeight();
		Matrix matrix = new Matrix();

		// Each scale factor is target size over current size. The float cast applies to the target
		// before the division, so the factor is not cut to an integer.
		matrix.postScale((float)width/nWidth, (float)height/nHeight);
		// A new filtered bitmap is returned, and the input bitmap is not recycled here.
		return Bitmap.createBitmap(bitmap, 0, 0, nWidth, nHeight, matrix, true);
	}


	//7.0拍照适配
	private static Uri GetUriForFile(Context context, File file) {
		// Both arguments are required, and a null one throws at once.
		if (context == null || file == null) {
			throw new NullPointerException();
		}
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// The authority string must match a FileProvider declared for the app, or
			// getUriForFile throws.
			uri = FileProvider.getUriForFile(context, "com.star.weidian.fileProvider", file);
		} else {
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
		// Frees the held pixels when the screen is destroyed and drops the reference.
		if (null != PictureBitmap) {
			PictureBitmap.recycle();
			PictureBitmap = null;
		}
	}

	//添加菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this); //需要使用一个MenuInflater帮助从一个Menu资源来实例化菜单主资源
		inflater.inflate(R.menu.app_menu, menu); //利用参数中的XML资源文件, 来加载菜单资源
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is handed to AppMenu and reported as handled.
		new AppMenu().ShowMenu(this, item); //调用菜单类AppMenu
		return true;
	}
	
	
}
