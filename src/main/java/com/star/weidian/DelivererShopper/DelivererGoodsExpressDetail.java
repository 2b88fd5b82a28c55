/*
 * Shows the details of one goods shipment and lets the deliverer move on from it. onCreate reads
 * GoodsExpressID from the intent and starts up to two worker threads: one fetches the wares line,
 * the other the delivery-order totals and payment state, each through DataReturn. Each worker
 * posts its fields in a Bundle to its own Handler, which fills the TextViews on the main thread.
 * The three buttons later read values back out of those TextViews, so what they pass on depends on
 * what the fetches displayed. onStop interrupts only the first worker thread.
 */
package com.star.weidian.DelivererShopper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.AsyncImageLoader;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;
import com.star.weidian.WaresCenter.WaresCenter;

// =======================================================================
// 配送端——货物运送详情
// =======================================================================

public class DelivererGoodsExpressDetail extends Activity {
	@BindView(R.id.topbar) QMUITopBarLayout mTopBar;

	/**
	 * The left button finishes this screen; the right button opens ReturnDelivererCenter and
	 * leaves this one on the stack.
	 */
	private void initTopBar() {
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DelivererGoodsExpressDetail.this.finish();
			}
		});

		mTopBar.setTitle("货物运送详情");

		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DelivererGoodsExpressDetail.this, ReturnDelivererCenter.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * thread and handler carry the wares fetch, and thread2 and handler2 carry the delivery-order
	 * fetch; as fields they let onStop reach thread and let the worker Runnables reach their
	 * handlers.
	 */
	Thread thread;
	Handler handler;
	Thread thread2;
	Handler handler2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		QMUIStatusBarHelper.translucent(this);

		View rootView = LayoutInflater.from(this).inflate(R.layout.deliverershopper_goods_express_detail, null);
		// ButterKnife fills mTopBar here, and initTopBar needs it before it runs.
		ButterKnife.bind(this, rootView);

		initTopBar();

		setContentView(rootView);

		LoginVerify loginVerify = new LoginVerify();
		loginVerify.DelivererLoginVerify(DelivererGoodsExpressDetail.this);

		// **************************************************************************************************

		Bundle bundle = this.getIntent().getExtras();
		// The same ID is shown at once and is used as the path suffix of both fetch requests.
		String GoodsExpressID = bundle.getString("GoodsExpressID");

		TextView GoodsExpressIDTV;
		GoodsExpressIDTV = (TextView) findViewById(R.id.GoodsExpressIDTV);//货物运送编号
		GoodsExpressIDTV.setText(GoodsExpressID);

		ImageView WaresPictureIV;
		TextView WaresIDTV, WaresNameTV, UnitTV, PriceTV, QuantityTV, TotalTV, WeightTV, Total2TV, OwnerNameTV, MemberNameTV, RegisterTimeTV;

		WaresIDTV = (TextView) findViewById(R.id.WaresIDTV);//商品编号
		WaresPictureIV = (ImageView) findViewById(R.id.WaresPictureIV);//商品图片
		WaresNameTV = (TextView) findViewById(R.id.WaresNameTV);//商品名称
		UnitTV = (TextView) findViewById(R.id.UnitTV);//计量单位
		PriceTV = (TextView) findViewById(R.id.PriceTV);//商品单价（元）
		QuantityTV = (TextView) findViewById(R.id.QuantityTV);//购买数量
		TotalTV = (TextView) findViewById(R.id.TotalTV);//总销金额（元）
		WeightTV = (TextView) findViewById(R.id.WeightTV);//商品总重量
		Total2TV = (TextView) findViewById(R.id.Total2TV);//总销重量（斤）
		OwnerNameTV = (TextView) findViewById(R.id.OwnerNameTV);//商家姓名
		MemberNameTV = (TextView) findViewById(R.id.MemberNameTV);//顾客姓名
		RegisterTimeTV = (TextView) findViewById(R.id.RegisterTimeTV);//成交时间

		// Created on the main thread with no explicit looper, so handleMessage runs on the main
		// thread, the only place the views below may be touched.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// 本地图片目录
				final String MyTownID = msg.getData().getString("TownID");
				final String MyStoreID = msg.getData().getString("StoreID");
				// Pictures are looked up under a local folder per town and store; for example,
				// town T1 and store S2 give LocalWaresPicture + T1/S2/.
				final String DefaultPicturePath = AppConfig.LocalWaresPicture + MyTownID + "/" + MyStoreID + "/";

				// 商品图片
				final String WaresPicture = msg.getData().getString("WaresPicture");
				// The server path uses backslash separators and adds .jpg; for example, picture P3
				// gives GetPicture/ + ServerWaresPicture + T1\S2\P3.jpg.
				final String ServerPicturePath = "GetPicture/" + AppConfig.ServerWaresPicture + MyTownID + "\\" + MyStoreID + "\\" + WaresPicture + ".jpg";//服务器图片地址
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader();//读取网络图片
				// loadDrawable returns a drawable directly or null; the callback sets any non-null
				// drawable it is handed, replacing whatever was shown.
				Drawable Picture = asyncImageLoader.loadDrawable(DefaultPicturePath, WaresPicture, ServerPicturePath, new AsyncImageLoader.ImageCallback() {
					public void imageCallback(Drawable imageDrawable, String ImageName) {
						if (imageDrawable != null) {
							WaresPictureIV.setImageDrawable(imageDrawable);
						}
					}
				});
				// A null result shows the app logo so the image view is not left blank.
				if (Picture == null) {
					// 图片不存在时显示本地默认图片
					WaresPictureIV.setImageResource(R.drawable.weidianlogo);
				}
				else {
					WaresPictureIV.setImageDrawable(Picture);
				}

				WaresIDTV.setText(msg.getData().getString("WaresID"));//商品编号
				WaresNameTV.setText(msg.getData().getString("WaresName"));//商品名称
				UnitTV.setText(msg.getData().getString("Unit"));//计量单位
				PriceTV.setText(msg.getData().getString("Price"));//商品单价（元）
				QuantityTV.setText(msg.getData().getString("Quantity"));//购买数量
				TotalTV.setText(msg.getData().getString("Total"));//总销金额（元）
				WeightTV.setText(msg.getData().getString("Weight"));//商品总重量
				Total2TV.setText(msg.getData().getString("Total2"));//总销重量（斤）
				OwnerNameTV.setText(msg.getData().getString("OwnerName"));//商家姓名
				MemberNameTV.setText(msg.getData().getString("MemberName"));//顾客姓名
				RegisterTimeTV.setText(msg.getData().getString("RegisterTime"));//成交时间
			}
		};
		// Connectivity is checked separately before each fetch, so with no network both checks
		// fail and two identical toasts appear.
		final GetNetState getNetState = new GetNetState();
		if (getNetState.IsConnected(DelivererGoodsExpressDetail.this)) {//如果手机联网校验成功
			thread = new Thread(new Runnable() {
				public void run() {
					// Each worker prepares its own Looper, while its messages still go to a
					// main-thread handler.
					Looper.prepare();

					DataReturn dataReturn = new DataReturn();
					String result[] = dataReturn.ReturnData("GetExpressDetailByGoodsExpressID/" + GoodsExpressID);
					// The wares reply must hold at least 14 fields, indexes 0 to 13. A null or
					// shorter reply ends the thread without posting, which leaves the wares views
					// unchanged.
					if (result == null || result.length < 14) {
						return;
					}
					// obtainMessage takes a pooled Message already aimed at handler, so
					// sendMessage delivers it to the main thread.
					Message msg = handler.obtainMessage();
					Bundle data = new Bundle();
					//以Bundle对象保存各种数据类型
					data.putString("WaresID", result[0]);
					data.putString("WaresPicture", result[1]);
					data.putString("WaresName", result[2]);
					data.putString("Unit", result[3]);
					data.putString("Price", result[4]);
					data.putString("Quantity", result[5]);
					data.putString("Total", result[6]);
					data.putString("Weight", result[7]);
					data.putString("Total2", result[8]);
					data.putString("OwnerName", result[9]);
					data.putString("MemberName", result[10]);
					data.putString("RegisterTime", result[11]);
					// TownID and StoreID are not displayed; handleMessage uses them only to build
					// the picture paths.
					data.putString("TownID", result[12]);
					data.putString("StoreID", result[13]);
					//把Bundle对象放入Message对象
					msg.setData(data);
					//进行线程间通信
					handler.sendMessage(msg);

					// quit runs before loop, so loop returns at once and the thread ends without
					// the Looper dispatching anything.
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			//开启线程，获取商品信息
			thread.start();
		}
		else {
			Toast.makeText(DelivererGoodsExpressDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();//显示提示消息
		}

		TextView ExpressNumberTV, WaresTotalTV, QuantityTotalTV, AmountTotalTV, WeightTotalTV, IsPayTV, PayOrderIDTV, PayTimeTV;
		ExpressNumberTV = (TextView) findViewById(R.id.ExpressNumberTV);//送货单号
		WaresTotalTV = (TextView) findViewById(R.id.WaresTotalTV);//商品种类总数
		QuantityTotalTV = (TextView) findViewById(R.id.QuantityTotalTV);//商品数量合计
		AmountTotalTV = (TextView) findViewById(R.id.AmountTotalTV);//金额合计（元）
		WeightTotalTV = (TextView) findViewById(R.id.WeightTotalTV);//商品总重量（斤）
		IsPayTV = (TextView) findViewById(R.id.IsPayTV);//是否已支付
		PayOrderIDTV = (TextView) findViewById(R.id.PayOrderIDTV);//支付订单编号
		PayTimeTV = (TextView) findViewById(R.id.PayTimeTV);//支付时间

		// handler2 is also created on the main thread and fills the delivery-order views,
		// including IsPayTV, which PostInfoBT later tests.
		handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				ExpressNumberTV.setText(msg.getData().getString("ExpressNumber"));//送货单号
				WaresTotalTV.setText(msg.getData().getString("WaresTotal"));//货物种类总数
				QuantityTotalTV.setText(msg.getData().getString("QuantityTotal"));//货物数量合计
				AmountTotalTV.setText(msg.getData().getString("AmountTotal"));//金额合计（元）
				WeightTotalTV.setText(msg.getData().getString("WeightTotal"));//货物总重量（斤）

				// IsPay 1 shows 是 and 0 shows 否; any other value is shown as received, so 2 stays
				// 2.
				if(msg.getData().getString("IsPay").equals("1")){//是否已支付（0否，1是）
					IsPayTV.setText("是");
				}
				else if(msg.getData().getString("IsPay").equals("0")) {
					IsPayTV.setText("否");
				}
				else{
					IsPayTV.setText(msg.getData().getString("IsPay"));
				}

				PayOrderIDTV.setText(msg.getData().getString("PayOrderID"));//支付订单编号
				PayTimeTV.setText(msg.getData().getString("PayTime"));//支付时间
			}
		};
		if (getNetState.IsConnected(DelivererGoodsExpressDetail.this)) {//如果手机联网校验成功
			thread2 = new Thread(new Runnable() {
				public void run() {
					Looper.prepare();

					DataReturn dataReturn = new DataReturn();
					String result[] = dataReturn.ReturnData("GetExpressNumberByGoodsExpressID/" + GoodsExpressID);
					// The order reply needs at least 8 fields; otherwise nothing is posted, and
					// the order views and IsPayTV keep their layout text.
					if (result == null || result.length < 8) {
						return;
					}
					Message msg = handler2.obtainMessage();
					Bundle data = new Bundle();
					//以Bundle对象保存各种数据类型
					data.putString("ExpressNumber", result[0]);//送货单号
					data.putString("WaresTotal", result[1]);//货物种类总数
					data.putString("QuantityTotal", result[2]);//货物数量合计
					data.putString("AmountTotal", result[3]);//金额合计（元）
					data.putString("WeightTotal", result[4]);//货物总重量（斤）
					data.putString("IsPay", result[5]);//是否已支付
					data.putString("PayOrderID", result[6]);//支付订单编号
					data.putString("PayTime", result[7]);//支付时间

					//把Bundle对象放入Message对象
					msg.setData(data);
					//进行线程间通信
					handler2.sendMessage(msg);

					// Same shutdown as the first worker: quit then loop lets the thread finish.
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			//开启线程，获取送货单信息
			thread2.start();
		}
		else {
			Toast.makeText(DelivererGoodsExpressDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();//显示提示消息
		}

		// **************************************************************************************************

		// 查看商品
		final Button WaresBT = (Button) findViewById(R.id.WaresBT);
		// WaresID and WaresName are read back from the views, so they carry whatever the wares
		// fetch had displayed when the button is pressed.
		WaresBT.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DelivererGoodsExpressDetail.this, WaresCenter.class);
				Bundle GoodsNumber = new Bundle();
				GoodsNumber.putString("WaresID", WaresIDTV.getText().toString());
				GoodsNumber.putString("WaresName", WaresNameTV.getText().toString());
				intent.putExtras(GoodsNumber);
				startActivity(intent);
			}
		});

		// 商品配送
		final Button GoodsExpressSetBT = (Button) findViewById(R.id.GoodsExpressSetBT);
		// Passes the five order totals to DelivererGoodsExpressSet as displayed, without fetching
		// them again.
		GoodsExpressSetBT.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DelivererGoodsExpressDetail.this, DelivererGoodsExpressSet.class);
				Bundle bundle = new Bundle();
				bundle.putString("ExpressNumber", ExpressNumberTV.getText().toString());
				bundle.putString("WaresTotal", WaresTotalTV.getText().toString());
				bundle.putString("QuantityTotal", QuantityTotalTV.getText().toString());
				bundle.putString("AmountTotal", AmountTotalTV.getText().toString());
				bundle.putString("WeightTotal", WeightTotalTV.getText().toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// 配送信息
		final Button PostInfoBT = (Button) findViewById(R.id.PostInfoBT);
		PostInfoBT.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the displayed text 是, which handler2 sets just for IsPay 1, opens
				// DelivererGoodsExpressInfo; anything else shows the not-paid toast.
				if(IsPayTV.getText().toString().equals("是")) {
					Intent intent = new Intent(DelivererGoodsExpressDetail.this, DelivererGoodsExpressInfo.class);
					Bundle bundle = new Bundle();
					bundle.putString("ExpressNumber", ExpressNumberTV.getText().toString());
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else{
					Toast.makeText(DelivererGoodsExpressDetail.this, "顾客还未支付订单，无法查看配送信息！", Toast.LENGTH_LONG).show();//显示提示消息
				}
			}
		});
	}

	public void finish() {
		super.finish();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
		// Interrupts the wares worker and drops its reference; thread2 is not touched. The null
		// check covers the case where no thread was started because the network was down.
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {//填充选项菜单(读取XML文件、解析、加载到Menu组件上)
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;//返回为true则显示菜单
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {//菜单项被点击事件
		// All menu items go to AppMenu.ShowMenu, and returning true marks every selection as
		// handled.
		AppMenu appMenu = new AppMenu();
		appMenu.ShowMenu(DelivererGoodsExpressDetail.this, item);
		return true;
	}
}
