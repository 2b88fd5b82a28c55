/*
 * Shows the manager's agent-management menu. After inflating and binding the layout, it runs the
 * manager login check, greets the manager by the name kept in shared preferences, and fills a
 * grouped list with five entries. One click listener reads the text of the tapped entry and starts
 * the matching screen. The top bar's left button closes this screen and its right button opens
 * ReturnManagerCenter. Views must be bound before initTopBar runs, and the content view must be
 * set before findViewById is used.
 */
package com.star.weidian.ManagerAgent;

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

public class ManagerAgentInfo extends Activity {
    /**
     * ButterKnife.bind in onCreate fills both fields from the ids topbar and groupListView; they
     * stay null until then.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    /**
     * The left button ends this activity and returns to whatever started it. The right button
     * opens ReturnManagerCenter on top of this screen without finishing it. This method
     * dereferences mTopBar, so it must run after binding.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("代理信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManagerAgentInfo.this, ReturnManagerCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated with no parent so it can be bound first and passed to
        // setContentView afterwards.
        View layout = LayoutInflater.from(this).inflate(R.layout.manageragent_agent_info, null);
        ButterKnife.bind(this, layout);   //实现绑定

        initTopBar();

        // findViewById below searches the content view, so it can only find WelcomeTV once this
        // layout has been set.
        setContentView(layout);

        // 管理员登录验证
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.ManagerLoginVerify(ManagerAgentInfo.this);

        // With no saved name the default empty string is used, and the greeting ends right after
        // its label.
        SharedPreferences preferences = getSharedPreferences("ManagerName", MODE_PRIVATE);
        final String ManagerName = preferences.getString("ManagerName", "");
        // 欢迎管理员
        TextView tv5 = (TextView)findViewById(R.id.WelcomeTV);
        tv5.setText("欢迎您，管理员：" + ManagerName);

        QMUICommonListItemView itemPublishNotice = mGroupListView.createItemView(ContextCompat.getDrawable(this,
                R.mipmap.weidianlogo),"发布通知",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        // These setters override the HORIZONTAL orientation and ACCESSORY_TYPE_NONE passed to
        // createItemView, so each entry ends up stacked vertically with a chevron; the same
        // pattern repeats for all five items.
        itemPublishNotice.setOrientation(QMUICommonListItemView.VERTICAL);
        itemPublishNotice.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemChangeAgent = mGroupListView.createItemView(ContextCompat.getDrawable(this,
                R.mipmap.weidianlogo),"更改代理商",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemChangeAgent.setOrientation(QMUICommonListItemView.VERTICAL);
        itemChangeAgent.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemAddCountry = mGroupListView.createItemView(ContextCompat.getDrawable(this,
                R.mipmap.weidianlogo),"新增代理点",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemAddCountry.setOrientation(QMUICommonListItemView.VERTICAL);
        itemAddCountry.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemChangeCountry = mGroupListView.createItemView(ContextCompat.getDrawable(this,
                R.mipmap.weidianlogo),"管理代理点",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemChangeCountry.setOrientation(QMUICommonListItemView.VERTICAL);
        itemChangeCountry.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemMemberMessage = mGroupListView.createItemView(ContextCompat.getDrawable(this,
                R.mipmap.weidianlogo),"会员反馈",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemMemberMessage.setOrientation(QMUICommonListItemView.VERTICAL);
        itemMemberMessage.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // One listener serves all five entries by matching the tapped item's text against the
        // labels used at creation. Renaming a label in createItemView without changing it here
        // leaves that entry doing nothing. Views that are not list items are ignored.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof QMUICommonListItemView) {
                    final CharSequence itemName = ((QMUICommonListItemView) v).getText();
                    if (itemName.equals("发布通知")) {
                        Intent intent = new Intent(ManagerAgentInfo.this, ManagerAddNotice.class);
                        startActivity(intent);
                    }
                    else if(itemName.equals("更改代理商")){
                        Intent intent = new Intent(ManagerAgentInfo.this, ManagerSearchStore.class);
                        startActivity(intent);
                    }
                    else if(itemName.equals("新增代理点")){
                        Intent intent = new Intent(ManagerAgentInfo.this, ManagerAddCountry.class);
                        startActivity(intent);
                    }
                    else if(itemName.equals("管理代理点")){
                        Intent intent = new Intent(ManagerAgentInfo.this, ManagerCountryList.class);
                        startActivity(intent);
                    }
                    else if(itemName.equals("会员反馈")){
                        Intent intent = new Intent(ManagerAgentInfo.this, ManagerFeedbackClass.class);
                        startActivity(intent);
                    }

                }
            }
        };

        // Converts 20 dp to pixels for the current screen density, e.g. 60 px at density 3.0; the
        // icon height stays WRAP_CONTENT. Items are shown in the order they are added to the
        // section below.
        int leftIconSize = QMUIDisplayHelper.dp2px(this, 20);

        // 将上述 QMUICommonListItemView 组装成分组插入到 GroupListView 中
        QMUIGroupListView.newSection(ManagerAgentInfo.this)
                .setTitle("管理代理")
                .setLeftIconSize(leftIconSize,ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemPublishNotice,onClickListener)
                .addItemView(itemChangeAgent,onClickListener)
                .addItemView(itemAddCountry,onClickListener)
                .addItemView(itemChangeCountry,onClickListener)
                .addItemView(itemMemberMessage,onClickListener)
                .addTo(mGroupListView);

    }

}
