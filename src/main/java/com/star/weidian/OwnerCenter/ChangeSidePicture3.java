/*
 * Shows a stored side picture for one ware and, on a button tap, replaces it on the server using
 * three worker threads chained by two CountDownLatch objects. The first worker asks the server for
 * the side's current picture record and deletes that file. The second waits for it and uploads the
 * local file named by the extras. The third waits for the upload and then submits the new picture
 * name for the side. Each worker prepares its own Looper so it can show Toasts, registers it
 * through keepLooper, and loops until onDestroy quits every registered Looper.
 */
package com.star.weidian.OwnerCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ChangeSidePicture3 extends Activity {
	/**
	 * Set by ButterKnife.bind in onCreate, so it is null until then and initTopBar must run after
	 * the bind.
	 */
	@SuppressLint("HandlerLeak")
	@BindView(R.id.topbar)
	QMUITopBarLayout mTopBar;
	Handler handler;

	/**
	 * Each holds the last worker started for its step; the order between steps is kept by the
	 * latches, not by these fields.
	 */
	Thread thread, thread2, thread3;
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Read and written only while holding the loopers lock; once onDestroy sets it, any Looper
	 * registered later is quit at once.
	 */
	private boolean destroyed;

	/**
	 * Must run on a worker thread after Looper.prepare(), since it registers Looper.myLooper();
	 * the lock keeps registration and the onDestroy sweep apart, so no Looper misses being quit.
	 */
	private void keepLooper() {
		synchronized (loopers) {
			if (destroyed) {
				Looper.myLooper().quit();
			} else {
				loopers.add(Looper.myLooper());
			}
		}
	}

	private void initTopBar() {

		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new OnClickListener() {	//返回上页
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitle("更改侧面图片3");
		//右上角更多按钮
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChangeSidePicture3.this, ReturnCenter.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {	//创建界面，初始化界面控件与重要变量
		super.onCreate(savedInstanceState);

		QMUIStatusBarHelper.translucent(this);
		// Inflated without a parent and bound before setContentView, because initTopBar needs
		// mTopBar already set.
		View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_side_picture3, null);
		ButterKnife.bind(this, view);
		initTopBar();
		setContentView(view);

		LoginVerify loginVerify = new LoginVerify();
		loginVerify.MemberLoginVerify(this);

		Intent intent = getIntent();
		// The launching Intent must carry these extras; with none, bundle is null and the
		// getString calls throw.
		Bundle bundle = intent.getExtras();
		final String SideID = bundle.getString("SideID");
		final String SideName = bundle.getString("SideName");

		TextView SideNameTV = findViewById(R.id.SideNameTV);
		SideNameTV.setText(SideName);

		final String TownID = bundle.getString("TownID");	//城区ID

		TextView TownIDTV = findViewById(R.id.TownIDTV);
		TownIDTV.setText(TownID);

		final String StoreID = bundle.getString("StoreID");	//店铺ID
		TextView StoreIDTV = findViewById(R.id.StoreIDTV);
		StoreIDTV.setText(StoreID);

		final String WaresID = bundle.getString("WaresID");	//商品ID
		TextView WaresIDTV = findViewById(R.id.WaresIDTV);
		WaresIDTV.setText(WaresID);

		final String PictureName = bundle.getString("PictureName");	//图片名称

		// For TownID 1, StoreID 2, WaresID 3 and PictureName p, FileName becomes
		// AppConfig.LocalSidePicture + "1/2/3/p.jpg", the same file uploaded later.
		final String FilePath = AppConfig.LocalSidePicture + TownID + "/" + StoreID + "/" + WaresID + "/";
		final String FileName = FilePath + PictureName + ".jpg";

		ImageView ImageIV = findViewById(R.id.PictureIV);
		// decodeFile returns null when the file is missing or cannot be decoded, which leaves the
		// ImageView empty.
		Bitmap bitmap = BitmapFactory.decodeFile(FileName);	//将文件转换成位图
		ImageIV.setImageBitmap(bitmap);
		final Button ChangeButton = findViewById(R.id.ChangePictureBT);

		ChangeButton.setOnClickListener(new View.OnClickListener(){	//按钮的事件监听函数
			@Override
			public void onClick(View view) {
				SharedPreferences sharedPreferencesName = getSharedPreferences("MemberName", MODE_PRIVATE);
				
				String MemberName = sharedPreferencesName.getString("MemberName", "");

				GetNetState getNetState = new GetNetState();
				if(getNetState.IsConnected(ChangeSidePicture3.this)){
					// Disabled before the workers start so another tap cannot start a second
					// chain.
					ChangeButton.setClickable(false);

					final DataSubmit submit = new DataSubmit();
					// deleted releases the upload worker and uploaded releases the final worker,
					// so delete, upload and rename run in that order even though all three threads
					// start together.
					final CountDownLatch deleted = new CountDownLatch(1);
					final CountDownLatch uploaded = new CountDownLatch(1);

					thread2 = new Thread(new Runnable() {
						@Override
						public void run() {
							Looper.prepare();	//looper与发送消息有关
							DataReturn dataReturn = new DataReturn();
							String URL = "GetSidePictureNameBySideID/" + SideID;
							String SidePictureArray[] = dataReturn.ReturnData(URL);
							// The reply needs at least four entries: picture name, town, store and
							// ware of the side's current picture, which may differ from the
							// extras.
							if (SidePictureArray != null && SidePictureArray.length > 3) {
								String PictureName = SidePictureArray[0];
								String TownID = SidePictureArray[1];
								String StoreID = SidePictureArray[2];
								String WaresID = SidePictureArray[3];
								// Server paths use backslashes, e.g. ServerSidePicture +
								// 1\2\3\old.jpg for town 1, store 2, ware 3 and picture old.
								String URL2 = "DeletePicture/" + AppConfig.ServerSidePicture + TownID + "\\" + StoreID + "\\" + WaresID + "\\" + PictureName + ".jpg";	//删除图片地址
								submit.SubmitData(URL2);
								// Counted down before the Toast, and also in the failure branch,
								// so the upload goes ahead whether or not the old record was
								// found.
								deleted.countDown();

								Toast.makeText(ChangeSidePicture3.this, "正在删除旧图片。。。", Toast.LENGTH_SHORT).show();	//消息提示
							} else {
								deleted.countDown();
								Toast.makeText(ChangeSidePicture3.this, "很抱歉，旧图片删除失败了！", Toast.LENGTH_SHORT).show();
							}

							// Looper.loop lets the queued Toast be shown from this thread and
							// keeps the thread alive until onDestroy quits the Looper.
							keepLooper();
							Looper.loop();
						}
					});
					thread2.start();

					thread3 = new Thread(new Runnable() {
						@Override
						public void run() {
							Looper.prepare();	//looper与发送消息有关
							try {
								// If interrupted, the stack trace is printed and the upload still
								// proceeds.
								deleted.await();	//等待之前的线程删除旧图片
							} catch (Exception e) {
								e.printStackTrace();
							}
							DataSubmit Submit = new DataSubmit();
							String URL = "AddPicture/" + AppConfig.ServerSidePicture + TownID + "\\" + StoreID + "\\" + WaresID + "\\/" + PictureName + ".jpg";	//上传图片地址
							Submit.FileSend(URL, FileName);
							uploaded.countDown();

							Toast.makeText(ChangeSidePicture3.this, "正在上传新图片。。。", Toast.LENGTH_SHORT).show();	//消息提示

							keepLooper();
							Looper.loop();
						}
					});
					thread3.start();

					thread = new Thread(new Runnable() {
						@Override
						public void run() {
							Looper.prepare();	//looper与发送消息有关
							try {
								uploaded.await();	//等待新图片上传完成
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Runs only after the upload, telling the server that SideID now uses
							// PictureName.
							String URL = "ChangeSidePicture/" + PictureName + "/" + SideID;
							String SubmitValue = submit.SubmitData(URL);	//提交新图片名称并等待返回结果

							// Only OK and NO are handled, and any other reply shows nothing. On
							// OK, ChangeSide is opened with the side's ID and name.
							if(SubmitValue.equals("OK")){
								Toast.makeText(ChangeSidePicture3.this, "恭喜您，图片名称修改成功！", Toast.LENGTH_LONG).show();
								Intent intent = new Intent(ChangeSidePicture3.this, ChangeSide.class);
								Bundle bundle = new Bundle();
								bundle.putString("SideID", SideID);
								bundle.putString("SideName", SideName);
								intent.putExtras(bundle);
								startActivity(intent);
							}else if(SubmitValue.equals("NO")){
								Toast.makeText(ChangeSidePicture3.this, "很抱歉，图片名称修改失败了！", Toast.LENGTH_SHORT).show();
							}


							keepLooper();
							Looper.loop();	//不断循环
						}
					});
					thread.start();
				}else {
					Toast.makeText(ChangeSidePicture3.this, "网络无法连接！", Toast.LENGTH_SHORT).show();	//消息提示
				}
			}
		});
	}

	@Override
	public void finish(){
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

	/**
	 * Marks the screen destroyed and quits each registered Looper under the lock, so each worker's
	 * Looper.loop returns. Workers that register afterwards are quit in keepLooper.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}

	//加载右上角更多下拉按钮，并指定对应格式文档
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return  true;
	}

	//选项菜单事件监听
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Item handling is left to AppMenu, and the item is always reported as handled.
		AppMenu appMenu = new AppMenu();
		appMenu.ShowMenu(this, menuItem);
		return true;
	}
}
