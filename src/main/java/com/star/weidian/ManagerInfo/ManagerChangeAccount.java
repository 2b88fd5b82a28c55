/*
 * Menu screen from which a logged-in manager picks which payment account to change. After binding
 * views, setting up the top bar and checking manager login, it shows the stored manager name. It
 * then builds one group list section with an Alipay item and a WeChat Pay item. A single shared
 * click listener tells the two items apart by their title text and opens ManagerAlipayAccount or
 * ManagerWxpayAccount. The lifecycle overrides only call their super methods.
 */
package com.star.weidian.ManagerInfo;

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
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.R;

public class ManagerChangeAccount extends Activity {

    // 绑定视图列表
    // 绑定QMUITopBarLayout和QMUIGroupListView
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Like mTopBar, this is set by ButterKnife.bind in onCreate and is null until then.
     */
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    // QMUITopBarLayout设置
    private void initTopBar() {
        // The left logo button closes this screen and returns to whatever started it.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改账号");
        // The right overflow button starts ReturnManagerCenter and leaves this screen open beneath
        // it.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v){
                        Intent ReturnMsg = new Intent(ManagerChangeAccount.this, ReturnManagerCenter.class);
                        startActivity(ReturnMsg);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置系统状态栏为透明
        QMUIStatusBarHelper.translucent(this);

        // 绑定视图集和View
        View view = LayoutInflater.from(this).inflate(R.layout.managerinfo_change_account, null);
        // Bound before initTopBar and setContentView, since initTopBar reads mTopBar.
        ButterKnife.bind(this, view);

        // 初始化topbar
        initTopBar();

        // 显示视图
        setContentView(view);

        // 管理员登录验证
        LoginVerify loginverify = new LoginVerify();
        loginverify.ManagerLoginVerify(this);

        SharedPreferences sharedPreferences = getSharedPreferences("ManagerName", MODE_PRIVATE);
        // This is an empty string when nothing is stored under ManagerName, and it then shows as a
        // blank label.
        String ManagerName = sharedPreferences.getString("ManagerName", "");

        TextView ManagerNameTV = (TextView) findViewById(R.id.ManagerNameTV);
        ManagerNameTV.setText(ManagerName);

        // 创建QMUIGroupListView的条目
        QMUICommonListItemView AlipayItemView = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),  // 图标
                "支付宝账号",                            // 标题
                null,                               // 详情
                QMUICommonListItemView.HORIZONTAL,  // 标题与详情的排列方向
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);    // 右侧附件类型

        // 设置排列方向和右侧箭头
        AlipayItemView.setOrientation(QMUICommonListItemView.VERTICAL);
        // The item was created horizontal with no accessory and is switched here to vertical with
        // a chevron. Its detail is null, so only the title shows.
        AlipayItemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // 创建QMUIGroupListView的条目
        QMUICommonListItemView WxpayItemView = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),  // 图标
                "微信支付账号",                          // 标题
                null,                               // 详情
                QMUICommonListItemView.HORIZONTAL,  // 标题与详情的排列方向
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);    // 右侧附件类型

        // 设置排列方向和右侧箭头
        WxpayItemView.setOrientation(QMUICommonListItemView.VERTICAL);
        // Set up the same way as the Alipay item, so the two rows match.
        WxpayItemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // 创建QMUIGroupListView的条目点击事件监听器
        View.OnClickListener onClickListener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Only list item views are handled; any other view given this listener does
                // nothing.
                if(v instanceof QMUICommonListItemView){
                    // getText returns the item's title, which must match the literal titles used
                    // when the item was created. Renaming one without the other stops that item
                    // from navigating.
                    CharSequence ChargeType = ((QMUICommonListItemView)v).getText();

                    // The match calls equals on the returned CharSequence, so it holds when that
                    // object is a String with the same title.
                    if(ChargeType.equals("支付宝账号")){

                        // 跳转至支付宝修改页面
                        Intent ToAlipayAccount = new Intent(ManagerChangeAccount.this, ManagerAlipayAccount.class);
                        startActivity(ToAlipayAccount);
                    }
                    else if(ChargeType.equals("微信支付账号")){

                        // 跳转至微信支付修改页面
                        Intent ToWxpayAccount = new Intent(ManagerChangeAccount.this, ManagerWxpayAccount.class);
                        startActivity(ToWxpayAccount);
                    }
                }
            }
        };

        // 图标定义
        int icon_size = QMUIDisplayHelper.dp2px(this, 20);
        // It is negated below, so setLeftIconSize receives width icon_size and height -2. The
        // items appear in the order they are added.
        int icon_size2 = 2;

        // 添加分组
        QMUIGroupListView.newSection(this)
                .setTitle("更改账号")
                .setLeftIconSize(icon_size, -icon_size2)
                .addItemView(AlipayItemView, onClickListener)
                .addItemView(WxpayItemView, onClickListener)
                .addTo(mGroupListView);
    }

    /**
     * Only calls super; the top bar's left button relies on it to close the screen.
     */
    @Override
    public void finish(){
        super.finish();
    }

    /**
     * This override and the two after it only defer to the superclass and add no behavior.
     */
    @Override
    protected void onPause(){ super.onPause(); }

    @Override
    protected void onStop(){ super.onStop(); }

    @Override
    protected void onDestroy(){ super.onDestroy(); }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflates app_menu into the options menu; returning true lets the menu show.
        MenuInflater menuinflater = new MenuInflater(this);
        menuinflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each selected item is handled by AppMenu, and true is returned regardless.
        AppMenu menu = new AppMenu();
        menu.ShowMenu(this, item);
        return true;
    }
}
