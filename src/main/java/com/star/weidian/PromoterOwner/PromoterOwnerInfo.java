/*
 * Shows the promoter's store menu: a welcome line with the saved promoter name and nine rows in
 * four sections. Each row opens one screen without extras. Rows and screens are parallel arrays
 * matched by index, and one shared click listener finds the tapped row by its text.
 */
package com.star.weidian.PromoterOwner;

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

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.PromoterInfo.PromoterChangeTown;
import com.star.weidian.R;

//推广员-店主信息主页面类：推广员为店主添加、更改、审查和验证商店的菜单
public class PromoterOwnerInfo extends Activity {

    /**
     * Looked up by hand in onCreate from the inflated view, not bound by ButterKnife.
     */
    QMUITopBarLayout mTopBar;
    QMUIGroupListView mGroupListView;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }); //创建左侧按钮
        mTopBar.setTitle("推广员店主信息"); //设置标题

        //右侧图标按钮
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PromoterOwnerInfo.this, ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);//状态栏沉浸式

        // Views are found on the inflated view because setContentView hasn't run yet and
        // initTopBar already needs mTopBar.
        View view = LayoutInflater.from(this).inflate(R.layout.promoterowner_owner_info, null);
        mTopBar = (QMUITopBarLayout) view.findViewById(R.id.topbar);
        mGroupListView = (QMUIGroupListView) view.findViewById(R.id.groupListView);
        initTopBar();
        setContentView(view);

        //登陆验证
        new LoginVerify().PromoterLoginVerify(this);

        //设置欢迎栏中推广员名称
        SharedPreferences preferences = getSharedPreferences("PromoterName", MODE_PRIVATE);
        // Empty when no name is saved, which leaves only the greeting prefix.
        String PromoterName = preferences.getString("PromoterName", "");
        TextView WelcomeTV = (TextView) findViewById(R.id.WelcomeTV);
        WelcomeTV.setText("欢迎您，推广员：" + PromoterName);

        //列表项和它们打开的界面
        final String[] titles = {"添加商店", "搜索商店", "商店审查", "商店验证", "查询验证", "我的审查", "我的验证", "审查统计", "录入统计"};
        // Paired by index with titles, so both need the same length and order; the first row
        // starts store adding at PromoterChangeTown.
        final Class[] screens = {PromoterChangeTown.class, PromoterSearchStore.class, PromoterSearchStoreCheck.class,
                PromoterStoreVerifyList.class, PromoterSearchStoreVerify.class,
                PromoterMyCheckList.class, PromoterMyVerifyList.class, PromoterMyCheckTotal.class, PromoterMyInputTotal.class};
        // All rows are made first so the section loop below can place them by index.
        QMUICommonListItemView[] items = new QMUICommonListItemView[titles.length];
        for (int i = 0; i < titles.length; i++) {
            items[i] = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), titles[i], null,
                    QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        }

        //设置点击事件：按列表项的文字打开对应界面
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the cast; only list rows have text to match. A duplicate title would
                // start every matching screen, since the loop doesn't break.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    for (int i = 0; i < titles.length; i++) {
                        if (text.equals(titles[i])) {
                            // No extras are attached to the intent.
                            startActivity(new Intent(PromoterOwnerInfo.this, screens[i]));
                        }
                    }
                }
            }
        };

        //设置分区
        int size = QMUIDisplayHelper.dp2px(this, 20);
        String[] sections = {"商店管理", "商店审查", "商店验证", "我的业绩"};
        // Section start indexes, with titles.length as the end marker, so this needs one more
        // entry than sections. Section i takes rows firstItems[i] to firstItems[i+1]-1: 商店管理 gets
        // rows 0-1, 商店审查 gets row 2, 商店验证 gets rows 3-4 and 我的业绩 gets rows 5-8.
        int[] firstItems = {0, 2, 3, 5, titles.length};
        for (int i = 0; i < sections.length; i++) {
            QMUIGroupListView.Section section = QMUIGroupListView.newSection(this).setTitle(sections[i])
                    .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int j = firstItems[i]; j < firstItems[i + 1]; j++) {
                section.addItemView(items[j], onClickListener);
            }
            // Sections are added in array order, so the headings appear top to bottom as listed.
            section.addTo(mGroupListView);
        }
    }

    //加载APP的菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(R.menu.app_menu, menu);
        return true;
    }

    //菜单项的点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        new AppMenu().ShowMenu(this, menu);
        return true;
    }
}
