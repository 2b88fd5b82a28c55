/*
 * Opens an order's payment page in a WebView inside the app. It takes the order ID from the intent
 * extras and the town and member IDs from two shared preference files, puts all three into the
 * page's query string, and loads the page with JavaScript and zoom enabled. It starts no threads
 * and keeps no state beyond the top bar.
 */
package com.star.weidian.ShopperCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.InAppWebViewClient;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class MyOrderDetailPay extends Activity {

    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrderDetailPay.this.finish();
            }
        });
        mTopBar.setTitle("订单支付");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrderDetailPay.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The lint suppression covers the setJavaScriptEnabled call below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_order_detail_pay, null);
        // Must run before initTopBar, because initTopBar uses mTopBar and this binding sets it.
        ButterKnife.bind(this, contentView);
        initTopBar();
        setContentView(contentView);

        new LoginVerify().MemberLoginVerify(MyOrderDetailPay.this);

        // Requires extras carrying OrderID. If the activity is started without extras, getExtras
        // returns null and the next line throws.
        Bundle bundle = this.getIntent().getExtras();
        //接收值
        final String OrderID=bundle.getString("OrderID");

        SharedPreferences sharedPreferences = getSharedPreferences("TownID", Context.MODE_PRIVATE);
        // Each ID lives in its own preference file. A missing value becomes an empty string, and
        // the query then carries an empty parameter.
        String TownID = sharedPreferences.getString("TownID","");

        sharedPreferences = getSharedPreferences("MemberID", Context.MODE_PRIVATE);
        String MemberID = sharedPreferences.getString("MemberID","");

        //加载支付宝支付页面
        WebView wv = (WebView)findViewById(R.id.webView);
        // The WebView gets its own WebViewClient before any page is loaded.
        wv.setWebViewClient(new InAppWebViewClient());
        WebSettings wSet = wv.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setSupportZoom(true);
        wSet.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // Turns on pinch zoom together with the built-in zoom controls, starting from the FAR
        // default zoom density.
        wSet.setBuiltInZoomControls(true);
        wSet.setAllowFileAccess(true);
        // Adds the three values to the query in the order TownID, OrderID, MemberID.
        wv.loadUrl("https://www.shop.example/MemberCenter/ShopperInfo/MyOrderDetailAlipay.aspx?TownID="+TownID+"&OrderID="+OrderID+"&MemberID="+MemberID+"");
    }

    public void finish(){
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Passes every selection to AppMenu and reports it as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu S = new AppMenu();
        S.ShowMenu(MyOrderDetailPay.this,item);
        return true;
    }
}
