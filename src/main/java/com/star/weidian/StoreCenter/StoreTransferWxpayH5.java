/*
 * Loads the server's WeChat H5 transfer page for one store inside an in-app WebView. onCreate
 * takes StoreID from the Intent extras and TownID and MemberID from preferences, and joins them
 * into the page's query string. On most releases it loads the page with a Referer header. On
 * Android 4.4.3 and 4.4.4 it instead loads a small HTML document, based at the site root, whose
 * script redirects to the page. Navigation is routed through the InAppWebViewClient subclass held
 * in webViewClient.
 */
package com.star.weidian.StoreCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.InAppWebViewClient;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.HashMap;
import java.util.Map;

public class StoreTransferWxpayH5 extends Activity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("微信外转账");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent  intent=new Intent(StoreTransferWxpayH5.this,ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View root = LayoutInflater.from(this).inflate(R.layout.storecenter_store_transfer_wxpay_h5,null);
        ButterKnife.bind(this,root);
        initTopBar();
        setContentView(root);
        // getExtras returns null when the Intent has no extras, so launching without them throws
        // at the next getString.
        Bundle bundle = this.getIntent().getExtras();
        //获取用户点击的店铺ID
        String StoreID = bundle.getString("StoreID");
        SharedPreferences sp_id = getSharedPreferences("TownID", MODE_PRIVATE);
        String TownID = sp_id.getString("TownID", "");
        SharedPreferences sp = getSharedPreferences("MemberID", MODE_PRIVATE);
        String MemberID = sp.getString("MemberID", "");
        WebView webView = (WebView) findViewById(R.id.webView);
        // webViewClient is a field initialiser, so it is already assigned when onCreate runs, even
        // though it is declared at the end of the class.
        webView.setWebViewClient(webViewClient);
        //支持javascript
        WebSettings webSettings = webView.getSettings();
        // JavaScript must stay enabled for the 4.4.3 and 4.4.4 route, which relies on a script to
        // reach the page.
        webSettings.setJavaScriptEnabled(true);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 设置默认缩放方式
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        //设置webView是否可以访问文件
        webSettings.setAllowFileAccess(false);
        // With TownID "3", StoreID "12" and MemberID "7", the query becomes
        // TownID=3&StoreID=12&MemberID=7. An empty preference leaves an empty value, for example
        // TownID=&StoreID=12.
        String url ="https://www.store-pay.example/StoreCenter/StoreTransferWxpayH5.aspx?TownID="+TownID+"&StoreID="+StoreID+"&MemberID="+MemberID;
        // Compares the exact release string, so only these two 4.4 point releases take the script
        // route, and every other release uses loadUrl.
        if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
            // The URL is placed inside a double-quoted JavaScript string that sets
            // window.location.href once the document loads.
            String data = "<script>window.location.href=\""+url+"\";</script>";
            webView.loadDataWithBaseURL("https://www.store-pay.example", data, "text/html", "utf-8", null);
        } else {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            // The Referer header names the site root for this first request only.
            extraHeaders.put("Referer","https://www.store-pay.example");
            webView.loadUrl(url, extraHeaders);
        }
    }
    //以下函数为apk菜单栏设置
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // "菜单填充器"
        MenuInflater menuInflater = new MenuInflater(this);
        // 让菜单填充器把指定的某个菜单文件去填充打开的菜单
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    // 接管菜单的点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(this,item);
        return true;
    }
    /**
     * onPageStarted and onPageFinished are empty and do not call super, so whatever
     * InAppWebViewClient does for those events is skipped. shouldOverrideUrlLoading passes
     * straight through to InAppWebViewClient.
     */
    private WebViewClient webViewClient = new InAppWebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
    };
}
