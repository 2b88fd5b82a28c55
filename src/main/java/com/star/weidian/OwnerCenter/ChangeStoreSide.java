/*
 * Shows the server's side page for one store inside an in-app WebView. onCreate takes StoreID from
 * the intent extras and TownID and MemberID from private preferences, and loads the page with
 * these three appended as query parameters. Options menu choices are handed to AppMenu.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.InAppWebViewClient;
import com.star.weidian.R;

//更改商店侧面
public class ChangeStoreSide extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ownercenter_change_store_side);

        Bundle bundle = this.getIntent().getExtras();
        String StoreID = bundle.getString("StoreID");

        // Each ID is kept in its own preferences file named after its key, and a missing one
        // becomes an empty string in the query.
        SharedPreferences sp = this.getSharedPreferences("TownID", Activity.MODE_PRIVATE);
        String TownID = sp.getString("TownID", "");
        sp = this.getSharedPreferences("MemberID", Activity.MODE_PRIVATE);
        String MemberID = sp.getString("MemberID", "");

        //浏览器操作
        // 创建WebView对象
        WebView mWebView;
        // 获取WebView对象的实例
        mWebView = findViewById(R.id.webView);
        // Set before the page loads, so links followed inside it are handled through
        // InAppWebViewClient.
        mWebView.setWebViewClient(new InAppWebViewClient());
        // The settings turn on JavaScript, zoom and the built-in zoom controls, open the page
        // zoomed out, and turn off file access.
        WebSettings webSettings = mWebView.getSettings();
        // 设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置支持缩放
        webSettings.setSupportZoom(true);
        // 设置默认缩放级别
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // 设置支持缩放按钮来控制缩放
        webSettings.setBuiltInZoomControls(true); // 设置响应的缩放按钮
        // 设置禁止访问文件
        webSettings.setAllowFileAccess(false);

        // 加载此地址的网页
        mWebView.loadUrl("https://www.store-center.example/MemberCenter/OwnerInfo/ChangeStoreSide.aspx?TownID=" + TownID + "&StoreID=" + StoreID + "&MemberID=" + MemberID);
    }

    /**
     * Inflates app_menu and returns true so the menu is shown; every selected item goes to
     * AppMenu.ShowMenu and is reported as handled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = new MenuInflater(ChangeStoreSide.this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        AppMenu T = new AppMenu();
        T.ShowMenu(ChangeStoreSide.this, item);
        return true;
    }
}
