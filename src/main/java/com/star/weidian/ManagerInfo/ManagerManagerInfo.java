/*
 * Builds the administrator's info menu. After the manager login check, it greets the manager by
 * the name stored in shared preferences. It then fills a grouped list with ten chevron items in
 * four titled sections. All items share one click listener, which picks the next screen by
 * comparing the tapped item's label text. The labels given at creation and the strings tested in
 * the listener must therefore stay identical. The top bar closes the screen on the left and opens
 * the manager center on the right.
 */
package com.star.weidian.ManagerInfo;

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
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.R;

public class ManagerManagerInfo extends Activity {

    Handler handler;
    Thread thread;

    /**
     * Filled by ButterKnife.bind in onCreate and null until then, so initTopBar must not run
     * before that call.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    /**
     * Adds the title and the two top bar buttons; it dereferences mTopBar, so it relies on the
     * binding having been done already.
     */
    private void initTopBar() {
        // The left image button ends this activity, returning to whatever screen started it.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("管理员信息");
        // The right button starts ReturnManagerCenter on top of this screen without finishing it,
        // so going back from there returns here.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ManagerManagerInfo.this, ReturnManagerCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        // Inflated with no parent so the same view object can be bound first and then handed to
        // setContentView.
        View view = LayoutInflater.from(this).inflate(R.layout.managerinfo_manager_info, null);
        // Binding must come before initTopBar, which reads mTopBar; it searches the inflated view
        // because no content view is set yet.
        ButterKnife.bind(this, view);
        initTopBar();
        // WelcomeTV is looked up through the activity below, which only finds it once this view
        // has become the content view.
        setContentView(view);
        //登录验证
        new LoginVerify().ManagerLoginVerify(this);
        //获取用户名缓存
        SharedPreferences sharedPreferences = getSharedPreferences("ManagerName", Context.MODE_PRIVATE);
        // Reads key ManagerName from the private preferences file of the same name; with no stored
        // value the empty default leaves the greeting as just its fixed prefix.
        String ManagerName = sharedPreferences.getString("ManagerName", "");
        TextView WelcomeTV = (TextView) findViewById(R.id.WelcomeTV);
        WelcomeTV.setText("欢迎您，管理员：" + ManagerName);

        // Each item is created horizontal with no accessory, then switched to vertical with a
        // chevron; the label passed here is the exact string the shared listener matches on, so
        // renaming it means changing the listener too.
        final QMUICommonListItemView showinfo_manager = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "显示信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        showinfo_manager.setOrientation(QMUICommonListItemView.VERTICAL);
        showinfo_manager.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView changeinfo_manager = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "更改信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        changeinfo_manager.setOrientation(QMUICommonListItemView.VERTICAL);
        changeinfo_manager.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView changepassword_manager = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "更改密码", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        changepassword_manager.setOrientation(QMUICommonListItemView.VERTICAL);
        changepassword_manager.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView changeprivite_manager = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "更改密保", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        changeprivite_manager.setOrientation(QMUICommonListItemView.VERTICAL);
        changeprivite_manager.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView changeuser_manager = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "更改账户", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        changeuser_manager.setOrientation(QMUICommonListItemView.VERTICAL);
        changeuser_manager.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView changehead_manager = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "更改头像", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        changehead_manager.setOrientation(QMUICommonListItemView.VERTICAL);
        changehead_manager.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView systemnotice_manager = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "系统通知", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        systemnotice_manager.setOrientation(QMUICommonListItemView.VERTICAL);
        systemnotice_manager.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView managernotice_manager = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "推广员通知", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        managernotice_manager.setOrientation(QMUICommonListItemView.VERTICAL);
        managernotice_manager.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView mymessage_manager = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "我的消息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        mymessage_manager.setOrientation(QMUICommonListItemView.VERTICAL);
        mymessage_manager.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView myfeedback_manager = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "我的建议", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        myfeedback_manager.setOrientation(QMUICommonListItemView.VERTICAL);
        myfeedback_manager.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);


