/*
 * Shows the detail screen for one goods delivery record, chosen by the "GoodsExpressID" extra of
 * the launching intent. onCreate builds the view, calls LoginVerify, then starts up to two worker
 * threads that each fetch a string array for that ID through DataReturn and post it as a Bundle to
 * a Handler created on the main thread, which writes the values into TextViews and loads the wares
 * picture. Three buttons later read values back out of those TextViews to open other screens, so
 * they only pass fetched data after the handlers have run.
 */
package com.star.weidian.OwnerCenter;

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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.AsyncImageLoader;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;
import com.star.weidian.WaresCenter.WaresCenter;

public class GoodsExpressDetail extends Activity {

	QMUITopBarLayout mTopBar;
	/**
	 * The left button closes this screen and the right overflow button opens ReturnCenter; mTopBar
	 * must already be bound when this runs.
	 */
	private void initTopBar() {
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitle("我的运送详情");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoodsExpressDetail.this, ReturnCenter.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		QMUIStatusBarHelper.translucent(this);  //设置状态栏透明

		// Inflated with no parent so ButterKnife can bind fields from this view before it becomes
		// the content view.
		View contentView = LayoutInflater.from(this).inflate(R.layout.ownercenter_goods_express_detail, null);
		ButterKnife.bind(this, contentView);
		// initTopBar relies on mTopBar, which the bind call just above sets; calling it first
		// would find the field still null.
		initTopBar();
		setContentView(contentView);

		//session判定
		LoginVerify objLoginVerify = new LoginVerify();
		objLoginVerify.MemberLoginVerify(this);

		final Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The same ID is shown directly and used in both server requests below.
		final String GoodsExpressID = bundle.getString("GoodsExpressID");

		final TextView GoodsExpressIDtv = (TextView)findViewById(R.id.GoodsExpressIDTV);
		GoodsExpressIDtv.setText(GoodsExpressID);

		final TextView WaresIDtv = (TextView)findViewById(R.id.WaresIDTV);
		final ImageView WaresPictureiv = (ImageView)findViewById(R.id.WaresPictureIV);
		final TextView WaresNametv = (TextView)findViewById(R.id.WaresNameTV);
		final TextView Unittv = (TextView)findViewById(R.id.UnitTV);
		final TextView Pricetv = (TextView)findViewById(R.id.PriceTV);
		final TextView Quantitytv = (TextView)findViewById(R.id.QuantityTV);
		final TextView Totaltv = (TextView)findViewById(R.id.TotalTV);
		final TextView Weighttv = (TextView)findViewById(R.id.WeightTV);
		final TextView Total2tv = (TextView)findViewById(R.id.Total2TV);
		final TextView OwnerNametv = (TextView)findViewById(R.id.OwnerNameTV);
		final TextView MemberNametv = (TextView)findViewById(R.id.MemberNameTV);
		final TextView RegisterTimetv = (TextView)findViewById(R.id.RegisterTimeTV);
		//查询信息
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				//加载图片
				String TownID = msg.getData().getString("TownID");
				String StoreID = msg.getData().getString("StoreID");
				// Example: TownID "12" and StoreID "5" give LocalWaresPicture + "12/5/", a folder
				// path with forward slashes.
				String LocalPicturePathName = AppConfig.LocalWaresPicture + TownID + "/" + StoreID + "/";
				String FileName = msg.getData().getString("WaresPicture");
				// The server path uses backslashes instead; with FileName "abc" this is
				// "GetPicture/" + ServerWaresPicture + "12\5\abc.jpg".
				String ServerPicturePathName = "GetPicture/" + AppConfig.ServerWaresPicture + TownID + "\\" + StoreID + "\\" + FileName + ".jpg";

				AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
				// The callback only replaces the image when it receives a non-null drawable, so
				// the placeholder set below stays otherwise.
				Drawable WaresPictureResource = asyncImageLoader.loadDrawable(LocalPicturePathName, FileName, ServerPicturePathName, new AsyncImageLoader.ImageCallback() {
					public void imageCallback(Drawable WaresPictureResource, String FileName) {
						if(WaresPictureResource != null){
							WaresPictureiv.setImageDrawable(WaresPictureResource);
						}
					}
				});
				// A null result here shows the app logo as placeholder until the callback supplies
				// a picture.
				if(WaresPictureResource ==null){
					WaresPictureiv.setImageResource(R.drawable.weidianlogo);
				}else {
					WaresPictureiv.setImageDrawable(WaresPictureResource);
				}

				//显示文字信息
				WaresIDtv.setText(msg.getData().getString("WaresID"));
				WaresNametv.setText(msg.getData().getString("WaresName"));
				Unittv.setText(msg.getData().getString("Unit"));
				Pricetv.setText(msg.getData().getString("Price"));
				Quantitytv.setText(msg.getData().getString("Quantity"));
				Totaltv.setText(msg.getData().getString("Total"));
				Weighttv.setText(msg.getData().getString("Weight"));
				Total2tv.setText(msg.getData().getString("Total2"));
				OwnerNametv.setText(msg.getData().getString("OwnerName"));
				MemberNametv.setText(msg.getData().getString("MemberName"));
				RegisterTimetv.setText(msg.getData().getString("RegisterTime"));
			}
		};
		//获取网络数据
		GetNetState objGetNetState = new GetNetState();
		boolean IsConnected = objGetNetState.IsConnected(GoodsExpressDetail.this);
		if(IsConnected){
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The worker gets its own Looper; it is quit before Looper.loop(), so the thread
					// ends after the result is posted.
					Looper.prepare();
					DataReturn objDataReturn = new DataReturn();
					// Fields are read by fixed position 0 to 13, so the array order from this
					// request must match the keys below.
					String [] AppData = objDataReturn.ReturnData("GetExpressDetailByGoodsExpressID/"+GoodsExpressID);

					// The message is delivered to the main-thread handler, never handled on this
					// worker.
					Message msg = handler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("WaresID",AppData[0]);
					bundle.putString("WaresPicture",AppData[1]);
					bundle.putString("WaresName",AppData[2]);
					bundle.putString("Unit",AppData[3]);
					bundle.putString("Price",AppData[4]);
					bundle.putString("Quantity",AppData[5]);
					bundle.putString("Total",AppData[6]);
					bundle.putString("Weight",AppData[7]);
					bundle.putString("Total2",AppData[8]);
					bundle.putString("OwnerName",AppData[9]);
					bundle.putString("MemberName",AppData[10]);
					bundle.putString("RegisterTime",AppData[11]);
					bundle.putString("TownID",AppData[12]);
					bundle.putString("StoreID",AppData[13]);

					msg.setData(bundle);
					handler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		}else {
			//无网络提示
			Toast.makeText(GoodsExpressDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}

		// These lookups run after the first worker starts, but the handlers cannot fire before
		// onCreate returns because the main thread is busy here.
		final TextView ExpressNumbertv = (TextView)findViewById(R.id.ExpressNumberTV);
		final TextView WaresTotaltv = (TextView)findViewById(R.id.WaresTotalTV);
		final TextView QuantityTotaltv = (TextView)findViewById(R.id.QuantityTotalTV);
		final TextView AmountTotaltv = (TextView)findViewById(R.id.AmountTotalTV);
		final TextView WeightTotaltv = (TextView)findViewById(R.id.WeightTotalTV);
		final TextView IsPaytv = (TextView)findViewById(R.id.IsPayTV);
		final TextView PayOrderIDtv = (TextView)findViewById(R.id.PayOrderIDTV);
		final TextView PayTimetv = (TextView)findViewById(R.id.PayTimeTV);
		//查询信息
		handler2 = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				//显示文字信息
				ExpressNumbertv.setText(msg.getData().getString("ExpressNumber"));
				WaresTotaltv.setText(msg.getData().getString("WaresTotal"));
				QuantityTotaltv.setText(msg.getData().getString("QuantityTotal"));
				AmountTotaltv.setText(msg.getData().getString("AmountTotal"));
				WeightTotaltv.setText(msg.getData().getString("WeightTotal"));
				// The server flag "1" is shown as "是" and "0" as "否"; any other value is shown as
				// received.
				if(msg.getData().getString("IsPay").equals("1")){
					IsPaytv.setText("是");
				}else if(msg.getData().getString("IsPay").equals("0")){
					IsPaytv.setText("否");
				}
				else{
					IsPaytv.setText(msg.getData().getString("IsPay"));
				}
				PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
				PayTimetv.setText(msg.getData().getString("PayTime"));
			}
		};
		//获取网络数据
		boolean IsConnected2 = objGetNetState.IsConnected(GoodsExpressDetail.this);
		if(IsConnected2){
			thread2 = new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					DataReturn objDataReturn2 = new DataReturn();
					// Positions 0 to 7 of this second response map to the keys below in order.
					String [] AppData2 = objDataReturn2.ReturnData("GetExpressNumberByGoodsExpressID/"+GoodsExpressID);

					Message msg = handler2.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("ExpressNumber",AppData2[0]);
					bundle.putString("WaresTotal",AppData2[1]);
					bundle.putString("QuantityTotal",AppData2[2]);
					bundle.putString("AmountTotal",AppData2[3]);
					bundle.putString("WeightTotal",AppData2[4]);
					bundle.putString("IsPay",AppData2[5]);
					bundle.putString("PayOrderID",AppData2[6]);
					bundle.putString("PayTime",AppData2[7]);

					msg.setData(bundle);
					handler2.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread2.start();
		}else {
			//无网络提示
			Toast.makeText(GoodsExpressDetail.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}

		Button WaresBT = (Button)findViewById(R.id.WaresBT);
		WaresBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoodsExpressDetail.this, WaresCenter.class);
				Bundle bundle = new Bundle();
				// Values come from what the first handler last wrote into the views, not from the
				// server response directly.
				bundle.putString("WaresID",WaresIDtv.getText().toString());
				bundle.putString("WaresName",WaresNametv.getText().toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		Button GoodsExpressSetBT = (Button)findViewById(R.id.GoodsExpressSetBT);
		GoodsExpressSetBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoodsExpressDetail.this, GoodsExpressSet.class);
				Bundle bundle = new Bundle();
				// These totals are whatever the second handler displayed; before it runs they hold
				// the layout's initial text.
				bundle.putString("ExpressNumber",ExpressNumbertv.getText().toString());
				bundle.putString("WaresTotal",WaresTotaltv.getText().toString());
				bundle.putString("QuantityTotal",QuantityTotaltv.getText().toString());
				bundle.putString("AmountTotal",AmountTotaltv.getText().toString());
				bundle.putString("WeightTotal",WeightTotaltv.getText().toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		Button PostInfoBT = (Button)findViewById(R.id.PostInfoBT);
		PostInfoBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a displayed "是", which comes from an IsPay of "1", opens the delivery info
				// screen; anything else, including a not yet loaded value, shows the unpaid
				// notice.
				if(IsPaytv.getText().toString().equals("是")){
					Intent intent = new Intent(GoodsExpressDetail.this, GoodsExpressInfo.class);
					Bundle bundle = new Bundle();
					bundle.putString("ExpressNumber",ExpressNumbertv.getText().toString());
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					//尚未支付提示
					Toast.makeText(GoodsExpressDetail.this, "顾客还未支付订单，无法查看配送信息！", Toast.LENGTH_LONG).show();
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

	/**
	 * Shared between onCreate, which creates them on the main thread, and the workers, which send
	 * to them.
	 */
	Handler handler;
	Handler handler2;
	/**
	 * Interrupts the first worker and drops its reference when the screen is no longer visible;
	 * the second worker is left running.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		//thread退出
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Set in onCreate only when a connection was detected; otherwise they stay null.
	 */
	Thread thread;
	Thread thread2;
	//init菜单栏
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated app_menu visible.
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu,menu);
		return true;
	}
	//选中重要菜单进行的操作
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//监听重要菜单选择进行操作
		AppMenu objAppMenu = new AppMenu();
		objAppMenu.ShowMenu(GoodsExpressDetail.this,item);
		return true;
	}
}
