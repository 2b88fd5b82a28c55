package com.star.weidian.Footer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

/**
 * 用户服务协议：顶部工具栏加一个WebView，显示网站上的用户服务协议页面。
 */
public class UserService extends Activity {
    QMUITopBarLayout mTopBar;

    private void initTopBar(){
        // 左侧图标关闭本页，右侧图标打开导航中心
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("用户服务协议");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,
                R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(UserService.this,ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View layout=LayoutInflater.from(this).inflate(R.layout.footer_user_service, null);
        ButterKnife.bind(this,layout);
        initTopBar();
        setContentView(layout);
        WebView mWebView=(WebView) findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);     // 让WebView能够执行javaScript
        webSettings.setSupportZoom(true);           // 设置支持缩放
        webSettings.setBuiltInZoomControls(true);   // 设置内置缩放控件
        mWebView.loadUrl("http://www.shop-portal.example/Footer/UserService.aspx");  //加载链接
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
