/*
 * Builds a member's hub screen: after a login check and a welcome line showing the stored member
 * name, it fills a grouped list with titled sections of chevron rows, and each row starts another
 * activity. onCreate drives everything. ButterKnife binding fills mTopBar and mGroupListView,
 * which initTopBar and the row building then use, so binding has to happen first. Most rows share
 * one click listener that picks the target activity by comparing the row's label text. The parcel
 * section instead gives each row its own lambda. The options menu and the top bar's right button
 * hand off to AppMenu and ReturnCenter.
 */
package com.star.weidian.ShopperCenter;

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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

/**
 * The two view fields are package-visible, not private, because ShopperInfo_ViewBinding assigns
 * them directly from outside the class.
 */
public class ShopperInfo extends Activity {

    /**
     * Both fields are null until ButterKnife.bind runs in onCreate, and the binding's unbind sets
     * them back to null.
     */
    QMUITopBarLayout mTopBar;
    QMUIGroupListView mGroupListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);// 沉浸式状态栏
        QMUIStatusBarHelper.translucent(this);
        // Inflating with a null parent means the root tag's layout params are not applied against
        // any container. The view is not attached yet, so the binding below searches this layout
        // object and not the activity window.
        View layout = LayoutInflater.from(this).inflate(R.layout.shoppercenter_shopper_info, null);// 绑定View
        // This must run before initTopBar, because that method dereferences mTopBar, which stays
        // null until the binding assigns it. If the layout lacks the topbar or groupListView id,
        // this call throws.
        ButterKnife.bind(this, layout);// 绑定butterknife
        initTopBar();// 调用方法实现顶部导航
        // The findViewById call below only works after this, because until then the activity has
        // no content view to search.
        setContentView(layout);// 添加到布局
        //验证是否以会员身份登入
        LoginVerify loginVerify=new LoginVerify();
        // Runs the member login check with this activity as context. Its outcome is not inspected
        // here, so the rest of onCreate runs whenever the call returns normally.
        loginVerify.MemberLoginVerify(this);
        //获取登入会员名称
        SharedPreferences sharedPreferences = getSharedPreferences("MemberName", MODE_PRIVATE);
        // Falls back to an empty string when no name is stored, so the welcome text then shows
        // only its fixed prefix.
        String MemberName = sharedPreferences.getString("MemberName", "");
        TextView welcomeTV=(TextView) findViewById(R.id.WelcomeTV);
        welcomeTV.setText("\u6b22\u8fce\u60a8\uff0c\u4f1a\u5458\uff1a"+MemberName);
        // Each row is created horizontal with no accessory, then switched to vertical with a
        // chevron. The label passed here is also the key the shared click listener matches on.
        // Renaming a row means changing the identical literal in that listener too, or the row
        // stops responding.
        QMUICommonListItemView v1 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "\u5546\u5e97\u6536\u85cf",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        v1.setOrientation(QMUICommonListItemView.VERTICAL);
        v1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView v2 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "\u5546\u5e97\u9a8c\u8bc1",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        v2.setOrientation(QMUICommonListItemView.VERTICAL);
        v2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView v3 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "\u5546\u5e97\u7559\u8a00",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        v3.setOrientation(QMUICommonListItemView.VERTICAL);
        v3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView v4 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "\u5546\u5e97\u8f6c\u8d26",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        v4.setOrientation(QMUICommonListItemView.VERTICAL);
        v4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView v5 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "\u5546\u54c1\u6536\u85cf",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        v5.setOrientation(QMUICommonListItemView.VERTICAL);
        v5.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView v6 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "\u5546\u54c1\u8bc4\u8bba",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        v6.setOrientation(QMUICommonListItemView.VERTICAL);
        v6.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // The numbering v1 to v20 follows creation order, not the order rows appear on screen. The
        // section calls further down set the on-screen order.
        QMUICommonListItemView v7 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "\u6211\u7684\u8d2d\u7269\u8f66",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        v7.setOrientation(QMUICommonListItemView.VERTICAL);
        v7.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView v8 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "\u5230\u5e97\u8ba2\u5355",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        v8.setOrientation(QMUICommonListItemView.VERTICAL);
        v8.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView v9 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "\u5230\u5e97\u8bc4\u4ef7",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        v9.setOrientation(QMUICommonListItemView.VERTICAL);
        v9.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView v10 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "\u6dfb\u52a0\u914d\u9001\u4fe1\u606f",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        v10.setOrientation(QMUICommonListItemView.VERTICAL);
        v10.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView v11 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "\u6211\u7684\u914d\u9001\u4fe1\u606f",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        v11.setOrientation(QMUICommonListItemView.VERTICAL);
        v11.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView v12 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "\u6211\u7684\u5feb\u9001\u8f66",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        v12.setOrientation(QMUICommonListItemView.VERTICAL);
        v12.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView v13 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "\u5355\u9001\u8ba2\u5355",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        v13.setOrientation(QMUICommonListItemView.VERTICAL);
        v13.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView v14 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "\u8d27\u7269\u5355\u9001",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        v14.setOrientation(QMUICommonListItemView.VERTICAL);
        v14.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView v15 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "\u6211\u7684\u5e76\u9001\u8f66",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        v15.setOrientation(QMUICommonListItemView.VERTICAL);
        v15.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView v16 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "\u5e76\u9001\u8ba2\u5355",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        v16.setOrientation(QMUICommonListItemView.VERTICAL);
        v16.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView v17 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "\u8d27\u7269\u5e76\u9001",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        v17.setOrientation(QMUICommonListItemView.VERTICAL);
        v17.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView v18 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "\u6211\u7684\u8fd0\u9001\u8f66",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        v18.setOrientation(QMUICommonListItemView.VERTICAL);
        v18.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView v19 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "\u8fd0\u9001\u8ba2\u5355",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        v19.setOrientation(QMUICommonListItemView.VERTICAL);
        v19.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView v20 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "\u8d27\u7269\u8fd0\u9001",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        v20.setOrientation(QMUICommonListItemView.VERTICAL);
        v20.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // Dispatches by label text, not by view identity. The first branch whose literal equals
        // the row's text starts its activity. Text that matches no branch, or a click from a view
        // that is not a list row, does nothing. For example, v10 carries the same literal as the
        // SelectTownPost branch, so tapping it starts SelectTownPost.
        View.OnClickListener onClickListener = v -> {
            if (v instanceof QMUICommonListItemView) {
                // The text read here is the label given to createItemView when the row was built.
                CharSequence text = ((QMUICommonListItemView) v).getText();
                if (text.equals("\u5546\u5e97\u6536\u85cf")){
                    // Each branch builds an explicit intent from this activity to one target class
                    // and starts it without extras. The target screen therefore gets no row data
                    // and must find what it needs itself.
                    Intent intent=new Intent(ShopperInfo.this,MyStoreCollect.class);
                    startActivity(intent);
                }else if (text.equals("\u5546\u5e97\u9a8c\u8bc1")){
                    Intent intent=new Intent(ShopperInfo.this,MyVerifyList.class);
                    startActivity(intent);
                }else if (text.equals("\u5546\u5e97\u7559\u8a00")){
                    Intent intent=new Intent(ShopperInfo.this,MyLeaveword.class);
                    startActivity(intent);
                }else if (text.equals("\u5546\u5e97\u8f6c\u8d26")){
                    Intent intent=new Intent(ShopperInfo.this,MyStoreTransferList.class);
                    startActivity(intent);
                }else if (text.equals("\u5546\u54c1\u6536\u85cf")){
                    Intent intent=new Intent(ShopperInfo.this,MyWaresCollect.class);
                    startActivity(intent);
                }else if (text.equals("\u5546\u54c1\u8bc4\u8bba")){
                    Intent intent=new Intent(ShopperInfo.this,MyComment.class);
                    startActivity(intent);
                }else if (text.equals("\u6211\u7684\u8d2d\u7269\u8f66")){
                    Intent intent=new Intent(ShopperInfo.this,MyShopcart.class);
                    startActivity(intent);
                }else if (text.equals("\u5230\u5e97\u8ba2\u5355")){
                    Intent intent=new Intent(ShopperInfo.this,MyWaresOrderList.class);
                    startActivity(intent);
                }else if (text.equals("\u5230\u5e97\u8bc4\u4ef7")){
                    Intent intent=new Intent(ShopperInfo.this,MyEvaluate.class);
                    startActivity(intent);
                }else if (text.equals("\u6dfb\u52a0\u914d\u9001\u4fe1\u606f")){
                    Intent intent=new Intent(ShopperInfo.this,SelectTownPost.class);
                    startActivity(intent);
                }else if (text.equals("\u6211\u7684\u914d\u9001\u4fe1\u606f")){
                    Intent intent=new Intent(ShopperInfo.this,MyPostList.class);
                    startActivity(intent);
                }else if (text.equals("\u6211\u7684\u5feb\u9001\u8f66")){
                    Intent intent=new Intent(ShopperInfo.this,MyGoodsvan.class);
                    startActivity(intent);
                }else if (text.equals("\u5355\u9001\u8ba2\u5355")){
                    Intent intent=new Intent(ShopperInfo.this,MyGoodsPost.class);
                    startActivity(intent);
                }else if (text.equals("\u8d27\u7269\u5355\u9001")){
                    Intent intent=new Intent(ShopperInfo.this,MyGoodsSend.class);
                    startActivity(intent);
                }else if (text.equals("\u6211\u7684\u5e76\u9001\u8f66")){
                    Intent intent=new Intent(ShopperInfo.this,MyGoodsCom.class);
                    startActivity(intent);
                }else if (text.equals("\u5e76\u9001\u8ba2\u5355")){
                    Intent intent=new Intent(ShopperInfo.this,MyGoodsCombine.class);
                    startActivity(intent);
                }else if (text.equals("\u8d27\u7269\u5e76\u9001")){
                    Intent intent=new Intent(ShopperInfo.this,MyGoodsCarry.class);
                    startActivity(intent);
                }else if (text.equals("\u6211\u7684\u8fd0\u9001\u8f66")){
                    Intent intent=new Intent(ShopperInfo.this,MyGoodsTruck.class);
                    startActivity(intent);
                }else if (text.equals("\u8fd0\u9001\u8ba2\u5355")){
                    Intent intent=new Intent(ShopperInfo.this,MyGoodsExpress.class);
                    startActivity(intent);
                }else if (text.equals("\u8d27\u7269\u8fd0\u9001")){
                    Intent intent=new Intent(ShopperInfo.this,MyGoodsDeliver.class);
                    startActivity(intent);
                }
            }
        };
        // Converts 20 dp to pixels for the current screen density, so at a density of 3.0 the left
        // icons get about 60 px of width while their height wraps. Every section, including the
        // parcel one, reuses this value.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        // Sections appear in the order their addTo calls run, not in row creation order. The order
        // is delivery info, the three transport groups, parcels, in-store, goods, and stores last.
        QMUIGroupListView.newSection(this)
                .setTitle("\u914d\u9001\u4fe1\u606f")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(v10, onClickListener)
                .addItemView(v11, onClickListener)
                .addTo(mGroupListView);
        // Each of the three transport sections pairs a cart-style row with its order list and its
        // goods list, all routed through the shared listener.
        QMUIGroupListView.newSection(this)
                .setTitle("\u5355\u9001\u7ba1\u7406")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(v12, onClickListener)
                .addItemView(v13, onClickListener)
                .addItemView(v14, onClickListener)
                .addTo(mGroupListView);
        QMUIGroupListView.newSection(this)
                .setTitle("\u5e76\u9001\u7ba1\u7406")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(v15, onClickListener)
                .addItemView(v16, onClickListener)
                .addItemView(v17, onClickListener)
                .addTo(mGroupListView);
        QMUIGroupListView.newSection(this)
                .setTitle("\u8fd0\u9001\u7ba1\u7406")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(v18, onClickListener)
                .addItemView(v19, onClickListener)
                .addItemView(v20, onClickListener)
                .addTo(mGroupListView);
        // Parcels (快递): each row opens the screen of the same index.
        final Class<?>[] pages = {MyPaidPost.class, MySendPost.class};
        // titles needs at least as many entries as pages, because the loop runs to pages.length
        // and reads titles[i] on every pass. A shorter array throws
        // ArrayIndexOutOfBoundsException, and any extra title is ignored.
        String[] titles = {"已付未送快递", "已付已送快递"};
        // The section is kept in a variable so the loop can add rows to it before it is attached
        // with addTo.
        QMUIGroupListView.Section parcels = QMUIGroupListView.newSection(this).setTitle("快递管理").setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < pages.length; i++) {
            // Copying into a per-iteration final local lets each lambda capture its own class
            // instead of the changing index. With the two pages here, the first row opens
            // MyPaidPost and the second opens MySendPost.
            final Class<?> page = pages[i];
            // These rows get the chevron at creation and stay horizontal. Each has its own
            // listener, so they never pass through the label-matching listener, and their titles
            // can change without touching it.
            parcels.addItemView(mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), titles[i], null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON), v -> startActivity(new Intent(this, page)));
        }
        // Attached after the transport sections and before the in-store section, which places the
        // parcel group in the middle of the list.
        parcels.addTo(mGroupListView);
        // Rows v7, v8 and v9 are added here, well after their creation, so this group appears
        // below the parcel section on screen.
        QMUIGroupListView.newSection(this)
                .setTitle("\u5230\u5e97\u7ba1\u7406")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(v7, onClickListener)
                .addItemView(v8, onClickListener)
                .addItemView(v9, onClickListener)
                .addTo(mGroupListView);
        QMUIGroupListView.newSection(this)
                .setTitle("\u5546\u54c1\u7ba1\u7406")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(v5, onClickListener)
                .addItemView(v6, onClickListener)
                .addTo(mGroupListView);
        // The store rows, created first, are attached last, so this section ends the list.
        QMUIGroupListView.newSection(this)
                .setTitle("\u5546\u5e97\u7ba1\u7406")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(v1, onClickListener)
                .addItemView(v2, onClickListener)
                .addItemView(v3, onClickListener)
                .addItemView(v4, onClickListener)
                .addTo(mGroupListView);
    }

    /**
     * Must only be called after binding, since it uses mTopBar. The left button is given id 0,
     * while the right button uses topbar_right_change_button.
     */
    private void initTopBar() { //addLeftImageButton 添加图标
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {//添加监听器
            @Override
            public void onClick(View view) {
                finish();//结束此Activity返回上个页面
            }
        });
        mTopBar.setTitle("\u987e\u5ba2\u4fe1\u606f");//添加标题
        // The right button's listener starts ReturnCenter on top of this screen without finishing
        // it, so going back returns here.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {//添加监听器
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ShopperInfo.this,ReturnCenter.class);//跳转到ReturnCenter
                startActivity(intent);
            }
        });
    }
    /**
     * These lifecycle overrides only forward to the superclass and add no behaviour of their own.
     */
    @Override
    public void finish() {
        super.finish();    }
    @Override
    protected void onPause() {
        super.onPause();    }
    @Override
    protected void onStop() {
        super.onStop();    }
    @Override
    protected void onDestroy() {
        super.onDestroy();    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {// 创建菜单
        // A new MenuInflater is built on this activity for each call. Returning true lets the
        // inflated app_menu be shown.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {// 菜单点击监听
        // Every selected item, whatever its id, is passed to AppMenu.ShowMenu with this activity.
        // Returning true marks the selection as handled, so no default handling follows.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
