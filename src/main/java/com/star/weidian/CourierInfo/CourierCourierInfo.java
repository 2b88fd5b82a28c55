/*
 * Builds the courier's personal-center screen: a top bar, a welcome line and a grouped list of
 * nine entries, each opening another activity. onCreate inflates the layout and binds mTopBar and
 * mGroupListView through ButterKnife before calling initTopBar, so binding must come first. The
 * welcome text is built from two SharedPreferences values. All nine items share one click listener
 * that picks the target activity by comparing the tapped item's title text, so a title string and
 * its branch in the listener must always change together.
 */
package com.star.weidian.CourierInfo;

import android.app.Activity;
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
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

/**
 * Launched as a plain Activity. Its views come from the ButterKnife binding, except WelcomeTV,
 * which is looked up after setContentView.
 */
public class CourierCourierInfo extends Activity {

    /**
     * Filled by ButterKnife.bind in onCreate and null until then, so initTopBar must not run
     * earlier.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Holds the four sections. Sections appear in the order their addTo calls run.
     */
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    Handler handler;
    Thread thread;

    /**
     * Adds the title and the two top-bar buttons. It needs mTopBar already bound, which is why
     * onCreate calls it right after ButterKnife.bind.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left logo button closes this screen and returns to whatever started it.
                finish();
            }
        });
        mTopBar.setTitle("快送员信息");
        // The right overflow button opens ReturnCourierCenter on top of this screen without
        // finishing it, so Back returns here.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierCourierInfo.this,  ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent so the top bar can extend beneath it.
        QMUIStatusBarHelper.translucent(this);
        // Inflated with no parent so that ButterKnife can bind against the view before it becomes
        // the content view.
        View view = LayoutInflater.from(this).inflate(R.layout.courierinfo_courier_info,null);
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);

        // Runs the courier login check with this activity before any preference is read.
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.CourierLoginVerify(this);

        //获取依赖数据
        SharedPreferences pref = getSharedPreferences("ToolType", MODE_PRIVATE);
        // A missing key gives an empty string.
        String ToolType = pref.getString("ToolType","");

        pref = getSharedPreferences("CourierName",MODE_PRIVATE);
        String CourierName = pref.getString("CourierName","");

        // findViewById on the activity works here only because setContentView has already run.
        TextView welcometv = (TextView) findViewById(R.id.WelcomeTV);
        // Both values are inserted as stored. With both preferences missing, the text reads
        // 欢迎您，轮车快送员：.
        welcometv.setText("欢迎您，"+ToolType+"轮车快送员："+CourierName);
        // Each item is created horizontal with no accessory, and the setters that follow switch it
        // to vertical with a chevron; the later calls decide what is shown. The title passed here
        // is the text the click listener compares against.
        QMUICommonListItemView showInfoItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "显示信息",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        showInfoItem.setOrientation(QMUICommonListItemView.VERTICAL);
        showInfoItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // Despite its variable name, this item is titled 更改信息. The item titled 更改密码 is held by
        // changeCodeItem below.
        QMUICommonListItemView changePasswordItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "更改信息",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        changePasswordItem.setOrientation(QMUICommonListItemView.VERTICAL);
        changePasswordItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView changeCodeItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "更改密码",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        changeCodeItem.setOrientation(QMUICommonListItemView.VERTICAL);
        changeCodeItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView changeSecurityItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "更改密保",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        changeSecurityItem.setOrientation(QMUICommonListItemView.VERTICAL);
        changeSecurityItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView changeAccountItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "更改账户",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        changeAccountItem.setOrientation(QMUICommonListItemView.VERTICAL);
        changeAccountItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView changeHeadItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "更改头像",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        changeHeadItem.setOrientation(QMUICommonListItemView.VERTICAL);
        changeHeadItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView systemNoticeItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "系统通知",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        systemNoticeItem.setOrientation(QMUICommonListItemView.VERTICAL);
        systemNoticeItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView courierNoticeItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "快送员通知",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        courierNoticeItem.setOrientation(QMUICommonListItemView.VERTICAL);
        courierNoticeItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView myMessageItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "我的消息",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        myMessageItem.setOrientation(QMUICommonListItemView.VERTICAL);
        myMessageItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView mySuggestionItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "我的建议",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        mySuggestionItem.setOrientation(QMUICommonListItemView.VERTICAL);
        mySuggestionItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // One listener serves all nine items. It reads the tapped item's title and starts the
        // matching activity. A title with no matching branch does nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the cast below. Any other view type is ignored.
                if(v instanceof QMUICommonListItemView){
                    CharSequence text = ((QMUICommonListItemView)v).getText();
                    if(text.equals("显示信息")){
                        Intent intent = new Intent(CourierCourierInfo.this, CourierShowInfo.class);
                        startActivity(intent);
                    } else if(text.equals("更改信息")){
                        // 更改信息, 更改密码, 更改密保 and 更改账户 all start CourierVerifyAnswer with an Intent
                        // that carries no extras, so that screen receives the same request for
                        // each of them.
                        Intent intent = new Intent(CourierCourierInfo.this, CourierVerifyAnswer.class);
                        startActivity(intent);
                    } else if(text.equals("更改密码")){
                        Intent intent = new Intent(CourierCourierInfo.this, CourierVerifyAnswer.class);
                        startActivity(intent);
                    }else if(text.equals("更改密保")){
                        Intent intent = new Intent(CourierCourierInfo.this, CourierVerifyAnswer.class);
                        startActivity(intent);
                    } else if(text.equals("更改账户")){
                        Intent intent = new Intent(CourierCourierInfo.this, CourierVerifyAnswer.class);
                        startActivity(intent);
                    } else if(text.equals("更改头像")){
                        Intent intent = new Intent(CourierCourierInfo.this, CourierChangeHead.class);
                        startActivity(intent);
                    }else if(text.equals("系统通知")){
                        Intent intent = new Intent(CourierCourierInfo.this, CourierSystemNotice.class);
                        startActivity(intent);
                    }else if(text.equals("快送员通知")){
                        Intent intent = new Intent(CourierCourierInfo.this, CourierCourierNotice.class);
                        startActivity(intent);
                    } else if(text.equals("我的消息")){
                        Intent intent = new Intent(CourierCourierInfo.this, CourierMyMessage.class);
                        startActivity(intent);
                    } else if(text.equals("我的建议")){
                        Intent intent = new Intent(CourierCourierInfo.this, CourierFeedback.class);
                        startActivity(intent);
                    }
                }
            }
        };
        // Icon width shared by every section: 20 dp converted to pixels for this screen, for
        // example 40 px at density 2.0. The height follows the drawable.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        // The first section holds only 显示信息. Each builder is attached by addTo, so these four
        // statements decide the section order.
        QMUIGroupListView.newSection(this)
                .setTitle("我的信息")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(showInfoItem, onClickListener)
                .addTo(mGroupListView);
        // Holds five editing entries. The order of the addItemView calls is the order of the rows
        // inside the section.
        QMUIGroupListView.newSection(this)
                .setTitle("更改信息")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(changePasswordItem, onClickListener)
                .addItemView(changeCodeItem, onClickListener)
                .addItemView(changeSecurityItem, onClickListener)
                .addItemView(changeAccountItem, onClickListener)
                .addItemView(changeHeadItem, onClickListener)
                .addTo(mGroupListView);
        // The notice section holds 系统通知 and 快送员通知.
        QMUIGroupListView.newSection(this)
                .setTitle("通知信息")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(systemNoticeItem, onClickListener)
                .addItemView(courierNoticeItem, onClickListener)
                .addTo(mGroupListView);
        // The last section holds 我的消息 and 我的建议.
        QMUIGroupListView.newSection(this)
                .setTitle("消息建议")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(myMessageItem, onClickListener)
                .addItemView(mySuggestionItem, onClickListener)
                .addTo(mGroupListView);
    }
}
