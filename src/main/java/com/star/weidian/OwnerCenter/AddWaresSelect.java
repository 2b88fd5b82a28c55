/*
 * Builds one screen with a top bar and a two-row grouped list, then sends the member onward with
 * the extras it received. The left top-bar button closes the screen and the right one opens
 * ReturnCenter. The options menu comes from app_menu, and every selection goes to AppMenu. Both
 * list rows share a single listener, which picks the next activity by the tapped row's text.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

/**
 * Lets the member add a wares item as physical goods (AddWaresInfo2, with size and weight) or as a
 * service (AddWaresInfo), forwarding the five extras from AddWaresPicture2 unchanged.
 */
public class AddWaresSelect extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		setContentView(R.layout.ownercenter_add_wares_select);

		QMUITopBarLayout mTopBar = (QMUITopBarLayout) findViewById(R.id.topbar);
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitle("添加商品选择");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AddWaresSelect.this, ReturnCenter.class));
			}
		});

		// Runs before the extras are read. When no member is logged in it opens the login screen,
		// but this screen still finishes setting up.
		new LoginVerify().MemberLoginVerify(this);

		// Kept final so the click listener can forward this same Bundle, including KindName, to
		// the next page.
		final Bundle extras = this.getIntent().getExtras();
		TextView TV = (TextView) findViewById(R.id.KindNameTV);
		TV.setText(extras.getString("KindName"));

		QMUIGroupListView mGroupListView = (QMUIGroupListView) findViewById(R.id.groupListView);
		QMUICommonListItemView Goods = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "添加实物类商品", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
		Goods.setOrientation(QMUICommonListItemView.VERTICAL);
		Goods.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
		QMUICommonListItemView Service = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "添加服务类商品", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
		Service.setOrientation(QMUICommonListItemView.VERTICAL);
		Service.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

		View.OnClickListener addListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v instanceof QMUICommonListItemView) {
					CharSequence text = ((QMUICommonListItemView) v).getText();
					// Only the goods title picks AddWaresInfo2; any other row, here the service
					// row, opens AddWaresInfo.
					Class<?> page = text.equals("添加实物类商品") ? AddWaresInfo2.class : AddWaresInfo.class;
					Intent intent = new Intent(AddWaresSelect.this, page);
					intent.putExtras(extras);
					startActivity(intent);
				}
			}
		};
		// Icons are 20 dp wide, which is 40 pixels on a screen with density 2.0; the height wraps
		// the icon.
		int size = QMUIDisplayHelper.dp2px(this, 20);
		QMUIGroupListView.newSection(this).setTitle("添加商品选择").setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
				.addItemView(Goods, addListener)
				.addItemView(Service, addListener)
				.addTo(mGroupListView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the shared app_menu; returning true lets the menu be shown.
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true whatever AppMenu does, so the selection counts as handled here.
		new AppMenu().ShowMenu(this, item);
		return true;
	}
}
