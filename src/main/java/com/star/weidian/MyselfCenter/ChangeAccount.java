/*
 * Shows a screen from which a logged-in member picks which payment account to change: one list row
 * opens AlipayAccount and the other opens WxpayAccount. The layout is inflated by hand, and
 * ButterKnife fills mTopBar and mGroupListView from it. That binding has to happen before
 * initTopBar uses the top bar and before the list is built. The top bar's left button closes the
 * screen, and its right button opens ReturnCenter.
 */
package com.star.weidian.MyselfCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class ChangeAccount extends Activity
{
	@BindView(R.id.topbar)
	QMUITopBarLayout mTopBar;
	@BindView(R.id.groupListView)
	QMUIGroupListView mGroupListView;

	private void initTopBar()
	{
		// The left button finishes this activity, returning to whatever started it.
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		mTopBar.setTitle("更改账号");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The right button opens ReturnCenter on top of this screen without finishing it.
				Intent intent = new Intent(ChangeAccount.this, ReturnCenter.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 显示窗口
		QMUIStatusBarHelper.translucent(this);
		View rootView = LayoutInflater.from(this).inflate(R.layout.myselfcenter_change_account, null);
		// Binding fills both annotated fields from rootView. initTopBar dereferences mTopBar, so
		// this call must come before it.
		ButterKnife.bind(this, rootView);

		initTopBar();
		setContentView(rootView);

		// 验证是否登录
		new LoginVerify().MemberLoginVerify(ChangeAccount.this);

		SharedPreferences sp = getSharedPreferences("MemberName", MODE_PRIVATE);
		// Falls back to an empty string here, unlike the single space used by BankAccount.
		final String MemberName = sp.getString("MemberName", "");

		TextView MemberNameTV = (TextView) findViewById(R.id.MemberNameTV);
		MemberNameTV.setText(MemberName);

		// Created vertical with no accessory, then switched to horizontal with a chevron on the
		// next two lines.
		QMUICommonListItemView itemWithHeadAndIconRight = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "支付宝账号", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
		itemWithHeadAndIconRight.setOrientation(QMUICommonListItemView.HORIZONTAL);
		itemWithHeadAndIconRight.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

		QMUICommonListItemView itemWithHeadAndIconRight1 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "微信支付账号", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
		itemWithHeadAndIconRight1.setOrientation(QMUICommonListItemView.HORIZONTAL);
		itemWithHeadAndIconRight1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// One listener serves both rows and dispatches on the row text. That text must
				// exactly match the titles passed to createItemView, or the click does nothing.
				if (v instanceof QMUICommonListItemView)
				{
					QMUICommonListItemView itemView = (QMUICommonListItemView) v;
					CharSequence text = itemView.getText();
					if (text.equals("支付宝账号"))
					{
						Intent mIntent = new Intent(ChangeAccount.this, AlipayAccount.class);
						startActivity(mIntent);
					} else if (text.equals("微信支付账号"))
					{
						Intent mIntent = new Intent(ChangeAccount.this, WxpayAccount.class);
						startActivity(mIntent);
					}
				}
			}
		};

		// Sets the row icon width to 20dp converted to pixels for this screen; the height wraps
		// its content.
		int size = QMUIDisplayHelper.dp2px(this, 20);
		QMUIGroupListView.newSection(this).setTitle("更改账号").setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT).addItemView(itemWithHeadAndIconRight, listener).addItemView(itemWithHeadAndIconRight1, listener).addTo(mGroupListView);
	}

	public void finish()
	{
		super.finish();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	// 自定义菜单选项让它功能正常化
	public boolean onOptionsItemSelected(MenuItem item)
	{
		new AppMenu().ShowMenu(this, item);
		return true;
	}
}
