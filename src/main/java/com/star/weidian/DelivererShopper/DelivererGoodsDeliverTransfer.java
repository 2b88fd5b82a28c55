/*
 * Shows a deliverer the transfer page for one goods delivery inside a WebView. onCreate inflates
 * the layout, binds the top bar through ButterKnife, wires its two buttons and runs the deliverer
 * login check. It then builds the page address from the GoodsDeliverID intent extra plus the
 * TownID and DelivererID values kept in private preferences, and loads it. The options menu is
 * filled from app_menu, and every selection is handed to AppMenu.
 */
package com.star.weidian.DelivererShopper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.InAppWebViewClient;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

// =======================================================================
// 送货准备——顾客物流转账
// =======================================================================

public class DelivererGoodsDeliverTransfer extends Activity {
	@BindView(R.id.topbar) QMUITopBarLayout mTopBar;

	private void initTopBar() {
		// The left logo button closes this screen; the right overflow button opens
		// ReturnDelivererCenter on top of it without finishing this activity, so Back returns
		// here.
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DelivererGoodsDeliverTransfer.this.finish();
			}
		});

		mTopBar.setTitle("运送货款转账");

		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DelivererGoodsDeliverTransfer.this, ReturnDelivererCenter.class);
				startActivity(intent);
			}
		});
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		QMUIStatusBarHelper.translucent(this);

		View rootView = LayoutInflater.from(this).inflate(R.layout.deliverershopper_goods_deliver_transfer, null);
		// Binding must come before initTopBar, because mTopBar stays null until ButterKnife
		// assigns it from rootView.
		ButterKnife.bind(this, rootView);

		initTopBar();

		setContentView(rootView);

		LoginVerify loginVerify = new LoginVerify();
		loginVerify.DelivererLoginVerify(DelivererGoodsDeliverTransfer.this);

		// **************************************************************************************************

		Bundle bundle = this.getIntent().getExtras();
		String GoodsDeliverID = bundle.getString("GoodsDeliverID");

		// getString falls back to an empty string when no TownID or DelivererID has been stored,
		// and that empty value then goes into the query as an empty parameter.
		SharedPreferences TownID = getSharedPreferences("TownID", MODE_PRIVATE);
		String MyTownID = TownID.getString("TownID","");

		SharedPreferences DelivererID = getSharedPreferences("DelivererID", MODE_PRIVATE);
		String MyDelivererID = DelivererID.getString("DelivererID","");

		// The lint suppression sits on the settings declaration and covers the
		// setJavaScriptEnabled call below.
		@SuppressLint("SetJavaScriptEnabled")

		WebSettings settings;
		// findViewById finds the WebView here only because setContentView(rootView) has already
		// run.
		WebView wv_test = (WebView) findViewById(R.id.webView);
		wv_test.setWebViewClient(new InAppWebViewClient());
		settings = wv_test.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		settings.setBuiltInZoomControls(true);
		// Turns off file-scheme access inside the WebView while JavaScript stays enabled for the
		// remote page.
		settings.setAllowFileAccess(false);

		String url = "https://www.store-host.example/AdminCenter/DelivererCenter/ShopperInfo/GoodsDeliverTransfer.aspx?TownID="+ MyTownID + "&GoodsDeliverID="+GoodsDeliverID+"&DelivererID="+MyDelivererID;
		wv_test.loadUrl(url);
	}

	public void finish() {
		super.finish();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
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
		// Every item goes to AppMenu.ShowMenu and true is returned, so the event counts as handled
		// whatever item was chosen.
		AppMenu appMenu = new AppMenu();
		appMenu.ShowMenu(DelivererGoodsDeliverTransfer.this, item);
		return true;
	}
}
