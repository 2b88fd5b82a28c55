/*
 * Shows one store's details, with the store ID read from shared preferences, and offers actions on
 * that store: add it to the member's collection, call its numbers, open its map, verify it, pay a
 * store transfer, and browse its album. onCreate starts a worker thread that fetches the store
 * record by position and posts it to a main-thread Handler. The Handler fills the views, loads the
 * picture and starts a second worker that raises the view count by one. Worker threads are stored
 * in one shared field that onStop interrupts, and each worker sends its toasts through
 * runOnUiThread.
 */
package com.star.weidian.StoreCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.AsyncImageLoader;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.Login.MemberRegister;
import com.star.weidian.R;
import com.star.weidian.ShopperCenter.MyStoreCollect;

// 查看商店信息
public class StoreDetail extends Activity {

	QMUITopBarLayout mTopBar;

	/**
	 * Holds whichever background job was started last. Each new job overwrites it, so onStop
	 * interrupts only the most recent one.
	 */
	Thread thread;
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and may touch views
	 * directly.
	 */
	Handler handler;

	private void initTopBar() {

		// The left logo button only closes this screen and returns to whatever started it.
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mTopBar.setTitle("商店详情");

		// The overflow button on the right opens ReturnCenter rather than a menu.
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(StoreDetail.this, ReturnCenter.class);
						startActivity(intent);
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		QMUIStatusBarHelper.translucent(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		View viewContainer = inflater.inflate(R.layout.storecenter_store_detail, null);
		// The layout is inflated by hand so it can be bound before initTopBar runs, and initTopBar
		// needs mTopBar to be set by that point.
		ButterKnife.bind(this, viewContainer);

		initTopBar();

		setContentView(viewContainer);

		// If no store ID was saved, this is the empty string, and every request below ends in a
		// bare "/".
		SharedPreferences sharedPreferences1 = getSharedPreferences("StoreID", Context.MODE_PRIVATE);
		final String storeId = sharedPreferences1.getString("StoreID", "");

		final TextView StoreIDtv = (TextView) findViewById(R.id.StoreIDTV);
		StoreIDtv.setText(storeId);

		final TextView ShowCounttv = (TextView) findViewById(R.id.ShowCountTV);

		final ImageView StorePictureiv = (ImageView) findViewById(R.id.StorePictureIV);
		final TextView storeNameTv = (TextView) findViewById(R.id.StoreNameTV);
		final TextView phoneTv = (TextView) findViewById(R.id.PhoneTV);
		final TextView mobileTv = (TextView) findViewById(R.id.MobileTV);
		final TextView signAddressTv = (TextView) findViewById(R.id.SignAddressTV);
		final TextView registAddressTv = (TextView) findViewById(R.id.RegistAddressTV);
		final TextView Longitudetv = (TextView) findViewById(R.id.LongitudeTV);
		final TextView Latitudetv = (TextView) findViewById(R.id.LatitudeTV);
		final TextView ShopHourstv = (TextView) findViewById(R.id.ShopHoursTV);
		final TextView Descriptiontv = (TextView) findViewById(R.id.DescriptionTV);
		// The store name comes from preferences, not from the server reply. The collect, verify
		// and album actions send this value, while the transfer action reads the name shown on
		// screen.
		SharedPreferences sharedPreferences2 = getSharedPreferences("StoreName", Context.MODE_PRIVATE);
		final String StoreName = sharedPreferences2.getString("StoreName", "");

		final TextView RegisterTimetv = (TextView) findViewById(R.id.RegisterTimeTV);
		final TextView memberTv = (TextView) findViewById(R.id.MemberTV);
		final TextView Ownertv = (TextView) findViewById(R.id.OwnerTV);

		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				Bundle data = msg.getData();
				// The town ID picks both the local sub-folder and the server folder for the store
				// picture.
				final String TownID = data.getString("TownID");

				String imageLocal = AppConfig.LocalStorePicture + TownID + "/";
				String imageName = data.getString("PictureName");
				String imageServer = "GetPicture/" + AppConfig.ServerStorePicture + TownID + "\\" + imageName
						+ ".jpg";

				AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
				Drawable drawable = null;
				// The loader runs only when both the town folder and the picture path resolve
				// inside the local picture root. A town ID or picture name that resolves outside
				// it, such as one with "..", skips loading and leaves the logo.
				if (isInsideFolder(AppConfig.LocalStorePicture, imageLocal)
						&& isInsideFolder(AppConfig.LocalStorePicture, imageLocal + imageName)) {
					// 执行异步下载Task
					drawable = asyncImageLoader.loadDrawable(imageLocal, imageName, imageServer,
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageCallback(Drawable imageDrawable, String imageUrl) {
									if (imageDrawable != null) {
										StorePictureiv.setImageDrawable(imageDrawable);
									}
								}
							});
				}

				// A null result means either that loading was skipped or that the picture is still
				// on its way. The logo shows meanwhile, and the callback above may replace it
				// later.
				if (drawable == null) {
					StorePictureiv.setImageResource((R.drawable.weidianlogo));
				} else {
					StorePictureiv.setImageDrawable(drawable);
				}
				storeNameTv.setText(msg.getData().getString("StoreName"));
				phoneTv.setText(msg.getData().getString("Phone"));
				mobileTv.setText(msg.getData().getString("Mobile"));
				signAddressTv.setText(msg.getData().getString("SignAddress"));
				registAddressTv.setText(msg.getData().getString("RegistAddress"));
				Longitudetv.setText(msg.getData().getString("sLongitude"));
				Latitudetv.setText(msg.getData().getString("sLatitude"));
				ShopHourstv.setText(msg.getData().getString("ShopHours"));
				Descriptiontv.setText(msg.getData().getString("Description"));
				RegisterTimetv.setText(msg.getData().getString("RegisterTime"));
				memberTv.setText(msg.getData().getString("MemberName"));
				Ownertv.setText(msg.getData().getString("OwnerName"));

				// The store counts as verified when the member name equals the owner name. The
				// button is then relabelled and made unclickable, and the transfer button below
				// uses the same test.
				if (memberTv.getText().toString().equals(Ownertv.getText().toString())) {
					Button verifyStoreBt = (Button) findViewById(R.id.VerifyStoreBT);
					verifyStoreBt.setText("本店已验证");
					verifyStoreBt.setClickable(false);
				}

				// The count must be a decimal integer string. For example, "41" makes the worker
				// submit ChangeStoreShowCount/42/<storeId>, with the new value worked out on the
				// client.
				final String ShowCount = msg.getData().getString("ShowCount");
				ShowCounttv.setText(ShowCount);
				thread = new Thread(new Runnable() {

					@Override
					public void run() {
						// The worker's looper is quit before Looper.loop(), so the thread ends;
						// its toasts are shown on the main thread.
						Looper.prepare();
						int ShowCountInt = (Integer.valueOf(ShowCount)).intValue();
						DataSubmit p = new DataSubmit();
						String result = p.SubmitData("ChangeStoreShowCount/" + (ShowCountInt + 1) + "/" + storeId);
						// A reply other than "OK" or "NO" shows no toast.
						if (result.equals("OK")) {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(StoreDetail.this, "商店查看次数+1", Toast.LENGTH_SHORT).show();
								}
							});
						} else if (result.equals("NO")) {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(StoreDetail.this, "查看次数修改失败", Toast.LENGTH_SHORT).show();
								}
							});
						}

						Looper.myLooper().quit();
						Looper.loop();
					}
				});
				thread.start();
			}
		};

		// Without a connection nothing is fetched, so the views keep their layout defaults and the
		// view count is never raised.
		final GetNetState ns = new GetNetState();
		if (ns.IsConnected(this)) {
			final String storeIdCopy = storeId;
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					DataReturn r = new DataReturn();
					String um = "GetStoreDetailByStoreID201801/" + storeIdCopy;
					// Fields are read by position, so the server must return them in exactly this
					// order. A failed load, or a reply of fewer than 15 entries (a store no longer
					// there), leaves the fields blank.
					String[] storeInfo = r.ReturnData(um);
					// Only a full reply reaches the Handler, so the view-count update runs only
					// after a successful load.
					if (storeInfo != null && storeInfo.length > 14) {
						Message m = handler.obtainMessage();
						Bundle data = new Bundle();
						data.putString("PictureName", storeInfo[0]);
						data.putString("StoreName", storeInfo[1]);
						data.putString("Phone", storeInfo[2]);
						data.putString("Mobile", storeInfo[3]);
						data.putString("SignAddress", storeInfo[4]);
						data.putString("RegistAddress", storeInfo[5]);
						data.putString("sLongitude", storeInfo[6]);
						data.putString("sLatitude", storeInfo[7]);
						data.putString("ShopHours", storeInfo[8]);
						data.putString("RegisterTime", storeInfo[9]);
						data.putString("MemberName", storeInfo[10]);
						data.putString("OwnerName", storeInfo[11]);
						data.putString("TownID", storeInfo[12]);
						data.putString("ShowCount", storeInfo[13]);
						data.putString("Description", storeInfo[14]);

						m.setData(data);
						handler.sendMessage(m);
					}

					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		} else {
			Toast.makeText(StoreDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}

		// A member counts as logged out only when both the name and the ID are empty. These two
		// values decide the collect, verify and transfer flows.
		SharedPreferences sharedPreferences = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
		final String MemberName = sharedPreferences.getString("MemberName", "");
		SharedPreferences sharedpreferences2 = getSharedPreferences("MemberID", Context.MODE_PRIVATE);
		final String MemberID = sharedpreferences2.getString("MemberID", "");

		final Button Collectbutton = (Button) findViewById(R.id.CollectBT);
		final String storeIdCopy2 = storeId;
		Collectbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If either value is present the flow goes on, and the member name is checked with
				// the server on the worker thread.
				if (MemberName.equals("") && MemberID.equals("")) {
					Intent intent = new Intent(StoreDetail.this, MemberRegister.class);
					startActivity(intent);
				} else {
					if (ns.IsConnected(StoreDetail.this)) {
						new AlertDialog.Builder(StoreDetail.this).setTitle("操作提示：").setMessage("您确定要收藏该商店吗？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// Disabled before the request so a second confirm can't
										// start a duplicate request. This class never enables it
										// again.
										Collectbutton.setClickable(false);
										thread = new Thread(new Runnable() {
											@Override
											public void run() {
												Looper.prepare();
												MemberAccess m = new MemberAccess();
												if (m.MemberAccessByName(MemberName)) {
													// These values come from the views filled by the
													// detail load, so they are blank if that load has
													// not arrived.
													String storeSignAddress = signAddressTv.getText().toString();
													String storeRegistAddress = registAddressTv.getText().toString();

													String storeOwnerName = Ownertv.getText().toString();

													DataReturn ssc = new DataReturn();
													String umSSC = "GetStoreAddressIDAndClassID/" + storeIdCopy2;
													// Codes are read by position: province, city, area,
													// town, class, then the smaller class.
													String[] codeArray = ssc.ReturnData(umSSC);
													String provinceId = codeArray[0];
													String cityId = codeArray[1];
													String areaId = codeArray[2];
													String townId = codeArray[3];
													String classId = codeArray[4];
													String minclassId = codeArray[5];

													DataSubmit m2 = new DataSubmit();
													// All fields are joined with "/", so their order
													// here must match what the endpoint expects. The
													// store and member names are sent as they are.
													String um2 = "AddStoreCollect202001/" + storeIdCopy2 + "/"
															+ minclassId + "/" + StoreName + "/" + storeSignAddress
															+ "/" + storeRegistAddress + "/" + storeOwnerName + "/"
															+ MemberName + "/" + provinceId + "/" + cityId + "/"
															+ areaId + "/" + townId + "/" + classId;
													String result = m2.SubmitData(um2);
													if (result.equals("OK")) {
														runOnUiThread(new Runnable() {
															public void run() {
																Toast.makeText(StoreDetail.this, "恭喜您，添加商店收藏成功！",
																		Toast.LENGTH_LONG).show();
															}
														});
														Intent intent2 = new Intent(StoreDetail.this,
																MyStoreCollect.class);
														startActivity(intent2);
													} else if (result.equals("NO")) {
														runOnUiThread(new Runnable() {
															public void run() {
																Toast.makeText(StoreDetail.this, "很抱歉，添加商店收藏失败了！",
																		Toast.LENGTH_SHORT).show();
															}
														});
													}
												} else {
													runOnUiThread(new Runnable() {
														public void run() {
															Toast.makeText(StoreDetail.this, "很抱歉，您的用户名已失效！",
																	Toast.LENGTH_SHORT).show();
														}
													});
												}

												Looper.myLooper().quit();
												Looper.loop();
											}
										});
										thread.start();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {

									}
								}).show();
					} else {
						Toast.makeText(StoreDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		phoneTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strPhone = phoneTv.getText().toString().trim();// 获取电话号码
				if ((strPhone != null) && (!strPhone.equals(""))) {
					// ACTION_CALL dials at once instead of opening the dialer. A blank number does
					// nothing.
					Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + strPhone));
					startActivity(intent);
				}
			}
		});

		mobileTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strPhone2 = mobileTv.getText().toString().trim();// 获取电话号码
				if ((strPhone2 != null) && (!strPhone2.equals(""))) {
					Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + strPhone2));
					startActivity(intent);
				}
			}
		});

		Button showMapBt = (Button) findViewById(R.id.ShowMapBT);
		showMapBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreDetail.this, StoreMap.class);
				Bundle bundle = new Bundle();
				// The map screen gets only the ID and looks up its own data.
				bundle.putString("StoreID", storeIdCopy2);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// 验证商店按钮
		Button verifystoreBt = (Button) findViewById(R.id.VerifyStoreBT);
		verifystoreBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the licence screen with the store's member name from the view as creator.
				// The logged-in name is not used here.
				if (MemberName.equals("") && MemberID.equals("")) {
					Intent intent = new Intent(StoreDetail.this, MemberRegister.class);
					startActivity(intent);
				} else {
					TextView memberTv = (TextView) findViewById(R.id.MemberTV);
					String memberName = memberTv.getText().toString();
					Intent intent = new Intent(StoreDetail.this, AddStoreLicense2.class);
					Bundle bundle = new Bundle();
					bundle.putString("StoreID", storeIdCopy2);
					bundle.putString("StoreName", StoreName);
					bundle.putString("Creator", memberName);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		// 商店转账按钮
		Button storetransBt = (Button) findViewById(R.id.StoreTransferBT);
		storetransBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String memberName = memberTv.getText().toString();
				String ownerName = Ownertv.getText().toString();

				// Transfer is offered only for a verified store, that is, one whose member name
				// matches its owner. If the fields are still blank, both are empty and the check
				// passes.
				if (memberName.equals(ownerName)) { // 验证过，转账
					if (MemberName.equals("") && MemberID.equals("")) {
						Intent intent = new Intent(StoreDetail.this, MemberRegister.class);
						startActivity(intent);
					} else {
						// Takes the server's store name from the view, not the name saved in
						// preferences.
						String storeName = storeNameTv.getText().toString();// 获取商店名称
						Intent intent = new Intent(StoreDetail.this, StoreTransferPay.class);
						Bundle bundle = new Bundle();
						bundle.putString("StoreID", storeIdCopy2);
						bundle.putString("StoreName", storeName);
						bundle.putString("Owner", ownerName);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} else {
					Toast.makeText(StoreDetail.this, "商店未验证，无法转账！", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 商店相册按钮
		Button sceneBt = (Button) findViewById(R.id.SceneBT);
		sceneBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The album screen gets the ID and the name from preferences.
				Intent intent = new Intent(StoreDetail.this, SceneInStore.class);
				Bundle bundle = new Bundle();
				bundle.putString("StoreID", storeIdCopy2);
				bundle.putString("StoreName", StoreName);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Tells whether a path, once resolved, lies within a base folder. Comparing canonical paths
	 * resolves ".." and symbolic links first, so with base "/d/pics" the path "/d/pics/../x"
	 * becomes "/d/x" and is rejected.
	 */
	private static boolean isInsideFolder(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			// The trailing separator stops a sibling like "/d/pics2" from matching base "/d/pics"
			// as a plain string prefix.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.equals(basePath) || targetPath.startsWith(prefix);
		} catch (IOException e) {
			// If the paths can't be resolved, the path counts as outside, so the caller skips
			// loading and shows the logo.
			return false;
		}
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

		// Interrupts only the thread held in the field, then drops the reference. Earlier workers
		// keep running.
		if (thread != null) {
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
		// Returning true makes the shared app menu appear.
		new MenuInflater(this).inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem choice) {
		// Every item is handed to AppMenu, and returning true marks the selection as handled here.
		AppMenu appMenu = new AppMenu();
		appMenu.ShowMenu(StoreDetail.this, choice);

		return true;
	}
}
