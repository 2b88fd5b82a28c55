/*
 * Lets the member choose how to pay an order whose number and total arrive in the launching
 * intent's extras. The number is shown on screen, and four payment items are built and grouped
 * into a WeChat section and an Alipay section of a grouped list. One click listener serves all
 * four items and tells them apart by their label text. Three of them open in-app payment screens
 * with the order data as extras, while WeChat web payment opens a URL built from stored
 * preferences in an outside viewer.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.Alipay.MyWaresOrderAlipayApp;
import com.star.weidian.Alipay.MyWaresOrderAlipayWap;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;
import com.star.weidian.Wxpay.MyWaresOrderWxpayApp;

public class MyWaresOrderPay extends Activity {

    /**
     * Both views are assigned by ButterKnife.bind in onCreate, before initTopBar and
     * createItemView use them.
     */
    QMUITopBarLayout mTopBar;
    QMUIGroupListView mGroupListView;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("订单款项支付");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(MyWaresOrderPay.this, ReturnCenter.class);
                startActivity(i);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View mView = inflater.inflate(R.layout.shoppercenter_my_wares_order_pay, null);
        ButterKnife.bind(this, mView);
        initTopBar();
        setContentView(mView);
        new LoginVerify().MemberLoginVerify(this);
        // The launching intent must carry extras; without them mBundle is null and the next line
        // throws.
        Bundle mBundle = this.getIntent().getExtras();
        final String OrderNumber = mBundle.getString("OrderNumber");
        TextView OrderNumberTV = (TextView)findViewById(R.id.OrderNumberTV);
        OrderNumberTV.setText(OrderNumber);
        // Final so the click listener can capture it along with OrderNumber.
        final String AmountTotal = mBundle.getString("AmountTotal");
        // Each item is created with horizontal orientation and no accessory, then switched to
        // vertical with a chevron.
        final QMUICommonListItemView Alipay_1 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "支付宝APP支付", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        Alipay_1.setOrientation(QMUICommonListItemView.VERTICAL);
        Alipay_1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        final QMUICommonListItemView Alipay_2 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "支付宝网页支付", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        Alipay_2.setOrientation(QMUICommonListItemView.VERTICAL);
        Alipay_2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        final QMUICommonListItemView Wxpay_1 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "微信APP支付", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        Wxpay_1.setOrientation(QMUICommonListItemView.VERTICAL);
        Wxpay_1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        final QMUICommonListItemView Wxpay_2 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "微信网页支付", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        Wxpay_2.setOrientation(QMUICommonListItemView.VERTICAL);
        Wxpay_2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items are told apart by their text, so each label compared below must exactly
                // match the one given to createItemView. A label changed on one side only leaves
                // that item doing nothing when clicked.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    if (text.equals("支付宝APP支付")) {
                        Intent i = new Intent(MyWaresOrderPay.this, MyWaresOrderAlipayApp.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("OrderNumber", OrderNumber);
                        mBundle.putString("AmountTotal", AmountTotal);
                        i.putExtras(mBundle);
                        startActivity(i);
                    }
                    else if (text.equals("支付宝网页支付")) {
                        // The Alipay web screen gets only the order number, not the total.
                        Intent i = new Intent(MyWaresOrderPay.this, MyWaresOrderAlipayWap.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("OrderNumber", OrderNumber);
                        i.putExtras(mBundle);
                        startActivity(i);
                    }
                    else if (text.equals("微信APP支付")) {
                        Intent i = new Intent(MyWaresOrderPay.this, MyWaresOrderWxpayApp.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("OrderNumber", OrderNumber);
                        mBundle.putString("AmountTotal", AmountTotal);
                        i.putExtras(mBundle);
                        startActivity(i);
                    }
                    else if (text.equals("微信网页支付")) {
                        // Missing preferences give empty strings, which are still sent as empty
                        // query values.
                        android.content.SharedPreferences ShopSp = getSharedPreferences("TownID", Activity.MODE_PRIVATE);
                        String TownID = ShopSp.getString("TownID", "");
                        android.content.SharedPreferences sp = getSharedPreferences("MemberID", Activity.MODE_PRIVATE);
                        String MemberID = sp.getString("MemberID", "");

                        // Uri.encode percent-escapes each value, so a value holding & or = cannot
                        // split the query; for example, a space becomes %20.
                        String url = "https://www.shop.example/Payment/Wxpay/WapPay/MyWaresOrderPay.aspx?TownID="+Uri.encode(TownID)+"&OrderNumber="+Uri.encode(OrderNumber)+"&MemberID="+Uri.encode(MemberID);
                        Intent intent = new Intent();
                        // A VIEW intent with an https URI is handled by whichever app opens web
                        // links, outside this app.
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }

                }
            }
        };
        // Converts 20 dp to pixels for the section icons; at density 3.0 this is 60.
        int size = QMUIDisplayHelper.dp2px(MyWaresOrderPay.this, 20);
        // Sections appear in the order they are added, so WeChat is listed above Alipay.
        QMUIGroupListView.newSection(this)
                .setTitle("微信支付")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(Wxpay_1, onClickListener)
                .addItemView(Wxpay_2, onClickListener)
                .addTo(mGroupListView);
        QMUIGroupListView.newSection(this)
                .setTitle("支付宝支付")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(Alipay_1, onClickListener)
                .addItemView(Alipay_2, onClickListener)
                .addTo(mGroupListView);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(this, item);
        return true;
    }

}
