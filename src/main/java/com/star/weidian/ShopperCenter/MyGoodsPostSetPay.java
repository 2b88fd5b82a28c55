/*
 * Offers payment methods for a whole post set, named by the PostNumber extra, with AmountTotal as
 * the amount. onCreate binds the views, sets up the top bar, shows PostNumber, and builds four
 * list items in an Alipay section followed by a WeChat section, all sharing one click listener.
 * The listener chooses a branch by the clicked item's title. The two app options and the Alipay
 * web option open the activities in the Alipay and Wxpay packages, passing AmountTotal under the
 * PayTotal key where an amount is sent. The WeChat web option opens a set-payment page through an
 * ACTION_VIEW intent.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.Alipay.MyGoodsPostAlipayApp;
import com.star.weidian.Alipay.MyGoodsPostAlipayWap;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;
import com.star.weidian.Wxpay.MyGoodsPostWxpayApp;

/**
 * mTopBar and mGroupListView are filled by ButterKnife.bind in onCreate and are null before that
 * call.
 */
public class MyGoodsPostSetPay extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    /**
     * The left button finishes this screen and the right button opens ReturnCenter on top of it.
     * Because it uses mTopBar, it must run after binding.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton
                (R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("配送集合支付");

        mTopBar.addRightImageButton
                (R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent ReturnCenter_Activity = new Intent(MyGoodsPostSetPay.this, ReturnCenter.class);
                        startActivity(ReturnCenter_Activity);
                    }
                });
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(MyGoodsPostSetPay.this);
        // Inflated without a parent so the view can be bound before it becomes the content view.
        View mView = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_post_set_pay, null);

        // Binding has to precede initTopBar, and setContentView has to precede findViewById below.
        ButterKnife.bind(this, mView);
        initTopBar();
        setContentView(mView);
        new LoginVerify().MemberLoginVerify(this);
        // Expects PostNumber and AmountTotal as extras from the caller, which is MyGoodsPostSet's
        // pay button.
        Bundle Data = this.getIntent().getExtras();
        final String PostNumber = Data.getString("PostNumber");
        TextView PostNumberTV = (TextView) findViewById(R.id.PostNumberTV);
        PostNumberTV.setText(PostNumber);
        // AmountTotal is not shown on this screen; it is only captured for the click listener to
        // forward.
        final String AmountTotal = Data.getString("AmountTotal");

        // Items start horizontal with no accessory, and the following setters turn them vertical
        // with a chevron.
        QMUICommonListItemView mAlipayApp = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "支付宝APP支付",
                null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        mAlipayApp.setOrientation(QMUICommonListItemView.VERTICAL);
        mAlipayApp.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // The listener matches this exact title text, so the literal here and the one in the
        // listener must change together.
        QMUICommonListItemView mAlipayWap = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "支付宝APP、网页支付",
                null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        mAlipayWap.setOrientation(QMUICommonListItemView.VERTICAL);
        mAlipayWap.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView mWxpayApp = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "微信APP支付",
                null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        mWxpayApp.setOrientation(QMUICommonListItemView.VERTICAL);
        mWxpayApp.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView mWxpayWap = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "微信网页支付",
                null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        mWxpayWap.setOrientation(QMUICommonListItemView.VERTICAL);
        mWxpayWap.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Dispatches by the title of the clicked item
        View.OnClickListener mlistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks from views other than list items are ignored.
                if (v instanceof QMUICommonListItemView) {
                    QMUICommonListItemView item = (QMUICommonListItemView) v;
                    CharSequence text = item.getText();
                    if (text.equals("支付宝APP支付")) {
                        Intent MyGoodsPostSetAlipayApp_activity = new Intent(MyGoodsPostSetPay.this, MyGoodsPostAlipayApp.class);
                        Bundle mBundle_AlipayApp = new Bundle();
                        mBundle_AlipayApp.putString("PostNumber", PostNumber);
                        // The amount travels under the key PayTotal, the same key MyGoodsPostPay
                        // uses for this activity, so the receiving screen gets one key name from
                        // both callers.
                        mBundle_AlipayApp.putString("PayTotal", AmountTotal);
                        MyGoodsPostSetAlipayApp_activity.putExtras(mBundle_AlipayApp);
                        startActivity(MyGoodsPostSetAlipayApp_activity);
                    }
                    else if (text.equals("支付宝APP、网页支付")) {
                        Intent MyGoodsPostSetAlipayWap_activity = new Intent(MyGoodsPostSetPay.this, MyGoodsPostAlipayWap.class);
                        Bundle mBundle_AlipayWap = new Bundle();
                        // Only PostNumber is sent to the Alipay web screen; no amount goes with
                        // it.
                        mBundle_AlipayWap.putString("PostNumber", PostNumber);
                        MyGoodsPostSetAlipayWap_activity.putExtras(mBundle_AlipayWap);
                        startActivity(MyGoodsPostSetAlipayWap_activity);
                    }
                    else if (text.equals("微信APP支付")) {
                        Intent MyGoodsPostSetWxpayApp_activity = new Intent(MyGoodsPostSetPay.this, MyGoodsPostWxpayApp.class);
                        Bundle mBundle_WxpayApp = new Bundle();
                        mBundle_WxpayApp.putString("PostNumber", PostNumber);
                        // AmountTotal is again sent as PayTotal, matching the Alipay app branch.
                        mBundle_WxpayApp.putString("PayTotal", AmountTotal);
                        MyGoodsPostSetWxpayApp_activity.putExtras(mBundle_WxpayApp);
                        startActivity(MyGoodsPostSetWxpayApp_activity);
                    }
                    else if (text.equals("微信网页支付")) {
                        // Each preference is read from its own file, and a missing value falls
                        // back to the empty string, which still goes into the URL.
                        SharedPreferences TownID_SP = getSharedPreferences("TownID", MODE_PRIVATE);
                        String TownID = TownID_SP.getString("TownID", "");
                        SharedPreferences MemberID_SP = getSharedPreferences("MemberID", MODE_PRIVATE);
                        String MemberID = MemberID_SP.getString("MemberID", "");
                        // Builds the same query shape as MyGoodsPostPay but targets a different
                        // page path, with the values concatenated as they are.
                        String WxpayWap_UrlString = "https://www.pay-portal.example/Payment/Wxpay/WapPay/MyGoodsPostSetPay.aspx?TownID=" + TownID
                                + "&PostNumber=" + PostNumber + "&MemberID=" + MemberID;
                        // ACTION_VIEW hands the URL to whichever app handles it, so the payment
                        // continues outside this app.
                        Intent WxpayWap_Activity = new Intent(Intent.ACTION_VIEW);
                        WxpayWap_Activity.setData(Uri.parse(WxpayWap_UrlString));
                        startActivity(WxpayWap_Activity);
                    }
                }
            }
        };
        // Converts 20 dp to pixels for the left icon width; at a density of 3.0 this is 60 px.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        // Sections appear in the order added, so the Alipay options come above the WeChat ones
        // here, the reverse of MyGoodsPostPay.
        QMUIGroupListView.newSection(this)
                .setTitle("支付宝支付")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(mAlipayApp, mlistener)
                .addItemView(mAlipayWap, mlistener)
                .addTo(mGroupListView);
        QMUIGroupListView.newSection(this)
                .setTitle("微信支付")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(mWxpayApp, mlistener)
                .addItemView(mWxpayWap, mlistener)
                .addTo(mGroupListView);
    }

    /**
     * Inflates the shared app_menu; returning true lets it be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Passes every menu selection to AppMenu.ShowMenu and always reports it handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu mAppMenu = new AppMenu();
        mAppMenu.ShowMenu(this, item);
        return true;
    }
}
