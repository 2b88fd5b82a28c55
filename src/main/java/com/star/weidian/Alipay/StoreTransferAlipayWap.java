/*
 * Runs the store-transfer payment as a web page in an embedded WebView instead of the Alipay app.
 * onCreate builds the page address from the StoreID extra plus the TownID and MemberID saved in
 * SharedPreferences, and the page then handles the payment itself. The top bar and options menu
 * work as on the app-payment screen: back closes, the right button opens ReturnCenter, and menu
 * items go to AppMenu.
 */
package com.star.weidian.Alipay;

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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class StoreTransferAlipayWap extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Needs mTopBar already bound, so it is called after ButterKnife.bind in onCreate.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("商店转账支付");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ActivityIntent = new Intent(StoreTransferAlipayWap.this, ReturnCenter.class);
                startActivity(ActivityIntent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏
        View contentView = LayoutInflater.from(this).inflate(R.layout.alipay_store_transfer_alipay_wap, null);
        ButterKnife.bind(this, contentView);

        initTopBar();
        setContentView(contentView);

        // The starting Intent must carry a StoreID extra. Missing preferences fall back to "",
        // which leaves that query parameter empty.
        Bundle b = getIntent().getExtras();
        String StoreID = b.getString("StoreID");


        SharedPreferences Town = getSharedPreferences("TownID", MODE_PRIVATE);
        String TownID = Town.getString("TownID", "");

        SharedPreferences MemberID = getSharedPreferences("MemberID", MODE_PRIVATE);
        String Member = MemberID.getString("MemberID", "");

        WebView myWebView = (WebView) findViewById(R.id.webView);
        myWebView.setWebViewClient(new InAppWebViewClient());
        // All settings are applied before loadUrl, so the first page already runs with JavaScript,
        // zoom and file access enabled.
        WebSettings settings = myWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);

        // The values are joined into the query without encoding: TownID 3, StoreID 5 and MemberID
        // 12 give "?TownID=3&StoreID=5&MemberID=12".
        myWebView.loadUrl("https://www.shop.example/Payment/Alipay/WapPay/StoreTransferPay.aspx?TownID=" + TownID + "&StoreID=" + StoreID + "&MemberID=" + Member);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the inflated app_menu.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item goes to AppMenu and is reported as handled.
        AppMenu AppMenu = new AppMenu();
        AppMenu.ShowMenu(this, item);

        return true;
    }


}
