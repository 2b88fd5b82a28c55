/*
 * Deliverer menu for managers: after the login check it greets the manager by the stored name and
 * builds one group-list section with four entries. One click listener serves every entry and picks
 * the screen to start by comparing the clicked item's title text. Because of this, each title
 * passed to createItemView has to match its branch in the listener exactly, or the click does
 * nothing.
 */
package com.star.weidian.ManagerDeliverer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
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
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.R;

public class ManagerDelivererInfo extends Activity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    /**
     * Same top bar as the add screen: the left button finishes this screen, and the right button
     * opens ReturnManagerCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("运送员信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,
                R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManagerDelivererInfo.this, ReturnManagerCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // 绑定布局文件
        View rootView = inflater.inflate(R.layout.managerdeliverer_deliverer_info, null);
        // ButterKnife ： View注解
        ButterKnife.bind(this, rootView);

        // Runs after bind, because mTopBar is only assigned there.
        initTopBar();

        setContentView(rootView);
        LoginVerify loginVerify = new LoginVerify();
        // The login check runs before the stored manager name is read for the greeting.
        loginVerify.ManagerLoginVerify(ManagerDelivererInfo.this);
        SharedPreferences read = getSharedPreferences("ManagerName", MODE_PRIVATE);
        // If no name is stored, the value is an empty string, so the greeting shows only its
        // prefix.
        String ManagerName = read.getString("ManagerName", "");
        // 创建欢迎你的 文本框内容
        TextView ManagerNameTV = (TextView) findViewById(R.id.WelcomeTV);
        ManagerNameTV.setText("欢迎您，管理员：" + ManagerName);

        // 创建列表项：设置数据
        final QMUICommonListItemView AddDelivererLV = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),// icon
                "添加运送员",// 标题
                null,// 详细信息
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        // Created horizontal with no accessory, then switched to vertical and given a chevron; the
        // next two items repeat this.
        AddDelivererLV.setOrientation(QMUICommonListItemView.VERTICAL);
        AddDelivererLV.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView AllDelivererLV = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),// icon
                "全部运送员",// 标题
                null,// 详细信息
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        AllDelivererLV.setOrientation(QMUICommonListItemView.VERTICAL);
        AllDelivererLV.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView SearchDelivererLV = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),// icon
                "管理运送员",// 标题
                null,// 详细信息
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        SearchDelivererLV.setOrientation(QMUICommonListItemView.VERTICAL);
        SearchDelivererLV.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // The fourth item skips both follow-up calls, so it keeps the horizontal layout and shows
        // no chevron.
        final QMUICommonListItemView SearchDeliverer2LV = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "运送员送货", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        // Routing depends on the title text, not on which view instance was clicked; changing an
        // item's title without changing its branch leaves that item inert.
        View.OnClickListener onManagerSettingItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks from any view that is not a list item are ignored.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    if (text.equals("添加运送员")) {
                        Intent intent = new Intent(ManagerDelivererInfo.this, ManagerAddDeliverer.class);
                        startActivity(intent);
                    } else if (text.equals("全部运送员")) {
                        Intent intent = new Intent(ManagerDelivererInfo.this, ManagerAllDeliverer.class);
                        startActivity(intent);
                    } else if (text.equals("管理运送员")) {
                        Intent intent = new Intent(ManagerDelivererInfo.this, ManagerSearchDeliverer.class);
                        startActivity(intent);
                    } else if (text.equals("运送员送货")) {
                        Intent intent = new Intent(ManagerDelivererInfo.this, ManagerSearchDeliverer2.class);
                        startActivity(intent);
                    }
                }
            }
        };
        // 20 dp converted to pixels for the current screen density; used as the left icon width,
        // while the height wraps the icon.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        // Items appear in the order added, each with the shared listener, and addTo attaches the
        // finished section to mGroupListView.
        QMUIGroupListView.newSection(this).setTitle("管理运送员")// 标题
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)// 左边图标的大小
                .addItemView(AddDelivererLV, onManagerSettingItemClick)// 设置数据
                .addItemView(AllDelivererLV, onManagerSettingItemClick)// 设置数据
                .addItemView(SearchDelivererLV, onManagerSettingItemClick)// 设置数据
                .addItemView(SearchDeliverer2LV, onManagerSettingItemClick)
                .addTo(mGroupListView);
    }

}
