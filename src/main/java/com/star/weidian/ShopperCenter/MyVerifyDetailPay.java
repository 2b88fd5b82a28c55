/*
 * Opens the payment page for one store verification inside a WebView. onCreate binds the top bar,
 * then reads VerifyID from the launching intent, and TownID and MemberID from two private
 * SharedPreferences files. It builds a query string from these three values and loads the remote
 * payment page with JavaScript, zoom and file access turned on. A missing preference becomes an
 * empty string, so the page still loads with that parameter blank.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class MyVerifyDetailPay extends Activity {

    //启动顶部背景色。
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    //初始化顶部导航栏。
    private void initTopBar() {
        // The left logo button only finishes this activity, returning to the verification detail
        // screen or whichever screen opened it.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("商店验证支付");
        // The right overflow button opens ReturnCenter without closing the payment page.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyVerifyDetailPay.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏

        //获取layout view
        View mlayout_view = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_verify_detail_pay, null);
        // mTopBar is filled here, and initTopBar needs it, so binding must come first.
        ButterKnife.bind(this, mlayout_view);

        initTopBar();
        setContentView(mlayout_view);

        //验证登录
        LoginVerify lv = new LoginVerify();
        lv.MemberLoginVerify(MyVerifyDetailPay.this);

        String VerifyID;
        Bundle bundle = this.getIntent().getExtras();
        // The extras must hold VerifyID, as put there by the pay button of MyVerifyDetail.
        VerifyID = bundle.getString("VerifyID");

        String TownID;
        // TownID and MemberID each sit in a preferences file named after its key; an absent value
        // gives "" and so an empty query parameter.
        SharedPreferences sp= getSharedPreferences("TownID", MODE_PRIVATE);
        TownID=sp.getString("TownID","");

        String MemberID;
        SharedPreferences sp2= getSharedPreferences("MemberID", MODE_PRIVATE);
        MemberID=sp2.getString("MemberID","");

        // Exists only after setContentView, since findViewById searches the content view.
        WebView webView = (WebView) findViewById(R.id.webView);
        // Page loading callbacks go to InAppWebViewClient. The settings that follow are applied
        // before loadUrl, so they hold from the first page on.
        webView.setWebViewClient(new InAppWebViewClient());

        //声明WebSettings子类
        WebSettings webSettings = webView.getSettings();

        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);

        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        //设置默认缩放方式尺寸是far
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        //设置出现缩放工具 是否使用WebView内置的缩放组件，由浮动在窗口上的缩放控制和手势缩放控制组成，默认false
        webSettings.setBuiltInZoomControls(true);

        //允许加载本地文件html  file协议
        webSettings.setAllowFileAccess(true);

        //加载需要显示的网页
        webView.loadUrl("https://www.shop-portal.example/MemberCenter/ShopperInfo/MyVerifyDetailAlipay.aspx?TownID=" + TownID + "&VerifyID=" + VerifyID + "&MemberID=" + MemberID);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Same shared app_menu resource as the other screens; returning true lets it show.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // AppMenu.ShowMenu handles every item, and true marks it as handled.
        AppMenu am = new AppMenu();
        am.ShowMenu(this,item);
        return true;
    }

}
