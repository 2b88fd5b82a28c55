/*
 * Shows the chosen category name and offers two list entries, one for adding a store with a phone
 * number and one without. Tapping an entry forwards the five extras received from AddStorePicture2
 * (DepartmentID, CategoryID, CategoryName, PictureName, TownID) to AddStoreInfo or AddStoreInfo2.
 * Views are bound before initTopBar and the list section are built, and the member's login is
 * checked after the content is set.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class AddStoreSelect extends Activity {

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
		mTopBar.setTitle("添加商店选择");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent HomeIntent = new Intent(AddStoreSelect.this,ReturnCenter.class);
				AddStoreSelect.this.startActivity(HomeIntent);
			}
		});
	}

	@BindView(R.id.groupListView) QMUIGroupListView mGroupListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this); // 透明状态栏在最前面
		View ConfigView = LayoutInflater.from(this).inflate(R.layout.ownercenter_add_store_select, null);
		ButterKnife.bind(this, ConfigView);    //ButterKnife绑定
		initTopBar(); //调用topbar
		setContentView(ConfigView);
		
		//核验会员的登录状态
		LoginVerify lv = new LoginVerify();
		lv.MemberLoginVerify(this);
		
		// All five values are read once and captured by the click listener below, which passes
		// them on unchanged.
		final Bundle bundle = this.getIntent().getExtras();
		final String DepartmentID = bundle.getString("DepartmentID");
		final String CategoryID = bundle.getString("CategoryID");
		final String CategoryName = bundle.getString("CategoryName");
		final String PictureName = bundle.getString("PictureName");
		final String TownID = bundle.getString("TownID");
		
		TextView TV = (TextView) findViewById(R.id.CategoryNameTV);
		TV.setText(CategoryName);

		// The item text doubles as the key the click listener compares against, so these strings
		// and those in onClick must stay identical.
		QMUICommonListItemView WithPhone = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo), "有电话号码添加商店", null,  QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
		// The layout direction is changed to vertical after creation, overriding the HORIZONTAL
		// passed to createItemView.
		WithPhone.setOrientation(QMUICommonListItemView.VERTICAL); //通过setOrientation方法设置布局方向
		WithPhone.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
		QMUICommonListItemView WithoutPhone = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo), "无电话号码添加商店", null,  QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
		WithoutPhone.setOrientation(QMUICommonListItemView.VERTICAL);
		WithoutPhone.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

		// One listener serves both items and picks the target screen by the tapped item's text. A
		// view that is not a list item, or text matching neither entry, does nothing.
		View.OnClickListener addListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v instanceof QMUICommonListItemView) {
					QMUICommonListItemView itemView = (QMUICommonListItemView) v;
					CharSequence text = itemView.getText();
					if(text.equals("有电话号码添加商店")){
						Intent AddStoreInfoIntent = new Intent(AddStoreSelect.this, AddStoreInfo.class);
						Bundle bundle = new Bundle();
						bundle.putString("DepartmentID", DepartmentID);
						bundle.putString("CategoryID", CategoryID);
						bundle.putString("CategoryName", CategoryName);
						bundle.putString("PictureName", PictureName);
						bundle.putString("TownID", TownID);
						AddStoreInfoIntent.putExtras(bundle);
						startActivity(AddStoreInfoIntent);
					} else if(text.equals("无电话号码添加商店")){
						Intent AddStoreInfo2Intent = new Intent(AddStoreSelect.this, AddStoreInfo2.class);
						Bundle bundle = new Bundle();
						bundle.putString("DepartmentID", DepartmentID);
						bundle.putString("CategoryID", CategoryID);
						bundle.putString("CategoryName", CategoryName);
						bundle.putString("PictureName", PictureName);
						bundle.putString("TownID", TownID);
						AddStoreInfo2Intent.putExtras(bundle);
						startActivity(AddStoreInfo2Intent);
					}
				}
			}
		};
		// 20 dp converted to pixels sets the left icon width, while its height wraps the content.
		int textSize = QMUIDisplayHelper.dp2px(this, 20);
		QMUIGroupListView.newSection(this).setTitle("添加商店选择").setLeftIconSize(textSize, ViewGroup.LayoutParams.WRAP_CONTENT)
				.addItemView(WithPhone, addListener)
				.addItemView(WithoutPhone, addListener)
				.addTo(mGroupListView);
	}
	

	/**
	 * These lifecycle overrides only call the superclass.
	 */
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
