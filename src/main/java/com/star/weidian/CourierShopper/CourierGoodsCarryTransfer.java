/*
 * Title() and Page() are the only hooks a subclass changes. initTopBar shows Title() in the top
 * bar, and onCreate builds the page address from Page(). onCreate first verifies the courier
 * login. It then reads the GoodsCarryID extra and the town and courier IDs from shared
 * preferences, and loads the page in a WebView with those three values as query parameters.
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

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.InAppWebViewClient;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

/**
 * The web page where the courier transfers the goods money of store 1 of a combined order
 * (GoodsCarryID extra), as CourierGoodsSendTransfer does for a single-send order. Stores 2 to 4
 * and the refund are the subclasses, each naming its own page and title.
 */
public class CourierGoodsCarryTransfer extends Activity {

    /**
     * Called from initTopBar during onCreate, so an override must return its value without relying
     * on fields set later.
     */
    protected String Title() {
        return "1店货款转账";
    }

    /**
     * The last path segment before ".aspx"; each subclass returns its own page name here.
     */
    protected String Page() {
        return "GoodsCarryTransfer";
    }

    private void initTopBar(QMUITopBarLayout mTopBar) {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle(Title());
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(CourierGoodsCarryTransfer.this, ReturnCourierCenter.class));
                    }
                });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        @SuppressLint("InflateParams") View rootView = LayoutInflater.from(this).inflate(R.layout.couriershopper_goods_carry_transfer, null);
        initTopBar((QMUITopBarLayout) rootView.findViewById(R.id.topbar));
        setContentView(rootView);

        /*验证快递员是否登录或登录是否过期*/
        new LoginVerify().CourierLoginVerify(this);

        // getExtras() is null when the Intent has no extras, and a missing GoodsCarryID is sent as
        // the text "null".
        String GoodsCarryID = getIntent().getExtras().getString("GoodsCarryID");
        // A town or courier ID that was never saved is sent as an empty parameter value.
        String TownID = getSharedPreferences("TownID", Context.MODE_PRIVATE).getString("TownID", "");
        String CourierID = getSharedPreferences("CourierID", Context.MODE_PRIVATE).getString("CourierID", "");

        WebView webView = findViewById(R.id.webView);
        webView.setWebViewClient(new InAppWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(false);
        // For CourierGoodsCarryTransfer2 with town 5, order 12 and courier 7, the page loaded is
        // GoodsCarryTransfer2.aspx?TownID=5&GoodsCarryID=12&CourierID=7.
        webView.loadUrl("https://www.app-server.example/AdminCenter/CourierCenter/ShopperInfo/" + Page() + ".aspx?TownID=" + TownID + "&GoodsCarryID=" + GoodsCarryID + "&CourierID=" + CourierID);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