        // One listener serves all ten items. It ignores views that are not list items, reads the
        // tapped item's label and runs the branch whose string equals it. A label with no matching
        // branch does nothing.
        View.OnClickListener ManagerInfoListener = new View.OnClickListener(){
            @Override
            public void onClick(View view){
                if(view instanceof QMUICommonListItemView){
                    CharSequence text = ((QMUICommonListItemView)view).getText();
                    if(text.equals("显示信息")){
                        Intent intent = new Intent(ManagerManagerInfo.this,ManagerShowInfo.class);
                        startActivity(intent);
                    }else if(text.equals("更改信息")){
                        // The four change actions (info, password, security question, account) all
                        // open ManagerVerifyAnswer with a bare intent, so nothing in the intent
                        // tells the started screen which of the four was tapped.
                        Intent intent = new Intent(ManagerManagerInfo.this,ManagerVerifyAnswer.class);
                        startActivity(intent);
                    }else if(text.equals("更改密码")){
                        Intent intent = new Intent(ManagerManagerInfo.this,ManagerVerifyAnswer.class);
                        startActivity(intent);
                    }else if(text.equals("更改密保")){
                        Intent intent = new Intent(ManagerManagerInfo.this,ManagerVerifyAnswer.class);
                        startActivity(intent);
                    }else if(text.equals("更改账户")){
                        Intent intent = new Intent(ManagerManagerInfo.this,ManagerVerifyAnswer.class);
                        startActivity(intent);
                    }else if(text.equals("更改头像")){
                        // Each remaining label maps to its own screen, started without extras;
                        // this activity stays on the back stack beneath it.
                        Intent intent = new Intent(ManagerManagerInfo.this,ManagerChangeHead.class);
                        startActivity(intent);
                    }else if(text.equals("系统通知")){
                        Intent intent = new Intent(ManagerManagerInfo.this,ManagerSystemNotice.class);
                        startActivity(intent);
                    }else if(text.equals("推广员通知")){
                        Intent intent = new Intent(ManagerManagerInfo.this,ManagerManagerNotice.class);
                        startActivity(intent);
                    }else if(text.equals("我的消息")){
                        Intent intent = new Intent(ManagerManagerInfo.this,ManagerMyMessage.class);
                        startActivity(intent);
                    }else if(text.equals("我的建议")){
                        Intent intent = new Intent(ManagerManagerInfo.this,ManagerFeedback.class);
                        startActivity(intent);
                    }
                }
            }
        };
        // Left icon width in pixels for 20dp on this device; for example, a display density of 3
        // gives about 60 pixels, while the height is left to wrap the icon.
        int size = QMUIDisplayHelper.dp2px(this,20);
        // Sections appear in the order they are added to mGroupListView: my info, change info,
        // notices, then messages and feedback. Within a section, items keep the order of their
        // addItemView calls, and every item gets the same listener.
        QMUIGroupListView.newSection(this).setTitle("我的信息").setLeftIconSize(size,ViewGroup.LayoutParams.WRAP_CONTENT).addItemView(showinfo_manager,ManagerInfoListener).addTo(mGroupListView);
        QMUIGroupListView.newSection(this).setTitle("更改信息").setLeftIconSize(size,ViewGroup.LayoutParams.WRAP_CONTENT).addItemView(changeinfo_manager,ManagerInfoListener).addItemView(changepassword_manager,ManagerInfoListener).addItemView(changeprivite_manager,ManagerInfoListener).addItemView(changeuser_manager,ManagerInfoListener).addItemView(changehead_manager,ManagerInfoListener).addTo(mGroupListView);
        QMUIGroupListView.newSection(this).setTitle("通知信息").setLeftIconSize(size,ViewGroup.LayoutParams.WRAP_CONTENT).addItemView(systemnotice_manager,ManagerInfoListener).addItemView(managernotice_manager,ManagerInfoListener).addTo(mGroupListView);
        QMUIGroupListView.newSection(this).setTitle("消息建议").setLeftIconSize(size,ViewGroup.LayoutParams.WRAP_CONTENT).addItemView(mymessage_manager,ManagerInfoListener).addItemView(myfeedback_manager,ManagerInfoListener).addTo(mGroupListView);

    }
}
