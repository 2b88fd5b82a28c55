/*
 * Shows the refund page for an order number inside a WebView. onCreate takes OrderNumber from the
 * intent extras and reads TownID and MemberID from their own preference files. It appends all
 * three as query parameters to the refund page address and loads that page with JavaScript and
 * zoom enabled. The top bar closes the screen or opens ReturnCenter, and menu items go to AppMenu.
 */
package com.star.weidian.OwnerCenter;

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

public class WaresOrderSetRefund extends Activity {

    /**
     * The left logo button finishes this screen, and the right overflow button opens ReturnCenter
     * on top of it.
     */
    private void initTopBar() {

        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("订单款项退款");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaresOrderSetRefund.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏

        // The root must be bound before initTopBar runs, because initTopBar uses the mTopBar field
        // that ButterKnife fills.
        View root = LayoutInflater.from(this).inflate(R.layout.ownercenter_wares_order_set_refund, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(WaresOrderSetRefund.this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String OrderNumber = bundle.getString("OrderNumber");

        // Each ID lives in its own preferences file named after it and defaults to an empty string
        // when absent.
        SharedPreferences sharedPreferences = getSharedPreferences("TownID", WaresOrderSetRefund.this.MODE_PRIVATE);
        String TownID = sharedPreferences.getString("TownID","");

        SharedPreferences sharedPreferences2 = getSharedPreferences("MemberID", WaresOrderSetRefund.this.MODE_PRIVATE);
        String MemberID = sharedPreferences2.getString("MemberID","");

        WebView webView =(WebView)findViewById(R.id.webView);
        // With a WebViewClient set, link loads are decided by InAppWebViewClient instead of the
        // WebView's default handling.
        webView.setWebViewClient(new InAppWebViewClient());
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on, zoom starts at the far-out level with built-in controls, and local
        // file access is turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(false);
        // The three values are joined into the query string as they are, with no URL encoding.
        webView.loadUrl("https://www.shop.example/MemberCenter/OwnerInfo/WaresOrderRefund.aspx?TownID="+TownID+"&OrderNumber="+OrderNumber+"&MemberID="+MemberID);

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
    public boolean onCreateOptionsMenu(Menu menu) {// 设置菜单
        // Inflates the shared app_menu. Returning true makes the menu appear.
        MenuInflater menuInflater = new MenuInflater(WaresOrderSetRefund.this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        AppMenu appMenu = new AppMenu();
        // Every item is passed to AppMenu.ShowMenu and reported as handled.
        appMenu.ShowMenu(WaresOrderSetRefund.this ,item);
        return true;
    }
}
