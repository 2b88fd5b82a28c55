/*
 * Shows the courier's home menu: a greeting built from the stored ToolType and CourierName, and
 * four grouped sections of rows that each open another courier screen. onCreate inflates and binds
 * the layout, sets up the top bar and runs the courier login check, then builds the rows. The
 * first nine rows share one click listener that picks the target activity by comparing the clicked
 * row's text with fixed titles. The parcel section is built in a loop, where each row gets its own
 * listener for the class at the same index.
 */
package com.star.weidian.CourierShopper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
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
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

public class CourierShopperInfo extends Activity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    /**
     * The left button closes the menu; the right button opens ReturnCourierCenter.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("顾客信息");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierShopperInfo.this, ReturnCourierCenter.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        View mContainer = LayoutInflater.from(this).inflate(R.layout.couriershopper_shopper_info,null);
        // Binding runs before initTopBar because it is what assigns mTopBar and mGroupListView.
        ButterKnife.bind(this,mContainer);

        initTopBar();

        setContentView(mContainer);

        LoginVerify mLoginVerify=new LoginVerify();
        // The login check runs before any stored courier data is read or the menu is built.
        mLoginVerify.CourierLoginVerify(this);

        SharedPreferences ToolTypeSP = getSharedPreferences("ToolType", MODE_PRIVATE);
        // Missing preferences fall back to empty strings, which leaves blanks in the greeting
        // instead of failing.
        String ToolType = ToolTypeSP.getString("ToolType", "");

        SharedPreferences sharedPreferences = getSharedPreferences("CourierName",MODE_PRIVATE);
        String CourierName = sharedPreferences.getString("CourierName", "");

        TextView WelcomeTV=(TextView)findViewById(R.id.WelcomeTV);
        WelcomeTV.setText("欢迎您，" + ToolType + "轮车快送员：" + CourierName);

        // Each row is created with no accessory and a horizontal layout, then switched to a
        // chevron and a vertical layout. The title passed here is also the key the shared click
        // listener matches on.
        QMUICommonListItemView itemWithChevron1 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),"附近快送订单",null,QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithChevron1.setOrientation(QMUICommonListItemView.VERTICAL);
        itemWithChevron1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemWithChevron2 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),"未处理快送订单",null,QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithChevron2.setOrientation(QMUICommonListItemView.VERTICAL);
        itemWithChevron2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemWithChevron3 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),"我的快送列表",null,QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithChevron3.setOrientation(QMUICommonListItemView.VERTICAL);
        itemWithChevron3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemWithChevron4 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),"我的快送合计",null,QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithChevron4.setOrientation(QMUICommonListItemView.VERTICAL);
        itemWithChevron4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemWithChevron5 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),"附近并送订单",null,QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithChevron5.setOrientation(QMUICommonListItemView.VERTICAL);
        itemWithChevron5.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemWithChevron6 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),"未处理并送订单",null,QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithChevron6.setOrientation(QMUICommonListItemView.VERTICAL);
        itemWithChevron6.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemWithChevron7 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),"我的并送列表",null,QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithChevron7.setOrientation(QMUICommonListItemView.VERTICAL);
        itemWithChevron7.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemWithChevron8 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),"我的并送合计",null,QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithChevron8.setOrientation(QMUICommonListItemView.VERTICAL);
        itemWithChevron8.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemWithChevron9 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),"我的快送报酬",null,QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithChevron9.setOrientation(QMUICommonListItemView.VERTICAL);
        itemWithChevron9.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the row's title text, so renaming a row needs the matching branch
                // renamed too, or tapping that row does nothing.
                if (v instanceof QMUICommonListItemView){
                    CharSequence text = ((QMUICommonListItemView)v).getText();
                    if (text.equals("附近快送订单")) {
                        Intent intent = new Intent(CourierShopperInfo.this, CourierGoodsSendList.class);
                        startActivity(intent);
                    } else if (text.equals("未处理快送订单")) {
                        Intent intent = new Intent(CourierShopperInfo.this, CourierUnhandledGoodsSend.class);
                        startActivity(intent);
                    } else if (text.equals("我的快送列表")) {
                        Intent intent = new Intent(CourierShopperInfo.this, CourierMyGoodsSend.class);
                        startActivity(intent);
                    } else if (text.equals("我的快送合计")) {
                        Intent intent = new Intent(CourierShopperInfo.this, CourierMyGoodsSendTotal.class);
                        startActivity(intent);
                    } else if (text.equals("附近并送订单")) {
                        Intent intent = new Intent(CourierShopperInfo.this, CourierGoodsCarryList.class);
                        startActivity(intent);
                    } else if (text.equals("未处理并送订单")) {
                        Intent intent = new Intent(CourierShopperInfo.this, CourierUnhandledGoodsCarry.class);
                        startActivity(intent);
                    } else if (text.equals("我的并送列表")) {
                        Intent intent = new Intent(CourierShopperInfo.this, CourierMyGoodsCarry.class);
                        startActivity(intent);
                    } else if (text.equals("我的并送合计")) {
                        Intent intent = new Intent(CourierShopperInfo.this, CourierMyGoodsCarryTotal.class);
                        startActivity(intent);
                    } else if (text.equals("我的快送报酬")) {
                        Intent intent = new Intent(CourierShopperInfo.this, CourierMyCourierRewardList.class);
                        startActivity(intent);
                    }
                }
            }
        };

        // Left icons are 20 dp wide, converted to pixels for this screen's density, with their
        // height left to wrap content.
        int Size = QMUIDisplayHelper.dp2px(this, 20);

        // Sections appear in the order they are added to mGroupListView.
        QMUIGroupListView.newSection(this)
                .setTitle("快送管理")
                .setLeftIconSize(Size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemWithChevron1, mOnClickListener)
                .addItemView(itemWithChevron2, mOnClickListener)
                .addItemView(itemWithChevron3, mOnClickListener)
                .addItemView(itemWithChevron4, mOnClickListener)
                .addTo(mGroupListView);

        QMUIGroupListView.newSection(this)
                .setTitle("并送管理")
                .setLeftIconSize(Size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemWithChevron5, mOnClickListener)
                .addItemView(itemWithChevron6, mOnClickListener)
                .addItemView(itemWithChevron7, mOnClickListener)
                .addItemView(itemWithChevron8, mOnClickListener)
                .addTo(mGroupListView);

        QMUIGroupListView.newSection(this)
                .setTitle("报酬管理")
                .addItemView(itemWithChevron9, mOnClickListener)
                .setLeftIconSize(Size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addTo(mGroupListView);

        // Parcels (快递): each row opens the screen of the same index.
        final Class<?>[] pages = {CourierPaidPostList.class, CourierMySendPostList.class, CourierMySendPostTotal.class};
        // titles needs at least as many entries as pages, or the loop throws
        // ArrayIndexOutOfBoundsException.
        String[] titles = {"附近快递订单", "我的快递列表", "我的快递合计"};
        QMUIGroupListView.Section parcels = QMUIGroupListView.newSection(this).setTitle("快递管理").setLeftIconSize(Size, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < pages.length; i++) {
            // Copied into a final local on each iteration so each lambda keeps its own class.
            // These rows are created with a chevron and a horizontal layout directly, and they
            // bypass the shared text-matching listener.
            final Class<?> page = pages[i];
            parcels.addItemView(mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), titles[i], null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON), v -> startActivity(new Intent(this, page)));
        }
        // The section is attached only after all its rows are added, placing it last, below the
        // reward section.
        parcels.addTo(mGroupListView);
    }

}
