/*
 * Shows the deliverer's account hub: a welcome line chosen from role flags in shared preferences,
 * and a grouped list of ten rows that each open another screen. onCreate inflates the layout,
 * binds the top bar and list through ButterKnife, sets up the top bar and sets the content view.
 * It then runs the login check and reads the stored flags and name. Every row is built the same
 * way and shares one click listener, which picks the target screen by the row's label text. Rows
 * go into four titled sections, and the screen shows them in the order of the addTo calls.
 */
package com.star.weidian.DelivererInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

//运送员信息
public class DelivererDelivererInfo extends Activity {
    /**
     * Filled by ButterKnife.bind in onCreate from the inflated root; both stay null until then,
     * which is why initTopBar is called only after binding.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    Thread thread;
    Handler handler;

    /**
     * The left logo button ends this screen with finish, returning to the one below it; the right
     * overflow button opens ReturnDelivererCenter on top without finishing, so going back from
     * there lands here again.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置标题文字
        mTopBar.setTitle("运送员信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转运送员中心
                Intent intent = new Intent(DelivererDelivererInfo.this, ReturnDelivererCenter.class);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置透明状态栏
        QMUIStatusBarHelper.translucent(this);
        // Inflated by hand with no parent so ButterKnife can bind against this view before
        // setContentView attaches it; bind searches the root it is given, not the window.
        View rootView = LayoutInflater.from(this).inflate(R.layout.delivererinfo_deliverer_info, null);
        ButterKnife.bind(this, rootView);

        initTopBar();
        //设置当前Activity的布局为刚填充好得布局
        setContentView(rootView);

        //验证登录状态
        LoginVerify loginVerify = new LoginVerify();
        // The check runs before any preference is read or any row is built; what happens for a
        // logged-out user is decided inside LoginVerify.
        loginVerify.DelivererLoginVerify(DelivererDelivererInfo.this);

        //得到用户等级
        SharedPreferences preferencesIsTown = getSharedPreferences("IsTown", Context.MODE_PRIVATE);
        // Each role flag sits in its own preferences file under a key of the same name; a missing
        // key yields an empty string, which never equals "1".
        String IsTown = preferencesIsTown.getString("IsTown","");
        SharedPreferences preferencesIsKeeper = getSharedPreferences("IsKeeper", Context.MODE_PRIVATE);
        String IsKeeper = preferencesIsKeeper.getString("IsKeeper","");
        SharedPreferences preferencesIsCountry = getSharedPreferences("IsCountry", Context.MODE_PRIVATE);
        String IsCountry = preferencesIsCountry.getString("IsCountry","");

        //得到运送员姓名
        SharedPreferences preferencesDelivererName = getSharedPreferences("DelivererName", Context.MODE_PRIVATE);
        // With no stored name this is empty, and the welcome text ends right after the role label.
        String DelivererName = preferencesDelivererName.getString("DelivererName","");

        //欢迎用户
        TextView WelcomeTV = (TextView) findViewById(R.id.WelcomeTV);
        // The flags are tested in the order town, keeper, country, and the first "1" wins: with
        // IsTown "1" and IsKeeper "1" the town deliverer greeting is shown. If none is "1",
        // WelcomeTV keeps the text from the layout. findViewById above finds it only because
        // setContentView has already run.
        if(IsTown.equals("1")) {
            WelcomeTV.setText("欢迎您，城区运送员：" + DelivererName);
        }
        else if(IsKeeper.equals("1")){
            WelcomeTV.setText("欢迎您，城区保管员：" + DelivererName);
        }
        else if(IsCountry.equals("1")){
            WelcomeTV.setText("欢迎您，乡镇运送员：" + DelivererName);
        }



        //参数分别为图标，文字，详细信息，方向，accessoryType
        //得到QMUICommonListItemView控件
        final QMUICommonListItemView showInfoItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "显示信息",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        // Each row is created vertical with no accessory and then switched to horizontal with a
        // chevron; the nine rows below repeat this exact pattern, and their label strings double
        // as the keys the click listener matches on.
        showInfoItem.setOrientation(QMUICommonListItemView.HORIZONTAL);
        showInfoItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView changeInfoItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "更改信息",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        changeInfoItem.setOrientation(QMUICommonListItemView.HORIZONTAL);
        changeInfoItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView changePasswordItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "更改密码",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        changePasswordItem.setOrientation(QMUICommonListItemView.HORIZONTAL);
        changePasswordItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView changeSecurityItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "更改密保",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        changeSecurityItem.setOrientation(QMUICommonListItemView.HORIZONTAL);
        changeSecurityItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView changeAccountItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "更改账户",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        changeAccountItem.setOrientation(QMUICommonListItemView.HORIZONTAL);
        changeAccountItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView changeHeadItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "更改头像",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        changeHeadItem.setOrientation(QMUICommonListItemView.HORIZONTAL);
        changeHeadItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView systemNoticeItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "系统通知",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        systemNoticeItem.setOrientation(QMUICommonListItemView.HORIZONTAL);
        systemNoticeItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView delivererNoticeItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "运送员通知",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        delivererNoticeItem.setOrientation(QMUICommonListItemView.HORIZONTAL);
        delivererNoticeItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView myMessageItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "我的消息",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        myMessageItem.setOrientation(QMUICommonListItemView.HORIZONTAL);
        myMessageItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView myAdviceItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "我的建议",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        myAdviceItem.setOrientation(QMUICommonListItemView.HORIZONTAL);
        myAdviceItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);


        //这个onClick是所有item点击事件，单个item可以单独setOnClickListener
        View.OnClickListener onClickListener = new View.OnClickListener() {
            // Dispatch goes by label text, so every string tested here must match its
            // createItemView title character for character; a row whose title matches none of
            // them, or a click from a view that is not a QMUICommonListItemView, does nothing.
            @Override
            public void onClick(View v) {
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    // Each label is distinct, so exactly one branch runs for a known row.
                    if(text.equals("显示信息")) {
                        //跳转显示信息页面
                        Intent intent = new Intent(DelivererDelivererInfo.this, DelivererShowInfo.class);
                        startActivity(intent);
                    }
                    else if(text.equals("更改信息")) {
                        //跳转密保问题验证页面
                        Intent intent = new Intent(DelivererDelivererInfo.this, DelivererVerifyAnswer.class);
                        startActivity(intent);
                    }
                    else if(text.equals("更改密码")) {
                        //跳转密保问题验证页面
                        Intent intent = new Intent(DelivererDelivererInfo.this, DelivererVerifyAnswer.class);
                        startActivity(intent);
                    }
                    else if(text.equals("更改密保")) {
                        //跳转密保问题验证页面
                        Intent intent = new Intent(DelivererDelivererInfo.this, DelivererVerifyAnswer.class);
                        startActivity(intent);
                    }
                    else if(text.equals("更改账户")) {
                        //跳转密保问题验证页面
                        Intent intent = new Intent(DelivererDelivererInfo.this, DelivererVerifyAnswer.class);
                        startActivity(intent);
                    }
                    else if(text.equals("更改头像")) {
                        //跳转更改头像页面
                        Intent intent = new Intent(DelivererDelivererInfo.this, DelivererChangeHead.class);
                        startActivity(intent);
                    }
                    else if(text.equals("系统通知")) {
                        //跳转系统通知页面
                        Intent intent = new Intent(DelivererDelivererInfo.this, DelivererSystemNotice.class);
                        startActivity(intent);
                    }
                    else if(text.equals("运送员通知")) {
                        //跳转运送员通知页面
                        Intent intent = new Intent(DelivererDelivererInfo.this, DelivererDelivererNotice.class);
                        startActivity(intent);
                    }
                    else if(text.equals("我的消息")) {
                        //跳转我的消息页面
                        Intent intent = new Intent(DelivererDelivererInfo.this, DelivererMyMessage.class);
                        startActivity(intent);
                    }
                    else if(text.equals("我的建议")) {
                        //跳转我的建议页面
                        Intent intent = new Intent(DelivererDelivererInfo.this, DelivererFeedback.class);
                        startActivity(intent);
                    }
                }
            }
        };

        //设置左侧图标宽度
        int size = QMUIDisplayHelper.dp2px(this, 20);

        //添加分组
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(this)
                .setTitle("我的信息")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(showInfoItem, onClickListener);
        // Sections show in the order they are attached: 我的信息, 更改信息, 通知信息, 消息建议. size is 20dp
        // converted to pixels, for example 40px on a density-2.0 screen, and fixes the icon column
        // width in each section while the height wraps.
        section.addTo(mGroupListView);

        // Reusing the section variable is fine because addTo has already attached the previous
        // section to mGroupListView.
        section = QMUIGroupListView.newSection(this)
                .setTitle("更改信息")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(changeInfoItem, onClickListener)
                .addItemView(changePasswordItem, onClickListener)
                .addItemView(changeSecurityItem, onClickListener)
                .addItemView(changeAccountItem, onClickListener)
                .addItemView(changeHeadItem, onClickListener);
        section.addTo(mGroupListView);

        section = QMUIGroupListView.newSection(this)
                .setTitle("通知信息")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(systemNoticeItem, onClickListener)
                .addItemView(delivererNoticeItem, onClickListener);
        section.addTo(mGroupListView);

        section = QMUIGroupListView.newSection(this)
                .setTitle("消息建议")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(myMessageItem, onClickListener)
                .addItemView(myAdviceItem, onClickListener);
        section.addTo(mGroupListView);

    }

}
