/*
 * onCreate inflates the layout resource the subclass passes in, binds its views with ButterKnife,
 * and builds the top bar with the subclass's title. It then sets the layout as the content view
 * and finally calls showPage. The options menu shows app_menu, and item selections are handed to
 * AppMenu.
 */
package com.star.weidian.Footer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

/**
 * 页脚的说明页：顶部工具栏和菜单，页面内容由子类（AboutWeidian、UserPrivacy、UserService）按自己的布局和标题填写。
 */
public abstract class FooterPage extends Activity {
    QMUITopBarLayout mTopBar;

    private final String Title;
    private final int Layout;

    /**
     * Package-private, so only subclasses in this package pass their title and layout resource.
     */
    FooterPage(String Title, int Layout) {
        this.Title = Title;
        this.Layout = Layout;
    }

    /** 布局设为内容后填写页面。 */
    abstract void showPage();

    private void initTopBar(){
        // 左侧图标关闭本页，右侧图标打开导航中心
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle(Title);
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,
                R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(FooterPage.this,ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View layout=LayoutInflater.from(this).inflate(Layout, null);
        // Runs before initTopBar, which reads mTopBar; nothing in this class assigns that field.
        ButterKnife.bind(this,layout);
        initTopBar();
        setContentView(layout);
        // Called last, once the layout is the content view, so the subclass's findViewById calls
        // can find their views.
        showPage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
