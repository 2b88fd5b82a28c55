/*
 * Builds the deliverer's menu screen. It inflates the layout, binds the top bar and group list,
 * sets a welcome line, and lays out thirteen list items in four titled sections. Three role flags
 * and a name are read once from shared preferences in onCreate and captured by one shared click
 * listener. That listener compares each clicked item's title text to the same literals used to
 * create the items, then either starts the matching activity or shows a toast when the needed flag
 * is not "1". Order in onCreate matters: views must be bound before the top bar is set up, and the
 * content view must be set before WelcomeTV is looked up.
 */
package com.star.weidian.DelivererShopper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

//定义Activity
public class DelivererShopperInfo extends Activity {
    /**
     * Top bar of the inflated layout; it stays null until ButterKnife.bind in onCreate assigns it,
     * so nothing may touch it before that call.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Container that receives the four sections at the end of onCreate; bound the same way as
     * mTopBar, so it is also null before bind.
     */
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    //自动添加一个返回键，绑定了结束此Activity的监听事件
    private void initTopBar() {
        // The left button calls finish(), so this screen leaves the back stack and whatever
        // started it shows again.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        mTopBar.setTitle("顾客信息");

        // The right button starts ReturnDelivererCenter without calling finish, so this screen
        // stays beneath it on the back stack and Back returns here.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DelivererShopperInfo.this, ReturnDelivererCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //半透明状态栏
        QMUIStatusBarHelper.translucent(this);

        //载入xml视图
        View mRootView = LayoutInflater.from(this).inflate(R.layout.deliverershopper_shopper_info, null);
        // Binding must come before initTopBar, which dereferences mTopBar; swapping these two
        // calls would leave mTopBar null when the buttons are added.
        ButterKnife.bind(this, mRootView);
        initTopBar();

        //呈现视图
        setContentView(mRootView);

        // Called after the content view is set and before any flag is read; its return value is
        // not used here.
        new LoginVerify().DelivererLoginVerify(this);

        // Each flag lives in its own preferences file named the same as its key. The default ""
        // makes a missing flag compare unequal to "1", so an unset role counts as not held.
        SharedPreferences preferences = this.getSharedPreferences("IsTown", Context.MODE_PRIVATE);
        // Declared final so the anonymous listener below can capture it. The value is read only
        // here, so a change to the stored flag after this point is not seen until the activity is
        // created again.
        final String IsTown = preferences.getString("IsTown", "");

        SharedPreferences preferences2 = this.getSharedPreferences("IsKeeper", Context.MODE_PRIVATE);
        final String IsKeeper = preferences2.getString("IsKeeper", "");

        SharedPreferences preferences3 = this.getSharedPreferences("IsCountry", Context.MODE_PRIVATE);
        final String IsCountry = preferences3.getString("IsCountry", "");

        SharedPreferences preferences4 = this.getSharedPreferences("DelivererName", Context.MODE_PRIVATE);
        // A missing name gives "", and the welcome text then ends right after the colon.
        final String DelivererName = preferences4.getString("DelivererName", "");

        // Looked up through the activity, which finds it only because mRootView was set as the
        // content view above.
        TextView WelcomeTV = (TextView) findViewById(R.id.WelcomeTV);

        // Checks run in the order IsTown, IsKeeper, IsCountry, and the first "1" wins. With IsTown
        // "1" and IsKeeper "1", only the IsTown greeting shows. If no flag is "1", setText is
        // never called and whatever text the layout gives stays.
        if(IsTown.equals("1")){
            WelcomeTV.setText("欢迎您，城区运送员：" + DelivererName);
        }
        else if(IsKeeper.equals("1")){
            WelcomeTV.setText("欢迎您，城区保管员：" + DelivererName);
        }
        else if(IsCountry.equals("1")){
            WelcomeTV.setText("欢迎您，乡镇运送员：" + DelivererName);
        }

        //创建列表项并且设置图标及标题
        QMUICommonListItemView itemTown1 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "附近送货订单",  null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        //设置为横向“左右对齐”方式，即图标在最左，标题居中，副标题居下，点击右侧箭头
        itemTown1.setOrientation(QMUICommonListItemView.HORIZONTAL);
        // Items are created VERTICAL with no accessory, then switched here to HORIZONTAL with a
        // chevron; these later calls decide how each item looks.
        itemTown1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Each title literal used here is also the key the listener matches on. Renaming a title
        // without changing its equals branch leaves that item doing nothing when clicked.
        QMUICommonListItemView itemTown2 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "未处理送货订单",  null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        //设置为横向“左右对齐”方式，即图标在最左，标题居中，副标题居下，点击右侧箭头
        itemTown2.setOrientation(QMUICommonListItemView.HORIZONTAL);
        itemTown2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemTown3 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "我的送货列表",  null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        //设置为横向“左右对齐”方式，即图标在最左，标题居中，副标题居下，点击右侧箭头
        itemTown3.setOrientation(QMUICommonListItemView.HORIZONTAL);
        itemTown3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemTown4 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "我的送货合计",  null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        //设置为横向“左右对齐”方式，即图标在最左，标题居中，副标题居下，点击右侧箭头
        itemTown4.setOrientation(QMUICommonListItemView.HORIZONTAL);
        itemTown4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // The four keeper items below are gated by IsKeeper in the listener, not by IsTown.
        QMUICommonListItemView itemKeeper1 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "查询未保订单",  null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        //设置为横向“左右对齐”方式，即图标在最左，标题居中，副标题居下，点击右侧箭头
        itemKeeper1.setOrientation(QMUICommonListItemView.HORIZONTAL);
        itemKeeper1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemKeeper2 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "全部未保订单",  null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        //设置为横向“左右对齐”方式，即图标在最左，标题居中，副标题居下，点击右侧箭头
        itemKeeper2.setOrientation(QMUICommonListItemView.HORIZONTAL);
        itemKeeper2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemKeeper3 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "我的已保列表",  null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        //设置为横向“左右对齐”方式，即图标在最左，标题居中，副标题居下，点击右侧箭头
        itemKeeper3.setOrientation(QMUICommonListItemView.HORIZONTAL);
        itemKeeper3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemKeeper4 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "我的已保合计",  null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        //设置为横向“左右对齐”方式，即图标在最左，标题居中，副标题居下，点击右侧箭头
        itemKeeper4.setOrientation(QMUICommonListItemView.HORIZONTAL);
        itemKeeper4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // The four country items are gated by IsCountry in the listener.
        QMUICommonListItemView itemCountry1 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "查询未送订单",  null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        //设置为横向“左右对齐”方式，即图标在最左，标题居中，副标题居下，点击右侧箭头
        itemCountry1.setOrientation(QMUICommonListItemView.HORIZONTAL);
        itemCountry1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemCountry2 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "全部未送订单",  null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        //设置为横向“左右对齐”方式，即图标在最左，标题居中，副标题居下，点击右侧箭头
        itemCountry2.setOrientation(QMUICommonListItemView.HORIZONTAL);
        itemCountry2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemCountry3 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "我的已送列表",  null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        //设置为横向“左右对齐”方式，即图标在最左，标题居中，副标题居下，点击右侧箭头
        itemCountry3.setOrientation(QMUICommonListItemView.HORIZONTAL);
        itemCountry3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemCountry4 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "我的已送合计",  null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        //设置为横向“左右对齐”方式，即图标在最左，标题居中，副标题居下，点击右侧箭头
        itemCountry4.setOrientation(QMUICommonListItemView.HORIZONTAL);
        itemCountry4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // This is the only item the listener opens with no flag check, so any user who reaches
        // this screen can open it.
        QMUICommonListItemView itemReward = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "我的运送报酬",  null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        //设置为横向“左右对齐”方式，即图标在最左，标题居中，副标题居下，点击右侧箭头
        itemReward.setOrientation(QMUICommonListItemView.HORIZONTAL);
        itemReward.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        //列表项点击监听
        View.OnClickListener listener = new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // One listener serves all thirteen items and dispatches on the clicked item's
                // title. A view of any other type is ignored, and a title with no matching branch
                // falls through and does nothing.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    // Every branch below follows one pattern: test the flag captured in onCreate,
                    // start the target activity if it equals "1", and otherwise show a short toast
                    // naming the missing role. For example, with IsTown "" a click here only shows
                    // the toast and no activity starts.
                    if(text.equals("附近送货订单")){
                        if(IsTown.equals("1")) {
                            // The intent carries no extras, so the opened screen gets nothing from
                            // this one but the launch itself.
                            Intent intent = new Intent(DelivererShopperInfo.this, DelivererGoodsDeliverList.class);
                            startActivity(intent);
                        }
                        else
                            Toast.makeText(DelivererShopperInfo.this, "您不是城区运送员，无法查看信息！", Toast.LENGTH_SHORT).show();
                    }
                    else if(text.equals("未处理送货订单")){
                        if(IsTown.equals("1")) {
                            Intent intent = new Intent(DelivererShopperInfo.this, DelivererUnhandledGoodsDeliver.class);
                            startActivity(intent);
                        }
                        else
                            Toast.makeText(DelivererShopperInfo.this, "您不是城区运送员，无法查看信息！", Toast.LENGTH_SHORT).show();
                    }
                    else if(text.equals("我的送货列表")){
                        if(IsTown.equals("1")) {
                            Intent intent = new Intent(DelivererShopperInfo.this, DelivererMyGoodsDeliver.class);
                            startActivity(intent);
                        }
                        else
                            Toast.makeText(DelivererShopperInfo.this, "您不是城区运送员，无法查看信息！", Toast.LENGTH_SHORT).show();
                    }
                    else if(text.equals("我的送货合计")){
                        if(IsTown.equals("1")) {
                            Intent intent = new Intent(DelivererShopperInfo.this, DelivererMyGoodsDeliverTotal.class);
                            startActivity(intent);
                        }
                        else
                            Toast.makeText(DelivererShopperInfo.this, "您不是城区运送员，无法查看信息！", Toast.LENGTH_SHORT).show();
                    }
                    else if(text.equals("查询未保订单")){
                        // From here on the branches test IsKeeper, so a user holding only IsTown
                        // "1" gets the toast on these items even though the town items open for
                        // them.
                        if(IsKeeper.equals("1")) {
                            Intent intent = new Intent(DelivererShopperInfo.this, DelivererSearchGoodsDeliver.class);
                            startActivity(intent);
                        }
                        else
                            Toast.makeText(DelivererShopperInfo.this, "您不是城区保管员，无法查看信息！", Toast.LENGTH_SHORT).show();
                    }
                    else if(text.equals("全部未保订单")){
                        if(IsKeeper.equals("1")) {
                            Intent intent = new Intent(DelivererShopperInfo.this, DelivererUnkeepGoodsDeliver.class);
                            startActivity(intent);
                        }
                        else
                            Toast.makeText(DelivererShopperInfo.this, "您不是城区保管员，无法查看信息！", Toast.LENGTH_SHORT).show();
                    }
                    else if(text.equals("我的已保列表")){
                        if(IsKeeper.equals("1")) {
                            Intent intent = new Intent(DelivererShopperInfo.this, DelivererKeepGoodsDeliver.class);
                            startActivity(intent);
                        }
                        else
                            Toast.makeText(DelivererShopperInfo.this, "您不是城区保管员，无法查看信息！", Toast.LENGTH_SHORT).show();
                    }
                    else if(text.equals("我的已保合计")){
                        if(IsKeeper.equals("1")) {
                            Intent intent = new Intent(DelivererShopperInfo.this, DelivererKeepGoodsDeliverTotal.class);
                            startActivity(intent);
                        }
                        else
                            Toast.makeText(DelivererShopperInfo.this, "您不是城区保管员，无法查看信息！", Toast.LENGTH_SHORT).show();
                    }
                    else if(text.equals("查询未送订单")){
                        // These four branches test IsCountry. The search item here opens
                        // DelivererSearchGoodsDeliver2, a different class from the one the keeper
                        // search above opens.
                        if(IsCountry.equals("1")) {
                            Intent intent = new Intent(DelivererShopperInfo.this, DelivererSearchGoodsDeliver2.class);
                            startActivity(intent);
                        }
                        else
                            Toast.makeText(DelivererShopperInfo.this, "您不是乡镇运送员，无法查看信息！", Toast.LENGTH_SHORT).show();
                    }
                    else if(text.equals("全部未送订单")){
                        if(IsCountry.equals("1")) {
                            Intent intent = new Intent(DelivererShopperInfo.this, DelivererUnsendGoodsDeliver.class);
                            startActivity(intent);
                        }
                        else
                            Toast.makeText(DelivererShopperInfo.this, "您不是乡镇运送员，无法查看信息！", Toast.LENGTH_SHORT).show();
                    }
                    else if(text.equals("我的已送列表")){
                        if(IsCountry.equals("1")) {
                            Intent intent = new Intent(DelivererShopperInfo.this, DelivererSendGoodsDeliver.class);
                            startActivity(intent);
                        }
                        else
                            Toast.makeText(DelivererShopperInfo.this, "您不是乡镇运送员，无法查看信息！", Toast.LENGTH_SHORT).show();
                    }
                    else if(text.equals("我的已送合计")){
                        if(IsCountry.equals("1")) {
                            Intent intent = new Intent(DelivererShopperInfo.this, DelivererSendGoodsDeliverTotal.class);
                            startActivity(intent);
                        }
                        else
                            Toast.makeText(DelivererShopperInfo.this, "您不是乡镇运送员，无法查看信息！", Toast.LENGTH_SHORT).show();
                    }
                    else if(text.equals("我的运送报酬")){
                        // Unlike every other branch, this one starts its activity whatever the
                        // three flags hold.
                        Intent intent = new Intent(DelivererShopperInfo.this, DelivererMyDelivererRewardList.class);
                        startActivity(intent);
                    }
                }
            }
        };

        // Converts 20 dp to pixels by screen density, e.g. 60 px at density 3.0. Each section uses
        // it as the fixed width of its left icons, while their height wraps.
        int size = QMUIDisplayHelper.dp2px(this, 20);

        //将列表项添加到组视图中也可以设置分割线的显示样式
        QMUIGroupListView.newSection(this)
                .setTitle("城区运送管理")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemTown1, listener)
                .addItemView(itemTown2, listener)
                .addItemView(itemTown3, listener)
                .addItemView(itemTown4, listener)
                .addTo(mGroupListView);

        //将列表项添加到组视图中也可以设置分割线的显示样式
        QMUIGroupListView.newSection(this)
                .setTitle("城区保管管理")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemKeeper1, listener)
                .addItemView(itemKeeper2, listener)
                .addItemView(itemKeeper3, listener)
                .addItemView(itemKeeper4, listener)
                .addTo(mGroupListView);

        //将列表项添加到组视图中也可以设置分割线的显示样式
        QMUIGroupListView.newSection(this)
                .setTitle("乡镇运送管理")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemCountry1, listener)
                .addItemView(itemCountry2, listener)
                .addItemView(itemCountry3, listener)
                .addItemView(itemCountry4, listener)
                .addTo(mGroupListView);

        //将列表项添加到组视图中也可以设置分割线的显示样式
        QMUIGroupListView.newSection(this)
                .setTitle("报酬管理")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemReward, listener)
                .addTo(mGroupListView);
    }
}
