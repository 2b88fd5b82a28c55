/*
 * Shows a web page for a WeChat transfer to a store, on a screen with a translucent status bar and
 * a top bar. onCreate inflates the layout, binds and wires the top bar, then configures the
 * WebView and loads a page whose query string carries the town, store and member IDs. The top
 * bar's left button closes the screen, and its right button opens ReturnCenter. Options menu
 * selections are handed to AppMenu.
 */
package com.star.weidian.StoreCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

public class StoreTransferWxpayJs extends Activity {
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;

    /**
     * Link loading is left to InAppWebViewClient, and the page start and finish callbacks do
     * nothing here.
     */
    private WebViewClient webViewClient = new InAppWebViewClient(){
         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
             return super.shouldOverrideUrlLoading(view, url);
         }

         @Override
         public void onPageStarted(WebView view, String url, Bitmap favicon) {

         }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

    };
    private void initTopBar(){
        // The left button only finishes this activity, which returns to whatever screen launched
        // it.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("微信内转账");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StoreTransferWxpayJs.this , ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.storecenter_store_transfer_wxpay_js, null);
        // Binding must come before initTopBar, because mTopBar stays null until ButterKnife fills
        // it from the inflated view.
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);
        // The launching intent must carry extras holding StoreID. TownID and MemberID are read
        // from their own preference files and become an empty string when missing.
        String StoreID = getIntent().getExtras().getString("StoreID");
        SharedPreferences sharedPreferences1 = getSharedPreferences("TownID", MODE_PRIVATE);
        String TownID = sharedPreferences1.getString("TownID", "");
        SharedPreferences sharedPreferences2 = getSharedPreferences("MemberID", MODE_PRIVATE);
        String MemberID = sharedPreferences2.getString("MemberID", "");
        WebView WX = (WebView) findViewById(R.id.webView);
        WebSettings WXSettings = WX.getSettings();
        // JavaScript and file access are enabled for the loaded page. Zoom starts at the far
        // density and shows the built-in controls.
        WXSettings.setJavaScriptEnabled(true);
        WXSettings.setSupportZoom(true);
        WXSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        WXSettings.setBuiltInZoomControls(true);
        WXSettings.setAllowFileAccess(true);
        WX.setWebViewClient(webViewClient);
        // The three IDs are joined into the query without URL encoding. For example, TownID 3,
        // StoreID 12 and MemberID 7 give ...aspx?TownID=3&StoreID=12&MemberID=7.
        WX.loadUrl("https://www.shop.example/StoreCenter/StoreTransferWxpayJs.aspx?TownID=" + TownID + "&StoreID=" + StoreID + "&MemberID=" + MemberID);
    }
    //菜单创建,onCreateOptionsMenu函数在第一次显示选项菜单时会被调用
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;//返回为true 则显示系统menu
    }
    //菜单响应函数
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu Menu = new AppMenu();
        // Every item is passed to AppMenu and reported as handled by returning true.
        Menu.ShowMenu(this, item);
        return true;
    }

}
