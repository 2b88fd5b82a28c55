/*
 * Shows a refund page for one goods-send order inside a WebView. onCreate sets up the top bar and
 * checks the courier login. It then builds a query string from the GoodsSendID extra and the
 * TownID and CourierID stored in shared preferences, and loads it. The other lifecycle overrides
 * only call through to the superclass.
 */
package com.star.weidian.CourierShopper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.InAppWebViewClient;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

public class CourierGoodsSendRefund extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    //////////////////////加载布局控件//////////////////////
    private void initTopBar() {
        // The left button closes the screen; the right button opens ReturnCourierCenter.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        mTopBar.setTitle("单送款项退款");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CourierGoodsSendRefund.this, ReturnCourierCenter.class);
                        CourierGoodsSendRefund.this.startActivity(intent);
                    }
                });
    }
    //////////////////////加载控件//////////////////////
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        @SuppressLint("InflateParams") View mContentView = LayoutInflater.from(this).inflate(R.layout.couriershopper_goods_send_refund, null);
        ButterKnife.bind(this,mContentView);
        initTopBar();
        setContentView(mContentView);
        // 验证账号是否登录
        LoginVerify LoginVerify = new LoginVerify();
        LoginVerify.CourierLoginVerify(this);
        //获取交易列表上传值
        Bundle bundle = getIntent().getExtras();
        String GoodsSendID = bundle.getString("GoodsSendID");
        // Unset preferences give empty strings, which go into the query unchanged.
        String TownID = this.getSharedPreferences("TownID", Context.MODE_PRIVATE).getString("TownID", "");
        String CourierID = this.getSharedPreferences("CourierID", Context.MODE_PRIVATE).getString("CourierID", "");
        //传值给页面
        WebView webView = findViewById(R.id.webView);
        // Navigation inside this view is handed to InAppWebViewClient.
        webView.setWebViewClient(new InAppWebViewClient());
        WebSettings webSettings = webView.getSettings();
        //设置支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        // FAR zoom density together with the built-in zoom controls lets the user scale the refund
        // page.
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        //加载需要显示的网页
        String url = "https://www.app-server.example/AdminCenter/CourierCenter/ShopperInfo/GoodsSendRefund.aspx?TownID=" + TownID  + "&GoodsSendID=" + GoodsSendID  + "&CourierID=" + CourierID;
        webView.loadUrl(url);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //////////////////////系统设置按钮//////////////////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is passed to AppMenu, and true is returned whatever it does.
        com.star.weidian.Global.AppMenu Menu = new AppMenu();
        Menu.ShowMenu(this, item);
        return true;
    }
}
