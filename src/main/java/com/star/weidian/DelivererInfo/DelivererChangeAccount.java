/*
 * Menu screen from which the logged-in deliverer picks which payout account to change. After login
 * verification and showing the saved deliverer name, it builds two chevron list items and adds
 * them as one titled section to the bound group list view. A single click listener serves both
 * items and picks the destination by comparing the clicked item's text with the two titles,
 * opening DelivererAlipayAccount or DelivererWxpayAccount.
 */
package com.star.weidian.DelivererInfo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

public class DelivererChangeAccount extends Activity {
    QMUITopBarLayout mTopBar;
    /**
     * Bound from R.id.groupListView; the section is added to it at the end of onCreate.
     */
    QMUIGroupListView mGroupListView;

    /**
     * Requires mTopBar to be bound first. The logo closes the screen and the overflow opens
     * ReturnDelivererCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改账号");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DelivererChangeAccount.this, ReturnDelivererCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);

        View mRootView = LayoutInflater.from(this).inflate(R.layout.delivererinfo_change_account, null);
        // Binding comes before initTopBar and before the list is built, since both use the bound
        // fields.
        ButterKnife.bind(this, mRootView);
        initTopBar();
        setContentView(mRootView);

        new LoginVerify().DelivererLoginVerify(this);

        SharedPreferences preferences = getSharedPreferences("DelivererName", Activity.MODE_PRIVATE);
        final String DelivererName = preferences.getString("DelivererName", "");

        TextView DelivererNameTV = findViewById(R.id.DelivererNameTV);
        DelivererNameTV.setText(DelivererName);

        // Each item is created horizontal with no accessory, then switched to vertical with a
        // chevron. The title passed here is the text the click listener later compares against.
        QMUICommonListItemView mItemAliPayAccount = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "支付宝账号", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        mItemAliPayAccount.setOrientation(QMUICommonListItemView.VERTICAL);
        mItemAliPayAccount.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView mItemWXpayAccount = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "微信支付账号", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        mItemWXpayAccount.setOrientation(QMUICommonListItemView.VERTICAL);
        mItemWXpayAccount.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only list item views carry a title to compare, and other views are ignored. The
                // text must equal a title exactly: if an item's title changes without this
                // comparison changing too, clicking it does nothing.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();

                    if (text.equals("支付宝账号")) {
                        Intent intent = new Intent(DelivererChangeAccount.this, DelivererAlipayAccount.class);
                        startActivity(intent);
                    } else if (text.equals("微信支付账号")) {
                        Intent intent = new Intent(DelivererChangeAccount.this, DelivererWxpayAccount.class);
                        startActivity(intent);
                    }
                }
            }
        };

        // 20 dp is converted to pixels for the screen density, for example 40 px at density 2.0.
        // It fixes the left icon width while the height wraps.
        int size = QMUIDisplayHelper.dp2px(DelivererChangeAccount.this, 20);
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(DelivererChangeAccount.this)
                .setTitle("更改账号")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(mItemAliPayAccount, onClickListener)
                .addItemView(mItemWXpayAccount, onClickListener);
        // Items appear in the order they were added: the payment account first, then the second
        // account.
        section.addTo(mGroupListView);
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
        // Inflates the shared app_menu; returning true shows it.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All item selections go to AppMenu and are reported as consumed.
        new AppMenu().ShowMenu(this, item);

        return true;
    }
}
