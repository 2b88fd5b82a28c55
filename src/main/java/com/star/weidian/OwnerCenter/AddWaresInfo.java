/*
 * Lets a store owner add one product to a category. The screen shows the category name and the
 * product picture already saved on the device, and a worker thread fetches the store's current
 * product count and hands it to the UI through handler2. A tap on the add button checks that every
 * field is filled, then starts two workers: one uploads the picture, and the other waits five
 * seconds, confirms the member name, fetches category details and submits the product as one
 * slash-separated request. Every worker registers its Looper through holdLooper so that onDestroy
 * can quit them all.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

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
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

public class AddWaresInfo extends Activity {
	@BindView(R.id.topbar)
	QMUITopBarLayout mTopBar;
	/**
	 * Created on the UI thread in onCreate, so its handleMessage runs there; the count worker
	 * posts the value under the key WaresCount.
	 */
	Handler handler2;// 创建
	Thread thread = null;
	Thread thread2 = null;
	/**
	 * Loopers of worker threads that are still looping. They are guarded by this list's own lock
	 * together with destroyed, so a worker that registers after onDestroy is stopped rather than
	 * left looping.
	 */
	private final List<Looper> loopers = new ArrayList<Looper>();
	private boolean destroyed = false;

	/**
	 * Must be called on a worker after Looper.prepare and before Looper.loop. It records the
	 * thread's Looper for onDestroy to quit, or quits it at once when the activity is already
	 * destroyed, in which case the following loop returns immediately.
	 */
	private void holdLooper() {
		synchronized (loopers) {
			if (destroyed) {
				Looper.myLooper().quit();
			} else {
				loopers.add(Looper.myLooper());
			}
		}
	}

	/**
	 * The left logo button closes this screen; the right overflow button opens ReturnCenter.
	 */
	private void initTopBar() {
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});

		mTopBar.setTitle("添加商品信息");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,
				R.id.topbar_right_change_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AddWaresInfo.this,
								ReturnCenter.class);
						startActivity(intent);
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		View view = LayoutInflater.from(this)
				.inflate(R.layout.ownercenter_add_wares_info, null);
		// Binding has to run before initTopBar, because binding is what sets mTopBar.
		ButterKnife.bind(this, view);
		initTopBar();
		setContentView(view);
		new LoginVerify().MemberLoginVerify(AddWaresInfo.this);
		// Expects KindID, KindName, TownID, StoreID and PictureName as extras from the launching
		// intent.
		Bundle bundle = this.getIntent().getExtras();
		final String KindID = bundle.getString("KindID");
		String KindName = bundle.getString("KindName");
		TextView KindNameTV = (TextView) findViewById(R.id.KindNameTV);
		KindNameTV.setText(KindName);
		final String TownID = bundle.getString("TownID");
		final String StoreID = bundle.getString("StoreID");
		final String PictureName = bundle.getString("PictureName");
		// The picture lives at LocalWaresPicture + TownID/StoreID/PictureName.jpg; for TownID 3,
		// StoreID 15 and PictureName p1 that is LocalWaresPicture followed by 3/15/p1.jpg. The
		// upload worker rebuilds the same path.
		String filePath = AppConfig.LocalWaresPicture + TownID + "/" + StoreID
				+ "/";
		String strtemp = filePath + PictureName + ".jpg";
		ImageView PictureIV = (ImageView) findViewById(R.id.PictureIV);
		// decodeFile returns null when the file is missing or cannot be decoded, which leaves the
		// image view empty.
		Bitmap bitmap = BitmapFactory.decodeFile(strtemp);// 通过本地文件路径获取bitmap
		PictureIV.setImageBitmap(bitmap);
		final TextView WaresCounttv = (TextView) findViewById(R.id.WaresCountTV);
		handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result = msg.getData().getString("WaresCount");
				WaresCounttv.setText(result);
			}
		};

		// Without a connection no count is requested, and the count view keeps whatever text it
		// had.
		if (new GetNetState().IsConnected(AddWaresInfo.this)) {
			final DataReturn turn = new DataReturn();
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// prepare gives this worker a Looper, which holdLooper then registers; loop
					// keeps the thread alive until onDestroy quits it.
					Looper.prepare();// 初始化Looper
					String CallBack = "GetWaresCountByStoreID/" + StoreID;
					// Only the first element of the reply is shown as the count.
					String[] result = turn.ReturnData(CallBack);
					Message msg = handler2.obtainMessage();
					Bundle b = new Bundle();// 存放数据
					b.putString("WaresCount", result[0]);
					msg.setData(b);
					handler2.sendMessage(msg);
					holdLooper();
					Looper.loop();
				}
			});
			thread.start();
		} else {
			Toast.makeText(AddWaresInfo.this, "网络无法连接！", Toast.LENGTH_SHORT)
					.show();
		}

		final EditText WaresNameET = (EditText) findViewById(R.id.WaresNameET);
		final EditText UnitET = (EditText) findViewById(R.id.UnitET);
		final EditText MarketPriceET = (EditText) findViewById(R.id.MarketPriceET);
		final EditText PromotePriceET = (EditText) findViewById(R.id.PromotePriceET);
		final EditText StockET = (EditText) findViewById(R.id.StockET);
		final Button AddWaresButton = (Button) findViewById(R.id.AddWaresBT);
		AddWaresButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String WaresName = WaresNameET.getText().toString().trim();
				String MarketUnit = UnitET.getText().toString().trim();
				String MarketPrice = MarketPriceET.getText().toString().trim();
				// Both units are read from the one unit field, so the market and promote units
				// sent are always the same.
				String PromoteUnit = UnitET.getText().toString().trim();
				String PromotePrice = PromotePriceET.getText().toString().trim();
				String Stock = StockET.getText().toString().trim();

				// Every field must be non-empty after trimming; the promote unit needs no check of
				// its own because it equals the market unit.
				if ((!WaresName.equals("")) && (!MarketUnit.equals(""))
						&& (!MarketPrice.equals(""))
						&& (!PromotePrice.equals("")) && (!Stock.equals(""))) {
					// Owner ID and name come from two separate preference files, each holding one
					// key of the same name; a missing entry yields an empty string.
					SharedPreferences sharedPreferences = getSharedPreferences(
							"MemberID", Activity.MODE_PRIVATE);
					String OwnerID = sharedPreferences.getString(
							"MemberID", "");
					sharedPreferences = getSharedPreferences(
							"MemberName", Activity.MODE_PRIVATE);
					final String OwnerName = sharedPreferences.getString(
							"MemberName", "");

					if (new GetNetState().IsConnected(AddWaresInfo.this)) {
						Toast.makeText(AddWaresInfo.this, "正在添加信息，请稍候...",
								Toast.LENGTH_SHORT).show();
						// The button stays disabled during the submission. The failure branches
						// re-enable it, while success leaves it off and opens the next screen.
						AddWaresButton.setClickable(false);// 不可点击
						
						thread2 = new Thread(new Runnable() {
							@Override
							public void run() {
								Looper.prepare();// 初始化Looper
								// Server-side target for the picture, built from the same town,
								// store and picture name as the local path below.
								String filepath = "AddPicture/"
										+ AppConfig.ServerWaresPicture + TownID
										+ "\\" + StoreID + "\\/" + PictureName
										+ ".jpg";
								String strpath = AppConfig.LocalWaresPicture
										+ TownID + "/" + StoreID + "/"
										+ PictureName + ".jpg";
								new DataSubmit().FileSend(filepath, strpath);
								// The toast is created on this worker, which works only because
								// the worker called Looper.prepare; the Looper.loop that follows
								// lets the toast show.
								Toast.makeText(AddWaresInfo.this,
										"图片正在上传中，请稍候。",
										Toast.LENGTH_LONG).show();
								holdLooper();
								Looper.loop();
							}
						});
						thread2.start();

						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								Looper.prepare();// 初始化Looper
								// sleep is static, so this pauses the current worker for 5000 ms
								// whichever Thread the field holds, giving the picture upload
								// started just above a five-second head start before the product
								// is submitted.
								try {
									thread.sleep(5000);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Submission goes ahead only when the member name read from
								// preferences is still accepted; otherwise the user is told the
								// name is invalid and the button is re-enabled.
								boolean RecMember = new MemberAccess()
										.MemberAccessByName(OwnerName);// 验证用户名是否有效
								if (RecMember) {// 有效
									String CallBack = "SelectKindDetailByKindID202001/"
											+ KindID;
									// The reply is read by fixed position: indices 0 to 13 give
									// two store names, three category names, two category IDs and
									// seven address parts, all passed on unchanged.
									String[] result202001 = new DataReturn()
											.ReturnData(CallBack);

									String StoreName0 = result202001[0];
									String StoreName = result202001[1];
									String KindName01 = result202001[2];
									String KindName02 = result202001[3];
									String KindName03 = result202001[4];
									String KindID01 = result202001[5];
									String KindID02 = result202001[6];
									String Address1 = result202001[7];
									String Address2 = result202001[8];
									String Address3 = result202001[9];
									String Address4 = result202001[10];
									String Address5 = result202001[11];
									String Address6 = result202001[12];
									String Address7 = result202001[13];

									// Builds one request of 25 slash-separated values in fixed
									// order: the picture name, the six form values, the category
									// and store IDs, the 14 category details, then the owner ID
									// and name.
									String CallBack200212 = "AddWaresInfo202001/"
											+ PictureName
											+ "/"
											+ WaresName
											+ "/"
											+ MarketUnit
											+ "/"
											+ MarketPrice
											+ "/"
											+ PromoteUnit
											+ "/"
											+ PromotePrice
											+ "/"
											+ Stock
											+ "/"
											+ KindID
											+ "/"
											+ StoreID
											+ "/"
											+ StoreName0
											+ "/"
											+ StoreName
											+ "/"
											+ KindName01
											+ "/"
											+ KindName02
											+ "/"
											+ KindName03
											+ "/"
											+ KindID01
											+ "/"
											+ KindID02
											+ "/"
											+ Address1
											+ "/"
											+ Address2
											+ "/"
											+ Address3
											+ "/"
											+ Address4
											+ "/"
											+ Address5
											+ "/"
											+ Address6
											+ "/"
											+ Address7 
											+ "/"
											+ OwnerID 
											+ "/"
											+ OwnerName;
									String strReturn = new DataSubmit()
											.SubmitData(CallBack200212);
									// Only the exact reply OK counts as success; any other text
									// takes the failure branch.
									if (strReturn.equals("OK")) {
										Toast.makeText(AddWaresInfo.this,
												"恭喜您，添加商品信息成功！",
												Toast.LENGTH_LONG).show();
										// On success the store's category list opens with StoreID
										// and the first store name from the category details; this
										// screen itself is not finished.
										Intent intent = new Intent(
												AddWaresInfo.this,
												SelectKindList3.class);
										Bundle bundle = new Bundle();
										bundle.putString("StoreID", StoreID);
										bundle.putString("StoreName", StoreName0);
										intent.putExtras(bundle);
										startActivity(intent);
									} else {
										Toast.makeText(AddWaresInfo.this,
												"很抱歉，添加商品信息失败了！",
												Toast.LENGTH_SHORT).show();
										// The button belongs to the UI thread, so re-enabling is
										// posted to it rather than done from this worker.
										AddWaresButton.post(new Runnable() {
											@Override
											public void run() {
												AddWaresButton.setClickable(true);
											}
										});
									}
								} else {
									Toast.makeText(AddWaresInfo.this,
											"很抱歉，您的用户名已失效！",
											Toast.LENGTH_SHORT).show();
									AddWaresButton.post(new Runnable() {
										@Override
										public void run() {
											AddWaresButton.setClickable(true);
										}
									});
								}
								holdLooper();
								Looper.loop();
							}
						});
						thread.start();
					} else {
						Toast.makeText(AddWaresInfo.this, "网络无法连接！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(AddWaresInfo.this, "请您输入完整的信息!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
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

	/**
	 * Under the same lock as holdLooper, this marks the activity destroyed, quits every registered
	 * worker Looper so its loop returns and the thread ends, then empties the list.
	 */
	@Override
	protected void onDestroy() {
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
		super.onDestroy();
	}

	/**
	 * Fills the options menu from app_menu; returning true lets the menu show.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		(new MenuInflater(this)).inflate(R.menu.app_menu, menu);
		return true;
	}

	/**
	 * Every menu item is handed to AppMenu and reported as handled by returning true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AppMenu appMenu = new AppMenu();
		appMenu.ShowMenu(AddWaresInfo.this, item);
		return true;
	}
}
