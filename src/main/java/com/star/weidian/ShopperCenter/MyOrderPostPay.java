/*
 * Opens the postage payment page for one order in an embedded WebView. onCreate takes OrderID from
 * the intent extras and TownID and MemberID from SharedPreferences, then loads a page whose URL
 * query carries all three. JavaScript and zoom are enabled and file access is off. The top bar
 * works as in MyOrderPost: the logo closes the screen and the overflow button opens ReturnCenter.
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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.InAppWebViewClient;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class MyOrderPostPay extends Activity {

    /**
     * Set by MyOrderPostPay_ViewBinding during ButterKnife.bind, which runs before initTopBar.
     */
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyOrderPostPay.this.finish();
            }
        });
        mTopBar.setTitle("订单邮递支付");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent startBD=new Intent(MyOrderPostPay.this,ReturnCenter.class);
                        startActivity(startBD);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        View mainView = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_order_post_pay, null);
        ButterKnife.bind(this, mainView);
        initTopBar();
        setContentView(mainView);

        LoginVerify LV = new LoginVerify();
        LV.MemberLoginVerify(this);

        //获取传入的跳转参数
        Bundle bl = this.getIntent().getExtras();
        // Throws if the intent has no extras, because getExtras then returns null; MyOrderPost
        // always supplies OrderID.
        String OrderID = bl.getString("OrderID");

        SharedPreferences spark = getSharedPreferences("TownID", MODE_PRIVATE);
        // Falls back to an empty string when nothing was stored, and the URL then carries an empty
        // TownID value.
        String TownID = spark.getString("TownID", "");

        SharedPreferences sharedPre = getSharedPreferences("MemberID", MODE_PRIVATE);
        String StrMemID = sharedPre.getString("MemberID", "");

        WebView wv = (WebView) findViewById(R.id.webView);
        wv.setWebViewClient(new InAppWebViewClient());
        WebSettings wSet = wv.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setSupportZoom(true);/*设置是否支持缩放 */
        wSet.setDefaultZoom(WebSettings.ZoomDensity.FAR);/*设置默认缩放比例*/
        wSet.setBuiltInZoomControls(true);//缩放图标开启
        // Stops the page from reading local files through this WebView.
        wSet.setAllowFileAccess(false);// 禁止访问文件

        // The three values are inserted as they are, with no encoding; for example, TownID 12,
        // OrderID A1 and MemberID 7 give the query ?TownID=12&OrderID=A1&MemberID=7.
        wv.loadUrl("https://www.shop-host.example/MemberCenter/ShopperInfo/MyOrderPostAliPay.aspx?TownID="+TownID+"&OrderID="+OrderID+"&MemberID="+StrMemID);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu am = new AppMenu();
        am.ShowMenu(this, item);
        return true;
    }
}
