/*
 * Sets up a web page screen. showPage finds the layout's WebView, turns on JavaScript and zoom,
 * and loads the link given at construction. The no-argument constructor fixes the privacy title,
 * layout and link, while subclasses pass their own through the package-private constructor.
 */
package com.star.weidian.Footer;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.star.weidian.R;

/**
 * 用户隐私政策：顶部工具栏加一个WebView，显示网站上的用户隐私政策页面。
 * UserService以自己的标题、布局和链接显示用户服务协议。
 */
public class UserPrivacy extends FooterPage {
    private final String Url;

    public UserPrivacy() {
        this("用户隐私政策", R.layout.footer_user_privacy, "http://www.shop-portal.example/Footer/UserPrivacy.aspx");
    }

    UserPrivacy(String Title, int Layout, String Url) {
        super(Title, Layout);
        this.Url = Url;
    }

    @Override
    void showPage() {
        // The layout passed to the constructor must contain a WebView with id webView for this
        // lookup and cast to work.
        WebView mWebView=(WebView) findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);     // 让WebView能够执行javaScript
        webSettings.setSupportZoom(true);           // 设置支持缩放
        webSettings.setBuiltInZoomControls(true);   // 设置内置缩放控件
        mWebView.loadUrl(Url);  //加载链接
    }
}
