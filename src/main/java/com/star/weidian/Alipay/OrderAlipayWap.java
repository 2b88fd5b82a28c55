/*
 * Reads the number from the Intent extra named by NumberKey, and the town and member IDs from
 * shared preferences. It then loads the pay page in a WebView, with all three as query parameters.
 * Links inside the page are handled by InAppWebViewClient. Subclasses supply only the three
 * constructor strings.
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

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.InAppWebViewClient;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

/**
 * 订单款项的支付宝网页支付：在WebView中打开支付页面。
 * 到店订单、单送、运送、并单各由一个子类给出标题、编号的名称和支付页面。
 */
public abstract class OrderAlipayWap extends Activity {
    QMUITopBarLayout mTopBar;

    private final String Title;
    private final String NumberKey;
    private final String PayPage;

    /**
     * NumberKey is both the extra read from the Intent and the query parameter name, so for
     * MyWaresOrderAlipayWap the page receives OrderNumber=A1.
     */
    OrderAlipayWap(String Title, String NumberKey, String PayPage) {
        this.Title = Title;
        this.NumberKey = NumberKey;
        this.PayPage = PayPage;
    }

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle(Title);
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ActivityIntent = new Intent(OrderAlipayWap.this, ReturnCenter.class);
                startActivity(ActivityIntent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏
        View contentView = LayoutInflater.from(this).inflate(R.layout.alipay_store_transfer_alipay_wap, null);
        mTopBar = (QMUITopBarLayout) contentView.findViewById(R.id.topbar);

        initTopBar();
        setContentView(contentView);

        // Throws if the Intent has no extras. A missing key gives null, which is sent as the text
        // "null".
        String Number = getIntent().getExtras().getString(NumberKey);

        SharedPreferences Town = getSharedPreferences("TownID", MODE_PRIVATE);
        // A town or member ID that was never saved is sent as an empty parameter value.
        String TownID = Town.getString("TownID", "");

        SharedPreferences MemberID = getSharedPreferences("MemberID", MODE_PRIVATE);
        String Member = MemberID.getString("MemberID", "");

        WebView myWebView = (WebView) findViewById(R.id.webView);
        myWebView.setWebViewClient(new InAppWebViewClient());
        WebSettings settings = myWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);

        // With town 5, number A1 and member 9, MyWaresOrderAlipayWap loads
        // MyWaresOrderPay.aspx?TownID=5&OrderNumber=A1&MemberID=9. The values are appended exactly
        // as they are.
        myWebView.loadUrl("https://www.shop.example/Payment/Alipay/WapPay/" + PayPage + ".aspx?TownID=" + TownID + "&" + NumberKey + "=" + Number + "&MemberID=" + Member);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
