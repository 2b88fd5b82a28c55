/*
 * Subclasses change only Title, NumberName and MapPage, in instance initializers that run before
 * onCreate, so initTopBar and the page address pick up their values. onCreate reads the delivery
 * number from the extra named by NumberName and the saved TownID. It then loads the chosen map
 * page in a WebView with both values as query parameters.
 */
package com.star.weidian.WaresCenter;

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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

/**
 * Shows where a fast delivery (快送) goes on a web map, as StoreCenter/StoreMap does for a store.
 * Callers put the delivery's number as the extra PostNumber. GoodsCombineMap and GoodsExpressMap
 * do the same for a combined delivery and a carriage.
 */
public class GoodsPostMap extends Activity {
    QMUITopBarLayout mTopBar;

    /** Title, the extra holding the delivery's number, and the map page. */
    String Title = "快送地图", NumberName = "PostNumber", MapPage = "GoodsPostMap";

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The title comes from the field, so each subclass shows its own.
        mTopBar.setTitle(Title);
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GoodsPostMap.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View root = LayoutInflater.from(this).inflate(R.layout.warescenter_goods_post_map, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        // getExtras() returns null when the intent has no extras, so callers must put the number
        // under NumberName.
        String Number = getIntent().getExtras().getString(NumberName);
        SharedPreferences sharetownid = getSharedPreferences("TownID", Context.MODE_PRIVATE);
        // Gives "" when no TownID is saved, and the query then carries an empty TownID.
        String TownID = sharetownid.getString("TownID", "");

        WebView wv = (WebView) findViewById(R.id.webView);
        WebSettings ws = wv.getSettings();
        ws.setJavaScriptEnabled(true);
        // Zoom support together with the built-in controls lets the user pinch and zoom the map.
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        // NumberName is both the extra's key and the query parameter's name; in GoodsCombineMap,
        // TownID "5" and number "88" give GoodsCombineMap.aspx?TownID=5&CombineNumber=88.
        wv.loadUrl("http://www.store-map.example/WaresCenter/" + MapPage + ".aspx?TownID=" + TownID + "&" + NumberName + "=" + Number);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu amenu = new AppMenu();
        amenu.ShowMenu(this, item);
        // Returns true for every item, so the selection counts as handled.
        return true;
    }
}
