/*
 * Shows a store review-payment page inside a WebView. onCreate binds the top bar, runs the member
 * login check, and reads StoreID from the intent and TownID and MemberID from shared preferences.
 * It then loads a server page with those three values as query parameters. The top bar and options
 * menu work the same way as on the store detail screen.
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

public class MyStoreDetailPay extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Must run after ButterKnife.bind, since it uses mTopBar. The left button closes the screen
     * and the right button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("商店审核支付");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyStoreDetailPay.this, ReturnCenter.class);
                startActivity(i);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);  // 沉浸式状态栏
        LayoutInflater m = LayoutInflater.from(this);
        View mView = m.inflate(R.layout.ownercenter_my_store_detail_pay, null);
        // Bound on the inflated view before setContentView; findViewById for the WebView works
        // only after setContentView.
        ButterKnife.bind(this, mView);
        initTopBar();
        setContentView(mView);

        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(this);

        Intent i = getIntent();
        // The launching intent must carry extras containing StoreID.
        Bundle b = i.getExtras();
        String StoreID = b.getString("StoreID");
        // Each value comes from its own private preferences file. A missing value becomes an empty
        // string and is still sent as an empty parameter.
        SharedPreferences sf = this.getSharedPreferences("TownID", Activity.MODE_PRIVATE);
        String TownID =sf.getString("TownID","");
        sf = this.getSharedPreferences("MemberID", Activity.MODE_PRIVATE);
        String MemberID =sf.getString("MemberID","");

        WebView webView = (WebView) findViewById(R.id.webView);
        // Set before loadUrl so that the custom client already handles the first page load.
        webView.setWebViewClient(new InAppWebViewClient());
        WebSettings webSettings = webView.getSettings();
        //如果访问的页面中，要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //缩放操作
        webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);//默认缩放模式
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setAllowFileAccess(false); //设置不可以访问文件
        // The values are concatenated into the query as they are. For example, TownID 3, StoreID 7
        // and MemberID 9 give "?TownID=3&StoreID=7&MemberID=9".
        webView.loadUrl("https://www.shop.example/MemberCenter/OwnerInfo/MyStoreDetailAlipay.aspx"+"?TownID="+TownID+"&StoreID="+StoreID+"&MemberID="+MemberID);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);
        return true;
    }
}
