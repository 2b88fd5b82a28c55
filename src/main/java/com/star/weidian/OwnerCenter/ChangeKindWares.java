/*
 * Opens a web page listing the wares of the kind whose ID arrives in the KindID extra, passing the
 * saved TownID and MemberID as query parameters.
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

public class ChangeKindWares extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ownercenter_change_kind_wares);

        String KindID;
        Bundle bundle=this.getIntent().getExtras();
        KindID=bundle.getString("KindID");

        // Each ID comes from its own preference file and defaults to the empty string, so an
        // absent one leaves that parameter empty in the URL.
        SharedPreferences sharedPreferences=getSharedPreferences("TownID", MODE_PRIVATE);
        String TownID=sharedPreferences.getString("TownID","");

        sharedPreferences=getSharedPreferences("MemberID", MODE_PRIVATE);
        String MemberID=sharedPreferences.getString("MemberID","");

        //关联网页
        WebView wv=(WebView)findViewById(R.id.webView);
        // Navigation inside the page is handed to InAppWebViewClient. JavaScript and zoom are on,
        // with the page zoomed out by default, and file access is off.
        wv.setWebViewClient(new InAppWebViewClient());
        WebSettings webSettings=wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(false);
        // With TownID 2, KindID 15 and MemberID 9, the query becomes
        // ?TownID=2&KindID=15&MemberID=9; the values are appended exactly as they were read.
        wv.loadUrl("https://www.shop.example/MemberCenter/OwnerInfo/ChangeKindWares.aspx?TownID="+TownID+"&KindID="+KindID+"&MemberID="+MemberID);
    }
    //建立菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the options menu from app_menu; returning true shows it.
        MenuInflater inflater=new MenuInflater(ChangeKindWares.this);
        inflater.inflate(R.menu.app_menu,menu);
        return true;
    }
    //显示菜单
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is passed to AppMenu and reported as handled.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(ChangeKindWares.this,item);
        return true;
    }
}
