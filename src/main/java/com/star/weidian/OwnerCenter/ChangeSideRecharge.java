/*
 * Opens a web page for recharging one side inside a WebView. The side ID comes from the launching
 * Intent's extras, while the town and member IDs come from SharedPreferences. All three are
 * appended as query parameters to the page address. The top bar offers a back button and a button
 * that opens ReturnCenter.
 */
package com.star.weidian.OwnerCenter;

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
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.InAppWebViewClient;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class ChangeSideRecharge extends Activity {
	/**
	 * Set in onCreate by ButterKnife.bind, which must come before initTopBar uses it.
	 */
	@SuppressLint("HandlerLeak")
	@BindView(R.id.topbar)
	QMUITopBarLayout mTopBar;

	private void initTopBar() {

		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new OnClickListener() {	//返回上页
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitle("更改侧面充值");
		//右上角更多按钮
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChangeSideRecharge.this, ReturnCenter.class);
				startActivity(intent);
			}
		});

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {	//创建界面，初始化界面控件与重要变量
		super.onCreate(savedInstanceState);

		QMUIStatusBarHelper.translucent(this);
		View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_side_recharge, null);
		ButterKnife.bind(this, view);
		initTopBar();
		setContentView(view);

		Intent intent = getIntent();
		// The launching Intent must carry extras with SideID; otherwise bundle is null and
		// getString throws.
		Bundle bundle = intent.getExtras();
		
		String SideID = bundle.getString("SideID");
		
		// A missing TownID or MemberID entry gives an empty string, which is still sent as an
		// empty parameter.
		SharedPreferences sharedPreferencesTownID = getSharedPreferences("TownID", MODE_PRIVATE);
		String TownID = sharedPreferencesTownID.getString("TownID", "");

		SharedPreferences sharedPreferencesUserID = getSharedPreferences("MemberID", MODE_PRIVATE);
		String MemberID = sharedPreferencesUserID.getString("MemberID", "");
		
		WebView webView = findViewById(R.id.webView);
		webView.setWebViewClient(new InAppWebViewClient());
		WebSettings settings = webView.getSettings();

		// JavaScript is on for the loaded page, zoom controls are shown, and file access from the
		// WebView is off.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);	//设置默认缩放等级
		settings.setBuiltInZoomControls(true);
		settings.setAllowFileAccess(false);

		// For TownID 5, SideID 9 and MemberID 7, the query ends with
		// ?TownID=5&SideID=9&MemberID=7.
		String WebAddress = "https://www.shop.example/MemberCenter/OwnerInfo/ChangeSideRecharge.aspx?TownID=" + TownID + "&SideID=" + SideID + "&MemberID=" + MemberID;
		webView.loadUrl(WebAddress);	//访问页面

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
		// Item handling is delegated to AppMenu and always reported as handled.
		AppMenu appMenu = new AppMenu();
		appMenu.ShowMenu(this, menuItem);
		return true;
	}
	
}
