/*
 * Menu screen where a courier picks which payout account to change. After the login check it shows
 * the saved courier name and builds one group-list section with two chevron items. A single shared
 * click listener reads the tapped item's text and opens CourierAlipayAccount or
 * CourierWxpayAccount. The top bar and options menu work as on the other courier screens, closing
 * this one or opening ReturnCourierCenter or the app menu.
 */
package com.star.weidian.CourierInfo;

import android.app.Activity;
import android.content.Context;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

public class CourierChangeAccount extends Activity {
    /**
     * Both views are set by ButterKnife.bind in onCreate and stay null before that call.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    /**
     * The left logo button closes this screen, and the overflow button opens ReturnCourierCenter.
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
                Intent intent=new Intent(CourierChangeAccount.this,ReturnCourierCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        // The root is inflated and bound before setContentView so initTopBar can already use the
        // bound top bar.
        View root = LayoutInflater.from(this).inflate(R.layout.courierinfo_change_account, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        LoginVerify loginVerify=new LoginVerify();
        loginVerify.CourierLoginVerify(CourierChangeAccount.this);

        SharedPreferences sharedPreferences=getSharedPreferences("CourierName", Context.MODE_PRIVATE);
        // The name is only shown here, so unlike on the edit screens it does not need to be final.
        String CourierName=sharedPreferences.getString("CourierName","");

        TextView CourierNameTV=(TextView)findViewById(R.id.CourierNameTV);
        CourierNameTV.setText(CourierName);

        // Each item is created horizontal with no accessory and then switched to vertical with a
        // chevron. The label passed here is the text the click listener compares against, so
        // renaming an item means changing both places.
        QMUICommonListItemView AliPayAccount = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "支付宝账号",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        AliPayAccount.setOrientation(QMUICommonListItemView.VERTICAL);
        AliPayAccount.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView WxPayAccount = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "微信支付账号",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        WxPayAccount.setOrientation(QMUICommonListItemView.VERTICAL);
        WxPayAccount.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // One listener serves both items and chooses by the item's text; a view that is not a
        // QMUICommonListItemView, or whose text matches neither label, does nothing.
        View.OnClickListener onGroupListClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof QMUICommonListItemView){
                    CharSequence text=((QMUICommonListItemView)v).getText();
                    // The test is text.equals(literal), so it succeeds only when getText returns a
                    // String with exactly these characters.
                    if (text.equals("支付宝账号")){
                        Intent intent=new Intent(CourierChangeAccount.this,CourierAlipayAccount.class);
                        startActivity(intent);
                    }else if (text.equals("微信支付账号")){
                        Intent intent=new Intent(CourierChangeAccount.this,CourierWxpayAccount.class);
                        startActivity(intent);
                    }
                }
            }
        };

        // 20 dp is converted to pixels for the screen density, for example 60 px at density 3.0,
        // and is used as the width of each item's left icon while the height wraps its content.
        int size=QMUIDisplayHelper.dp2px(this,20);
        QMUIGroupListView.newSection(this)
                .setTitle("更改账号")
                .setLeftIconSize(size,ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(AliPayAccount,onGroupListClickListener)
                .addItemView(WxPayAccount,onGroupListClickListener)
                .addTo(mGroupListView);

    }

    /**
     * This override and the onPause, onStop and onDestroy overrides below only call the superclass
     * versions and add no cleanup.
     */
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

    /**
     * Inflates the shared app_menu resource; returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Every item goes to AppMenu.ShowMenu, and true marks the selection as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(CourierChangeAccount.this,item);
        return true;
    }
}
