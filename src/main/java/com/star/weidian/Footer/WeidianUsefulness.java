/*
 * Shows a help page: the activity inflates its layout, lets ButterKnife fill the top bar field,
 * sets up that bar, then loads a fixed web page into the WebView. The left bar button closes the
 * screen, and the right one opens ReturnCenter. The options menu is built from app_menu, and every
 * selection is passed to AppMenu, which decides which screen to open.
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
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class WeidianUsefulness extends Activity {
    QMUITopBarLayout mTopBar;

    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left logo button only closes this screen, returning to whatever activity
                // started it.
                finish();
            }
        });
        mTopBar.setTitle("微店用途");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,
                R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overflow button on the right always opens ReturnCenter, whatever page the
                // WebView is showing.
                Intent intent=new Intent(WeidianUsefulness.this,ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater localLayoutInflater = LayoutInflater.from(this);
        View layout=localLayoutInflater.inflate(R.layout.footer_weidian_usefulness, null);
        // Binding is what assigns mTopBar from the inflated layout, so it must run before
        // initTopBar; otherwise initTopBar would dereference a null field.
        ButterKnife.bind(this,layout);
        initTopBar();
        setContentView(layout);
        // Activity.findViewById searches only the content view, so this lookup has to stay after
        // setContentView.
        WebView mWebView=(WebView) findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        // 让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);  //设置默认缩放视图

        webSettings.setBuiltInZoomControls(true);   //设置内置缩放控件
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        mWebView.loadUrl("http://www.shop-portal.example/Footer/WeidianUsefulness.aspx");  //加载链接
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        // A new AppMenu is created for each selection, and true is returned even when AppMenu
        // matches no branch for the item id.
        appMenu.ShowMenu(this, item);
        return true;
    }
}
