package com.star.weidian.Footer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.BuildConfig;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

/**
 * 关于微店：显示应用名称和版本号。
 */
public class AboutWeidian extends Activity {
    QMUITopBarLayout mTopBar;

    private void initTopBar(){
        // 左侧图标关闭本页，右侧图标打开导航中心
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("关于微店");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,
                R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AboutWeidian.this,ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View layout=LayoutInflater.from(this).inflate(R.layout.footer_about_weidian, null);
        ButterKnife.bind(this,layout);
        initTopBar();
        setContentView(layout);
        // 应用名称
        TextView AppNameTV=(TextView) findViewById(R.id.AppNameTV);
        AppNameTV.setText(getApplicationInfo().loadLabel(getPackageManager()));
        // 版本号
        TextView VersionTV=(TextView) findViewById(R.id.VersionTV);
        VersionTV.setText(BuildConfig.VERSION_NAME);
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
