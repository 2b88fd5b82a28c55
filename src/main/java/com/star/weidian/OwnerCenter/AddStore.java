/*
 * Shows the add-store screen. It has a top bar, the saved province, city and town names joined
 * into an address line, and buttons that open the town picker, store search and category
 * selection. Each button only starts another activity with no extras, and nothing is submitted
 * from here. onCreate also runs the member login check, and the screen supplies the shared app
 * menu.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;
import com.star.weidian.SearchCenter.SearchStore;

public class AddStore extends Activity{

	QMUITopBarLayout mTopBar;
	/**
	 * Only read in onStop, which interrupts and drops it when it is set.
	 */
	Thread thread = null;

	private void initTopBar()
	{
		/* 设置topBar */
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The left logo button closes this screen and returns to whatever started it.
				finish();
			}
		});
		mTopBar.setTitle("添加商店");

		/* 添加topbar菜单 */
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The overflow button opens ReturnCenter rather than a popup menu.
				Intent intent = new Intent(AddStore.this, ReturnCenter.class);
				startActivity(intent);
			}
		});
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 设置沉浸式状态栏 */
		QMUIStatusBarHelper.translucent(this);
		/* 得到主页面 */
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Inflated without a parent so the view can be bound and its top bar set up before it
		// becomes the content view.
		View ActivityView = layoutInflater.inflate(R.layout.ownercenter_add_store,null);

		/* 使用ButterKnife并初始化topBar */
		ButterKnife.bind(this,ActivityView);
		// initTopBar dereferences mTopBar, so it has to run after the bind call that fills it.
		initTopBar();

		/* 把主页面放到布局里 */
		setContentView(ActivityView);

		/* 程序登录验证 */
		LoginVerify objLogOinVerify = new LoginVerify();
		objLogOinVerify.MemberLoginVerify(AddStore.this);

		/* 取出保存的省名称,市名称,县区名称 */
		String ProvinceName = this.getSharedPreferences("ProvinceName", MODE_PRIVATE).getString("ProvinceName", " ");
		// Each name is kept in its own preferences file under a key of the same name. A missing
		// one reads as a single space, so the address line is never blank.
		String CityName = this.getSharedPreferences("CityName", MODE_PRIVATE).getString("CityName", " ");
		String TownName = this.getSharedPreferences("TownName", MODE_PRIVATE).getString("TownName", " ");
		TextView tv = findViewById(R.id.AddressTV);
		// The three names are joined with no separator.
		tv.setText(ProvinceName+CityName+TownName);
		/* 点击地址，更改添加商店的城区 */
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The address text is set only in onCreate, so a town picked in ChangeTownStore
				// shows here only when this screen is created again.
				startActivity(new Intent(AddStore.this, ChangeTownStore.class));
			}
		});
		/* 点击搜索按钮 */
		Button BtnQueryDepart = (Button) findViewById(R.id.SearchStoreBT);
		BtnQueryDepart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AddStore.this, SearchStore.class );
				startActivity(intent);
			}
		});
		/* 点击行业类目按钮 */
		Button BtnSeachByCategory = (Button) findViewById(R.id.SelectClassBT);
		BtnSeachByCategory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AddStore.this, SelectCategory2.class );
				startActivity(intent);
			}
		});

	}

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
		// Clearing the field after the interrupt means a later onStop finds null and does nothing.
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

/*-----------------------------App菜单部分----------------------------------*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the shared app_menu; returning true lets it be shown.
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}
	/* 菜单响应 */
	public boolean onOptionsItemSelected(MenuItem item) {
		/* 实例化菜单类 */
		AppMenu objAppMenu = new AppMenu();
		// Every item is handed to AppMenu and true is returned whatever it does, so the base class
		// never handles a selection.
		objAppMenu.ShowMenu(AddStore.this,item);
		return true;
	}

}
