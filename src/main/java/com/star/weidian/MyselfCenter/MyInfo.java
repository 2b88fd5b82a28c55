/*
 * Shows the member's profile hub: a top bar, a welcome line built from the stored member name, and
 * eleven tappable rows in five titled sections. Every row shares one click listener, which picks
 * the screen to open by comparing the row's displayed title, so each label is also its routing
 * key. Views are bound from the inflated layout before the top bar is set up. The options menu and
 * the top bar's right button hand navigation to shared app-wide helpers.
 */
package com.star.weidian.MyselfCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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

public class MyInfo extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;
    Handler handler;
    Thread thread = null;
    /**
     * Must run after ButterKnife.bind, because mTopBar is null until then. The left logo button
     * closes this screen. The right overflow button opens ReturnCenter on top of it and leaves
     * this activity on the back stack.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("我的信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyInfo.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the status bar translucent so the inflated layout can draw beneath it.
        QMUIStatusBarHelper.translucent(this);
        // Inflated with a null parent and bound by hand, so the fields are filled from this view
        // tree before it becomes the content view.
        View rootView = LayoutInflater.from(this).inflate(R.layout.myselfcenter_my_info, null);
        // Fills mTopBar and mGroupListView; initTopBar on the next line reads mTopBar and depends
        // on this call having run.
        ButterKnife.bind(this, rootView);
        initTopBar();
        // findViewById below searches the content view, so WelcomeTV can only be found after this
        // call.
        setContentView(rootView);

        //会员登陆检查
        LoginVerify loginVerify=new LoginVerify();
        // Runs before any member data is read or shown; what happens when no member is logged in
        // is decided inside LoginVerify.
        loginVerify.MemberLoginVerify(this);

        //取用户名
        SharedPreferences sp_user =getSharedPreferences("MemberName", Context.MODE_PRIVATE);
        // Falls back to an empty string, so when no name is stored the welcome line ends right
        // after the colon.
        String MemberName=sp_user.getString("MemberName","");
        TextView WelcomeTV=(TextView) findViewById(R.id.WelcomeTV);
        WelcomeTV.setText("欢迎您，会员："+MemberName);

        //初始化数据
        QMUICommonListItemView DisplayMyInfo = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "显示信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        // Every row here is built the same way: created horizontal with no accessory, then
        // switched to vertical layout with a chevron. The title passed to createItemView is the
        // exact text the click listener later compares against.
        DisplayMyInfo.setOrientation(QMUICommonListItemView.VERTICAL);
        DisplayMyInfo.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView MemberCancel = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "会员注销", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        MemberCancel.setOrientation(QMUICommonListItemView.VERTICAL);
        MemberCancel.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView 更改电话号码 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "更改信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        更改电话号码.setOrientation(QMUICommonListItemView.VERTICAL);
        更改电话号码.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView 更改会员密码 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "更改密码", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        更改会员密码.setOrientation(QMUICommonListItemView.VERTICAL);
        更改会员密码.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // ForgetPassword and EmailNotice carry the labels 更改密保 and 更改账户, and 更改电话号码 carries 更改信息.
        // Only these label strings matter for routing; the variable names play no part.
        QMUICommonListItemView ForgetPassword = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "更改密保", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        ForgetPassword.setOrientation(QMUICommonListItemView.VERTICAL);
        ForgetPassword.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView EmailNotice = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "更改账户", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        EmailNotice.setOrientation(QMUICommonListItemView.VERTICAL);
        EmailNotice.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView ChangeHeadImage = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "更改头像", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        ChangeHeadImage.setOrientation(QMUICommonListItemView.VERTICAL);
        ChangeHeadImage.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView SystemNotice = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "系统通知", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        SystemNotice.setOrientation(QMUICommonListItemView.VERTICAL);
        SystemNotice.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView MemberNotice = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "会员通知", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        MemberNotice.setOrientation(QMUICommonListItemView.VERTICAL);
        MemberNotice.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView MyMessages = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "我的消息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        MyMessages.setOrientation(QMUICommonListItemView.VERTICAL);
        MyMessages.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView MySuggestion = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "我的建议", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        MySuggestion.setOrientation(QMUICommonListItemView.VERTICAL);
        MySuggestion.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        //绑定事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Views that are not list rows are ignored. The row's title picks the destination,
                // so a label changed at creation but not in these branches, or the reverse, leaves
                // that row doing nothing when tapped.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    if(text.equals("显示信息")){
                        Intent intent = new Intent(MyInfo.this, ShowInfo.class);
                        startActivity(intent);
                    }else if (text.equals("更改信息")){
                        // Four labels (更改信息, 更改密码, 更改密保, 更改账户) all open VerifyAnswer. The intent
                        // carries no extras, so nothing in it tells VerifyAnswer which of the four
                        // rows was tapped.
                        Intent intent = new Intent(MyInfo.this, VerifyAnswer.class);
                        startActivity(intent);
                    }else if(text.equals("更改密码")){
                        Intent intent = new Intent(MyInfo.this, VerifyAnswer.class);
                        startActivity(intent);
                    }else if(text.equals("更改密保")){
                        Intent intent = new Intent(MyInfo.this, VerifyAnswer.class);
                        startActivity(intent);
                    }else if(text.equals("更改账户")){
                        Intent intent = new Intent(MyInfo.this, VerifyAnswer.class);
                        startActivity(intent);
                    }else if(text.equals("更改头像")){
                        Intent intent = new Intent(MyInfo.this, ChangeHead.class);
                        startActivity(intent);
                    }else if(text.equals("系统通知")){
                        Intent intent = new Intent(MyInfo.this, SystemNotice.class);
                        startActivity(intent);
                    }else if(text.equals("会员通知")){
                        Intent intent = new Intent(MyInfo.this, MemberNotice.class);
                        startActivity(intent);
                    }else if(text.equals("我的消息")){
                        Intent intent = new Intent(MyInfo.this, MyMessage.class);
                        startActivity(intent);
                    }else if(text.equals("我的建议")){
                        Intent intent = new Intent(MyInfo.this, MyFeedback.class);
                        startActivity(intent);
                    }else if(text.equals("会员注销")){
                        Intent intent = new Intent(MyInfo.this, MemberCancel.class);
                        startActivity(intent);
                    }
                }
            }
        };

        //组件定义
        int size = QMUIDisplayHelper.dp2px(this, 20);

        //组合数据
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(this)
                .setTitle("我的信息")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(DisplayMyInfo, onClickListener);
        // Sections appear in the order addTo is called, not in the order of their variable names:
        // 我的信息, 更改信息, 通知信息, 消息建议, and 会员注销 last. Each section sets a left-icon width of 20dp in
        // pixels (for example 60px at density 3) and lets the height wrap the icon.
        section.addTo(mGroupListView);


        // This section holds five rows, and their order in this chain is their order on screen.
        QMUIGroupListView.Section section3 = QMUIGroupListView.newSection(this)
                .setTitle("更改信息")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(更改电话号码, onClickListener)
                .addItemView(更改会员密码, onClickListener)
                .addItemView(ForgetPassword, onClickListener)
                .addItemView(EmailNotice, onClickListener)
                .addItemView(ChangeHeadImage, onClickListener);
        section3.addTo(mGroupListView);

        QMUIGroupListView.Section section4 = QMUIGroupListView.newSection(this)
                .setTitle("通知信息")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(SystemNotice, onClickListener)
                .addItemView(MemberNotice, onClickListener);
        section4.addTo(mGroupListView);

        QMUIGroupListView.Section section6 = QMUIGroupListView.newSection(this)
                .setTitle("消息建议")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(MyMessages, onClickListener)
                .addItemView(MySuggestion, onClickListener);
        section6.addTo(mGroupListView);

        // Added after section6, so the sign-off section is shown last even though its variable is
        // section5.
        QMUIGroupListView.Section section5 = QMUIGroupListView.newSection(this)
                .setTitle("会员注销")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(MemberCancel, onClickListener);
        section5.addTo(mGroupListView);
    }

    /**
     * Only delegates to Activity.finish; the top bar's left button closes the screen through this
     * method.
     */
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
        // Interrupts any worker stored in thread once the screen is no longer visible, then drops
        // the reference.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu into the options menu; returning true lets the menu be
        // shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu.ShowMenu and reported as handled by returning true, so
        // no selection reaches the default Activity handling.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(MyInfo.this,item);
        return true;
    }
}
