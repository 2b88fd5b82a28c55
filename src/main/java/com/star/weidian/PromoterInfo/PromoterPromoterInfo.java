/*
 * Builds the promoter information screen. It inflates the layout, binds the top bar and grouped
 * list, shows a welcome line with the promoter name read from private preferences, and fills five
 * titled sections with eleven tappable rows. All rows share one click listener, which picks the
 * screen to open by comparing the row's displayed title, so titles and branches must stay in step.
 * The top bar's left button closes this screen and its right button opens ReturnPromoterCenter.
 * The options menu is inflated from the shared app menu, and every selection is passed to AppMenu.
 */
package com.star.weidian.PromoterInfo;

import android.app.Activity;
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
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Login.ManagerLogin;
import com.star.weidian.R;

//推广员-推广员信息主页面类
public class PromoterPromoterInfo extends Activity {

    /**
     * Assigned by ButterKnife.bind in onCreate and null before that, like mGroupListView below.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    Handler handler;
    Thread thread;

    /**
     * Adds a left logo button with id 0, the title, and a right overflow button. Both buttons keep
     * this screen open underneath except when the left one finishes it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish ends this activity and returns to whatever started it.
                finish();
            }
        }); //创建左侧按钮
        mTopBar.setTitle("推广员信息"); //设置标题

        //右侧图标按钮
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ReturnPromoterCenter is started on top of this screen, which stays in the back
                // stack.
                Intent intent = new Intent(PromoterPromoterInfo.this, ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made translucent before any layout is inflated or shown.
        QMUIStatusBarHelper.translucent(this);//状态栏沉浸式

        //这三步是加载布局
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The view is inflated without a parent and bound before setContentView, so the bound
        // fields are ready before the view is shown.
        View view = layoutInflater.inflate(R.layout.promoterinfo_promoter_info, null);
        ButterKnife.bind(this, view);
        // initTopBar must come after bind because it dereferences mTopBar.
        initTopBar();

        // This must precede findViewById for WelcomeTV, which searches the content view set here.
        setContentView(view);

        //登陆验证
        new LoginVerify().PromoterLoginVerify(this);

        //设置欢迎栏中推广员名称
        SharedPreferences preferences = getSharedPreferences("PromoterName", MODE_PRIVATE);
        // Reads the private preferences file named PromoterName under the same key. When nothing
        // is stored, the empty-string default leaves the welcome text ending right after the
        // colon.
        String PromoterName = preferences.getString("PromoterName", "");
        TextView WelcomeTV = (TextView) findViewById(R.id.WelcomeTV);
        WelcomeTV.setText("欢迎您，推广员：" + PromoterName);

        //列表项加数据
        QMUICommonListItemView item1 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "显示信息",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        // Each row is created horizontal with no accessory, then switched to a vertical layout
        // with a chevron. The detail text is null, so only the icon and title show.
        item1.setOrientation(QMUICommonListItemView.VERTICAL);
        item1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item2 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "更改信息",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        // Same pattern as the first row; only the title differs, and that title is what the click
        // listener matches on.
        item2.setOrientation(QMUICommonListItemView.VERTICAL);
        item2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item3 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "更改密码",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item3.setOrientation(QMUICommonListItemView.VERTICAL);
        item3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item4 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "更改密保",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item4.setOrientation(QMUICommonListItemView.VERTICAL);
        item4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item5 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "更改账户",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item5.setOrientation(QMUICommonListItemView.VERTICAL);
        item5.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item6 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "更改头像",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item6.setOrientation(QMUICommonListItemView.VERTICAL);
        item6.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item7 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "系统通知",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item7.setOrientation(QMUICommonListItemView.VERTICAL);
        item7.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item8 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "推广员通知",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item8.setOrientation(QMUICommonListItemView.VERTICAL);
        item8.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item9 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "我的消息",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item9.setOrientation(QMUICommonListItemView.VERTICAL);
        item9.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item10 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "我的建议",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item10.setOrientation(QMUICommonListItemView.VERTICAL);
        item10.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item11 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "管理员登录",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item11.setOrientation(QMUICommonListItemView.VERTICAL);
        item11.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        //设置点击事件
        View.OnClickListener onTagClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only list rows are routed; any other view that reaches this listener is ignored.
                if (v instanceof QMUICommonListItemView) {
                    // The row's title is the only routing key. Renaming a title in createItemView
                    // without updating the matching branch leaves that row doing nothing when
                    // tapped.
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    if (text.equals("显示信息")) {
                        Intent intent = new Intent(PromoterPromoterInfo.this, PromoterShowInfo.class);
                        startActivity(intent);
                    } else if (text.equals("更改信息")) {
                        // The four change rows (info, password, security question, account) all
                        // start PromoterVerifyAnswer with identical intents that carry no extras.
                        Intent intent = new Intent(PromoterPromoterInfo.this, PromoterVerifyAnswer.class);
                        startActivity(intent);
                    } else if (text.equals("更改密码")) {
                        Intent intent = new Intent(PromoterPromoterInfo.this, PromoterVerifyAnswer.class);
                        startActivity(intent);
                    } else if (text.equals("更改密保")) {
                        Intent intent = new Intent(PromoterPromoterInfo.this, PromoterVerifyAnswer.class);
                        startActivity(intent);
                    } else if (text.equals("更改账户")) {
                        Intent intent = new Intent(PromoterPromoterInfo.this, PromoterVerifyAnswer.class);
                        startActivity(intent);
                    } else if (text.equals("更改头像")) {
                        Intent intent = new Intent(PromoterPromoterInfo.this, PromoterChangeHead.class);
                        startActivity(intent);
                    } else if (text.equals("系统通知")) {
                        Intent intent = new Intent(PromoterPromoterInfo.this, PromoterSystemNotice.class);
                        startActivity(intent);
                    } else if (text.equals("推广员通知")) {
                        Intent intent = new Intent(PromoterPromoterInfo.this, PromoterPromoterNotice.class);
                        startActivity(intent);
                    } else if (text.equals("我的消息")) {
                        Intent intent = new Intent(PromoterPromoterInfo.this, PromoterMyMessage.class);
                        startActivity(intent);
                    } else if (text.equals("我的建议")) {
                        Intent intent = new Intent(PromoterPromoterInfo.this, PromoterFeedback.class);
                        startActivity(intent);
                    } else if (text.equals("管理员登录")) {
                        // The administrator login screen is started on top of this one; this
                        // screen is not finished.
                        Intent intent = new Intent(PromoterPromoterInfo.this, ManagerLogin.class);
                        startActivity(intent);
                    }
                }
            }
        };

        //设置分区
        int size = QMUIDisplayHelper.dp2px(this, 20);
        // size is 20 dp converted to pixels for this screen, for example about 40 px at density 2.
        // It sets every section's left icon width, while the height wraps. The order of newSection
        // calls is the on-screen order, with sections of one, five, two, two and one rows.
        QMUIGroupListView.newSection(this)
                .setTitle("我的信息")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item1, onTagClickListener)
                .addTo(mGroupListView);

        // Section titles are plain headers with no listener; only rows added with addItemView
        // respond to taps.
        QMUIGroupListView.newSection(this)
                .setTitle("更改信息")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item2, onTagClickListener)
                .addItemView(item3, onTagClickListener)
                .addItemView(item4, onTagClickListener)
                .addItemView(item5, onTagClickListener)
                .addItemView(item6, onTagClickListener)
                .addTo(mGroupListView);

        QMUIGroupListView.newSection(this)
                .setTitle("通知信息")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item7, onTagClickListener)
                .addItemView(item8, onTagClickListener)
                .addTo(mGroupListView);

        QMUIGroupListView.newSection(this)
                .setTitle("消息建议")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item9, onTagClickListener)
                .addItemView(item10, onTagClickListener)
                .addTo(mGroupListView);

        QMUIGroupListView.newSection(this)
                .setTitle("管理员登录")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item11, onTagClickListener)
                .addTo(mGroupListView);
    }

    //加载APP的菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu into this activity's options menu; returning true lets the
        // menu display.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    //菜单项的点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        // Every selected item goes to AppMenu.ShowMenu with this activity. Returning true reports
        // the item as handled here, whatever ShowMenu did.
        new AppMenu().ShowMenu(this, menu);
        return true;
    }
}
