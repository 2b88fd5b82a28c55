/*
 * Replaces a store's picture in three stages that share fields. First, onCreate starts a worker
 * that fetches the old picture name and the town ID. Next, the take and choose buttons fill
 * PictureBitmap through onActivityResult. Last, the change button saves the bitmap locally; a
 * second worker then deletes the old server file, uploads the new one and records the new name.
 * That worker reports back through a Handler made on the main thread, which shows the message and
 * either opens ChangeStore or makes the button clickable again.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Replaces a store's door photo: takes or chooses a picture, saves it under
 * LocalStorePicture/<TownID>/, deletes the old picture on the server, uploads the new one and
 * records its name (ChangeStorePicture), then returns to ChangeStore.
 */
public class ChangeStorePicture2 extends Activity {

	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery pick.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;

	private ImageView PictureIV;
	private Bitmap PictureBitmap;
	/**
	 * Written by the first worker and read by the change button; TownID stays null until that
	 * fetch succeeds.
	 */
	private String TownID, OldPictureName;
	Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		setContentView(R.layout.ownercenter_change_store_picture2);
		QMUITopBarLayout mTopBar = (QMUITopBarLayout) findViewById(R.id.topbar);
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitle("更改商店图片");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChangeStorePicture2.this, ReturnCenter.class));
			}
		});
		new LoginVerify().MemberLoginVerify(this);

		Bundle bundle = getIntent().getExtras();
		final String StoreID = bundle.getString("StoreID");
		final String StoreName = bundle.getString("StoreName");
		TextView StoreNameTV = (TextView) findViewById(R.id.StoreNameTV);
		StoreNameTV.setText(StoreName);

		// Computed once per screen as the current time in yyyyMMddHHmmss, then "-", then the
		// member's ID, or a single space when no ID is saved. The same name is used for the local
		// file and the server file.
		final String PictureName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()))
				+ "-" + getSharedPreferences("MemberID", MODE_PRIVATE).getString("MemberID", " ");

		// Created on the main thread, so handleMessage runs there and may touch views and start
		// activities.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Toast.makeText(ChangeStorePicture2.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				// The message text alone decides the outcome, so this string must match the one
				// the upload worker sets.
				if ("恭喜您，图片名称修改成功！".equals(msg.obj)) {
					Intent intent = new Intent(ChangeStorePicture2.this, ChangeStore.class);
					Bundle bd = new Bundle();
					bd.putString("StoreID", StoreID);
					bd.putString("StoreName", StoreName);
					intent.putExtras(bd);
					startActivity(intent);
				} else {
					findViewById(R.id.ChangePictureBT).setClickable(true);
				}
			}
		};
		final GetNetState netState = new GetNetState();
		if (netState.IsConnected(this)) {
			// The old picture's name and the store's town: [PictureName, TownID].
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					String[] old = new DataReturn().ReturnData("GetStorePictureNameByStoreID/" + StoreID);
					// A reply with fewer than two values leaves TownID null. The change button
					// then keeps refusing with its take-or-choose prompt.
					if (old != null && old.length > 1) {
						OldPictureName = old[0];
						TownID = old[1];
					}
				}
			});
			thread.start();
		} else {
			Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}

		PictureIV = (ImageView) findViewById(R.id.PictureIV);
		findViewById(R.id.TakePictureBT).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera writes its full-size picture to image.jpg on external storage, and
				// onActivityResult decodes that file after TAKE_PICTURE.
				File file = new File(Environment.getExternalStorageDirectory(), "image.jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, ChangeScenePicture2.GetUriForFile(ChangeStorePicture2.this, file));
				startActivityForResult(intent, TAKE_PICTURE);
			}
		});
		findViewById(R.id.SelectPictureBT).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, CHOOSE_PICTURE);
			}
		});
		final Button ChangeButton = (Button) findViewById(R.id.ChangePictureBT);
		ChangeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TownID is null when the old-picture fetch has not finished or did not succeed;
				// the prompt shown is the same as for a missing picture.
				if (PictureBitmap == null || TownID == null) {
					Toast.makeText(ChangeStorePicture2.this, "请您先进行拍照或选择图片！", Toast.LENGTH_LONG).show();
					return;
				}
				if (!netState.IsConnected(ChangeStorePicture2.this)) {
					Toast.makeText(ChangeStorePicture2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
					return;
				}
				// For example, TownID 3 gives LocalStorePicture + "3/" + PictureName + ".jpg", and
				// mkdirs creates the town folder when it is missing.
				final String FileName = AppConfig.LocalStorePicture + TownID + "/" + PictureName + ".jpg";
				new File(FileName).getParentFile().mkdirs();
				// try-with-resources closes the file stream. A save failure returns before the
				// button is disabled, so the user can try again.
				try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(FileName))) {
					PictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(ChangeStorePicture2.this, "图片保存失败！", Toast.LENGTH_LONG).show();
					return;
				}
				// Disabled before the worker starts so a second tap cannot upload twice; the
				// Handler turns it back on after a failure.
				ChangeButton.setClickable(false);
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						DataSubmit submit = new DataSubmit();
						// The order matters: delete the old file, send the new one, then record
						// the name. Only the last reply is checked, and it alone decides the
						// message.
						submit.SubmitData("DeletePicture/" + AppConfig.ServerStorePicture + TownID + "\\" + OldPictureName + ".jpg");
						submit.FileSend("AddPicture/" + AppConfig.ServerStorePicture + TownID + "\\/" + PictureName + ".jpg", FileName);
						String rs = submit.SubmitData("ChangeStorePicture/" + PictureName + "/" + StoreID);
						Message msg = handler.obtainMessage();
						msg.obj = "OK".equals(rs) ? "恭喜您，图片名称修改成功！" : "很抱歉，图片名称修改失败了！";
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker leaves the current PictureBitmap as it was.
		if (resultCode != RESULT_OK) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == TAKE_PICTURE) {
			bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
		} else if (requestCode == CHOOSE_PICTURE && data != null && data.getData() != null) {
			Uri uri = data.getData();
			try (InputStream is = getContentResolver().openInputStream(uri)) {
				bitmap = BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bitmap != null) {
			// This scaled copy is what the screen shows and what is later compressed into the
			// local file.
			PictureBitmap = ChangeScenePicture2.ZoomImage(bitmap);
			PictureIV.setImageBitmap(PictureBitmap);
		} else {
			Toast.makeText(this, "选择的图片Bitmap为空！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		new MenuInflater(this).inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		new AppMenu().ShowMenu(this, item);
		return true;
	}
}
