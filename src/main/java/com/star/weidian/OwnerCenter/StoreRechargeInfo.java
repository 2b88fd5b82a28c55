/*
 * Shows a store recharge menu of four items, each opening its own recharge list activity. onCreate
 * inflates the layout, lets ButterKnife fill the annotated fields from that root view, sets up the
 * top bar, and only then makes the view the content. After the login check it builds the four
 * items and adds them to one group-list section. All four share one click listener, which picks
 * the target activity by comparing the tapped item's text.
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

public class StoreRechargeInfo extends Activity {
    /**
     * Both fields are null until ButterKnife.bind runs in onCreate, so anything using them must
     * come after that call.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    /**
     * Uses mTopBar, so it must run after ButterKnife.bind; the left button closes this page and
     * the right button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("商店充值");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreRechargeInfo.this,ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent before any content is attached.
        QMUIStatusBarHelper.translucent(this);
        // Inflates with no parent so the view can be bound and its top bar set up before
        // setContentView attaches it.
        View rootView = LayoutInflater.from(this).inflate(R.layout.ownercenter_store_recharge_info, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);

        //进入此页面前的登录验证
        LoginVerify mLoginVerify = new LoginVerify();//调用全局当中的登录验证方法
        // Runs the shared member login check before the menu items are built.
        mLoginVerify.MemberLoginVerify(this);//登录检测

        //创建列表项
        QMUICommonListItemView SceneRechargeItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "场景充值", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        SceneRechargeItem.setOrientation(QMUICommonListItemView.HORIZONTAL);
        SceneRechargeItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView KindRechargeItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "类别充值", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        KindRechargeItem.setOrientation(QMUICommonListItemView.HORIZONTAL);
        KindRechargeItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView WaresRechargeItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "商品充值", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        WaresRechargeItem.setOrientation(QMUICommonListItemView.HORIZONTAL);
        WaresRechargeItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView SideRechargeItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "侧面充值", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        SideRechargeItem.setOrientation(QMUICommonListItemView.HORIZONTAL);
        SideRechargeItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        //设置点击事件
        View.OnClickListener RechargeItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Views that are not QMUICommonListItemView are ignored.
                if (view instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) view).getText();
                    if (text.equals("场景充值")) {
                        Intent intent = new Intent(StoreRechargeInfo.this, SceneRechargeList.class);
                        startActivity(intent);
                    } else if (text.equals("类别充值")) {
                        Intent intent = new Intent(StoreRechargeInfo.this, KindRechargeList.class);
                        startActivity(intent);
                    } else if (text.equals("商品充值")) {
                        Intent intent = new Intent(StoreRechargeInfo.this, WaresRechargeList.class);
                        startActivity(intent);
                    } else if (text.equals("侧面充值")) {
                        Intent intent = new Intent(StoreRechargeInfo.this, SideRechargeList.class);
                        startActivity(intent);
                    }
                }
            }
        };

        // Converts 20 dp to pixels for the width of the left icons; their height wraps the
        // content.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        // Adds the four items in display order to one titled section, all sharing the same
        // listener.
        QMUIGroupListView.newSection(this)
                .setTitle("商店充值")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(SceneRechargeItem, RechargeItemClickListener)
                .addItemView(KindRechargeItem, RechargeItemClickListener)
                .addItemView(WaresRechargeItem, RechargeItemClickListener)
                .addItemView(SideRechargeItem, RechargeItemClickListener)
                .addTo(mGroupListView);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fills the options menu from app_menu, and AppMenu.ShowMenu handles each item selected; both
     * methods return true.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu MyAppMenu = new AppMenu();
        MyAppMenu.ShowMenu(this, item);
        return true;
    }
}
