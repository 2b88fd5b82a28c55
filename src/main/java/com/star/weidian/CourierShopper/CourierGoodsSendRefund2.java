/*
 * Shows a courier's freight-refund page for one delivery order inside a WebView. onCreate inflates
 * the layout, lets ButterKnife fill mTopBar, builds the top bar and checks the courier login. It
 * then takes GoodsSendID from the launching intent and TownID and CourierID from two private
 * SharedPreferences files, and loads a server page with all three as query parameters. The left
 * bar button closes the screen, the right one opens ReturnCourierCenter, and option items are
 * handed to AppMenu.
 */
package com.star.weidian.CourierShopper;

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
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.InAppWebViewClient;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

public class CourierGoodsSendRefund2 extends Activity {

    /**
     * Filled by ButterKnife.bind through CourierGoodsSendRefund2_ViewBinding, so it stays null
     * until onCreate has bound the inflated view.
     */
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        //初始化导航栏
        ImageButton imageButton=mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("配送运费退款");
        imageButton=mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1=new Intent(CourierGoodsSendRefund2.this,ReturnCourierCenter.class);
                startActivity(intent1);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater inflater= LayoutInflater.from(this);
        View parent=inflater.inflate(R.layout.couriershopper_goods_send_refund2,null);
        // Binding has to come before initTopBar, because initTopBar dereferences mTopBar;
        // setContentView follows so the bar is already set up when the view is attached.
        ButterKnife.bind(this,parent);
        initTopBar();
        setContentView(parent);

        //设备登录情况验证
        com.star.weidian.Global.LoginVerify LoginVerify=new LoginVerify();
        LoginVerify.CourierLoginVerify(CourierGoodsSendRefund2.this);

        //传值
        Bundle b = getIntent().getExtras();
        // The launching intent must carry an extras Bundle with GoodsSendID; the value is only
        // forwarded as a query parameter here.
        final String GoodsSendID = b.getString("GoodsSendID");

        //获取城镇编号
        SharedPreferences GoodsSendSP = getSharedPreferences("TownID", Context.MODE_PRIVATE);
        // A missing key gives the default "", which is then sent as an empty TownID parameter;
        // CourierID below behaves the same way.
        String TownID = GoodsSendSP.getString("TownID", "");

        //获取骑手编号
        SharedPreferences SP = getSharedPreferences("CourierID", Context.MODE_PRIVATE);
        String CourierID = SP.getString("CourierID", "");

        WebView webView = (WebView) findViewById(R.id.webView);
        // Page navigation callbacks go to InAppWebViewClient instead of the WebView's default
        // handling.
        webView.setWebViewClient(new InAppWebViewClient());
        WebSettings mWebSettings=webView.getSettings();
        // The loaded page gets JavaScript and zoom controls, while file access from inside the
        // WebView is turned off.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setAllowFileAccess(false);
        // Values are joined into the query as they are, for example TownID "12", GoodsSendID "A1"
        // and CourierID "7" give a query ending in "?TownID=12&GoodsSendID=A1&CourierID=7".
        webView.loadUrl("https://www.shop-server.example/AdminCenter/CourierCenter/ShopperInfo/GoodsSendRefund2.aspx?TownID=" + TownID + "&GoodsSendID=" + GoodsSendID + "&CourierID=" + CourierID);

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
        final MenuInflater inflater=new MenuInflater(this);
        inflater.inflate(R.menu.app_menu,menu);
        // Returning true makes the inflated app_menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(CourierGoodsSendRefund2.this,item);
        // Returning true reports every item as handled here, whichever one AppMenu acts on.
        return true;
    }
}
