/*
 * Shows the refund page for one delivery order in a WebView, after the deliverer login check. The
 * order ID comes from the launching intent and the town and deliverer IDs come from shared
 * preferences. All three are passed to the server page as query parameters. The top bar's left
 * button closes the screen and its right button opens the deliverer center.
 */
package com.star.weidian.DelivererShopper;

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
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

/**
 * Holds no state of its own apart from the bound top bar. Everything else in `onCreate` is set up
 * as locals.
 */
public class DelivererGoodsDeliverRefund extends Activity{
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * 初始化TopBar
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("运送款项退款");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Opens the deliverer center on top of this screen without finishing it.
            Intent intent = new Intent(DelivererGoodsDeliverRefund.this, ReturnDelivererCenter.class);
            startActivity(intent);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //封装给TopBar用
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        View rootView = LayoutInflater.from(this).inflate(R.layout.deliverershopper_goods_deliver_refund, null);
        // Binding happens on the inflated root before `setContentView`, so `initTopBar` can
        // already use `mTopBar`.
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);
        //登录验证
        LoginVerify verify = new LoginVerify();
        // The login check runs before the page is loaded.
        verify.DelivererLoginVerify(this);
        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry a `GoodsDeliverID` extra. `getExtras()` returns null
        // when the intent has no extras.
        String GoodsDeliverID = bundle.getString("GoodsDeliverID");
        SharedPreferences sp = getSharedPreferences("TownID", MODE_PRIVATE);     //实例化SharePreferences对象
        final String TownID = sp.getString("TownID", "");
        SharedPreferences sp2 = getSharedPreferences("DelivererID", MODE_PRIVATE); //实例化SharePreferences对象
        // Both preference lookups fall back to an empty string when nothing is stored.
        String DelivererID =  sp2.getString("DelivererID", "");
        WebView mWebView = (WebView) findViewById(R.id.webView);
        // Page navigation inside the WebView is handled by `InAppWebViewClient`.
        mWebView.setWebViewClient(new InAppWebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is turned on for the loaded page, and the page can be zoomed with the
        // built-in controls.
        webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setAllowFileAccess(true);  //设置可以访问文件
        // The town, order and deliverer IDs are appended as query parameters without URL encoding.
        mWebView.loadUrl("https://www.shop-portal.example/AdminCenter/DelivererCenter/ShopperInfo/GoodsDeliverRefund.aspx?TownID=" + TownID + "&GoodsDeliverID=" + GoodsDeliverID + "&DelivererID=" + DelivererID);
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {                            //创建选项菜单
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        // Returning true makes the inflated app menu visible.
        return true;                                                             //true 菜单项可见
        // 否则不可见
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {                      //点击选项菜单
        // `AppMenu` handles every selected menu item, and true marks it as consumed.
        AppMenu CountryMenu=new AppMenu();
        CountryMenu.ShowMenu(this,item);
        return true;
    }
}
