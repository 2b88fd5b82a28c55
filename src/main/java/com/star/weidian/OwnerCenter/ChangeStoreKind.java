/*
 * Shows the store-kind change page of the web portal in a WebView instead of native controls.
 * StoreID comes from the intent extras, while TownID and MemberID come from their own
 * SharedPreferences files. All three are appended to the page URL as query parameters.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.InAppWebViewClient;
import com.star.weidian.R;

/**
 * Change Store Kind
 */
public class ChangeStoreKind extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ownercenter_change_store_kind);

        // 获取商店编号
        Bundle sID = this.getIntent().getExtras();
        String StoreID = sID.getString("StoreID");

        // 获取区镇编号
        SharedPreferences sP = getSharedPreferences("TownID", MODE_PRIVATE);
        // When nothing was stored, TownID and MemberID fall back to empty strings and are sent as
        // empty parameters.
        String TownID = sP.getString("TownID", "");

        // 获取会员编号
        SharedPreferences s = getSharedPreferences("MemberID", MODE_PRIVATE);
        String MemberID = s.getString("MemberID", "");

        WebView webView;
        WebSettings webSettings;
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new InAppWebViewClient());
        webSettings = webView.getSettings();
        // JavaScript is enabled for the portal page, and zoom is set up with built-in controls
        // starting at the FAR density.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setBuiltInZoomControls(true);
        // File access from the WebView is turned off.
        webSettings.setAllowFileAccess(false);
        // The query order is TownID, then StoreID, then MemberID.
        webView.loadUrl("https://www.store-portal.example/MemberCenter/OwnerInfo/ChangeStoreKind.aspx?TownID=" + TownID + "&StoreID=" + StoreID + "&MemberID=" + MemberID);
    }

    /**
     * 建立应用菜单栏
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * 应用菜单栏
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu am = new AppMenu();
        am.ShowMenu(ChangeStoreKind.this, item);
        return true;
    }
}
