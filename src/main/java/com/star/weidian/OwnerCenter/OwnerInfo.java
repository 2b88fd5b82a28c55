/*
 * Builds the shop owner's control panel: a greeting with the stored member name and a grouped list
 * of rows, each of which opens another management screen. onCreate binds the layout, sets up the
 * top bar and runs the member login check. It then creates the row views, attaches them to titled
 * sections and adds the sections to mGroupListView. Most rows share one click listener that picks
 * the target screen by comparing the row's title text, while the last section builds its rows in a
 * loop with one listener per row. Sections appear in the order their addTo calls run, and rows in
 * the order of their addItemView calls, not the order they are created.
 */
package com.star.weidian.OwnerCenter;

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

import butterknife.BindView;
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

public class OwnerInfo extends Activity {

    /**
     * Filled by ButterKnife.bind in onCreate from the inflated layout; null until then.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Container that every section below is added to.
     */
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    /**
     * The left button closes this screen and the right overflow button opens ReturnCenter. mTopBar
     * must already be bound when this runs.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("店主信息");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OwnerInfo.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is made translucent before the content view is set.
        QMUIStatusBarHelper.translucent(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View layoutView = inflater.inflate(R.layout.ownercenter_owner_info, null);

        // bind must come before initTopBar, which uses mTopBar. Binding works on the inflated
        // view, so it does not need setContentView first.
        ButterKnife.bind(this, layoutView);
        initTopBar();

        setContentView(layoutView);

        //会员登录验证
        LoginVerify loginVerify = new LoginVerify();
        // The member login check runs before the panel is built; the rest of onCreate continues
        // after it returns.
        loginVerify.MemberLoginVerify(OwnerInfo.this);

        //读取会员名
        SharedPreferences preferences = getSharedPreferences("MemberName", Activity.MODE_PRIVATE);
        String MemberName = preferences.getString("MemberName", "");
        TextView WelcomeTV = (TextView) findViewById(R.id.WelcomeTV);
        WelcomeTV.setText("欢迎您，会员：" + MemberName);

        // Each row is created vertical with no accessory, then switched to horizontal with a
        // chevron. The end result matches the rows the loop at the bottom builds in one call. The
        // title string is also the key the shared click listener matches on.
        QMUICommonListItemView addStore = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "添加商店", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        addStore.setOrientation(QMUICommonListItemView.HORIZONTAL);
        addStore.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // The listener below opens MyStoreList for this row.
        QMUICommonListItemView modifyStore = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "更改商店", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        modifyStore.setOrientation(QMUICommonListItemView.HORIZONTAL);
        modifyStore.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Opens StoreVerifyList, although the store section shows it before modifyStore.
        QMUICommonListItemView storeVerify = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "商店验证", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        storeVerify.setOrientation(QMUICommonListItemView.HORIZONTAL);
        storeVerify.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView storeLeaveword = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "商店留言", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        storeLeaveword.setOrientation(QMUICommonListItemView.HORIZONTAL);
        storeLeaveword.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView storeTransfer = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "商店转账", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        storeTransfer.setOrientation(QMUICommonListItemView.HORIZONTAL);
        storeTransfer.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Kind and ware rows route to SelectStore1 to SelectStore4 in creation order: addKind 1,
        // modifyKind 2, addWares 3, modifyWares 4.
        QMUICommonListItemView addKind = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "添加类别", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        addKind.setOrientation(QMUICommonListItemView.HORIZONTAL);
        addKind.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView modifyKind = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "更改类别", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        modifyKind.setOrientation(QMUICommonListItemView.HORIZONTAL);
        modifyKind.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView addWares = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "添加商品", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        addWares.setOrientation(QMUICommonListItemView.HORIZONTAL);
        addWares.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView modifyWares = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "更改商品", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        modifyWares.setOrientation(QMUICommonListItemView.HORIZONTAL);
        modifyWares.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Opens WaresComment.
        QMUICommonListItemView waresReview = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "商品评论", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        waresReview.setOrientation(QMUICommonListItemView.HORIZONTAL);
        waresReview.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // The two in-store rows open WaresOrderList and WaresEvaluate.
        QMUICommonListItemView instoreOrder = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "到店订单", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        instoreOrder.setOrientation(QMUICommonListItemView.HORIZONTAL);
        instoreOrder.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView instoreEvaluate = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "到店评价", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        instoreEvaluate.setOrientation(QMUICommonListItemView.HORIZONTAL);
        instoreEvaluate.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // The six delivery rows form three pairs, one pair per section: postOrder and goodsSend,
        // combineOrder and goodsCarry, expressOrder and goodsDeliver. Each opens its own list
        // screen.
        QMUICommonListItemView postOrder = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "单送订单", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        postOrder.setOrientation(QMUICommonListItemView.HORIZONTAL);
        postOrder.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView goodsSend = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "货物单送", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        goodsSend.setOrientation(QMUICommonListItemView.HORIZONTAL);
        goodsSend.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView combineOrder = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "并送订单", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        combineOrder.setOrientation(QMUICommonListItemView.HORIZONTAL);
        combineOrder.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView goodsCarry = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "货物并送", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        goodsCarry.setOrientation(QMUICommonListItemView.HORIZONTAL);
        goodsCarry.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView expressOrder = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "运送订单", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        expressOrder.setOrientation(QMUICommonListItemView.HORIZONTAL);
        expressOrder.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView goodsDeliver = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "货物运送", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        goodsDeliver.setOrientation(QMUICommonListItemView.HORIZONTAL);
        goodsDeliver.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // One listener serves every row in the first six sections. It ignores views that are not
        // list item views and compares the title text with each fixed string in turn. A row whose
        // title matches no branch does nothing, so a title changed where the row is created must
        // be changed here too.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) view).getText();

                    // Example: the row created with the title "添加商店" matches here and opens
                    // AddStore.
                    if (text.equals("添加商店")) {
                        //跳转到新界面
                        Intent intent = new Intent(OwnerInfo.this, AddStore.class);
                        startActivity(intent);
                    } else if (text.equals("更改商店")) {
                        //跳转到新界面
                        Intent intent = new Intent(OwnerInfo.this, MyStoreList.class);
                        startActivity(intent);
                    } else if (text.equals("商店验证")) {
                        //跳转到新界面
                        Intent intent = new Intent(OwnerInfo.this, StoreVerifyList.class);
                        startActivity(intent);
                    } else if (text.equals("商店留言")) {
                        //跳转到新界面
                        Intent intent = new Intent(OwnerInfo.this, StoreLeaveword.class);
                        startActivity(intent);
                    } else if (text.equals("商店转账")) {
                        //跳转到新界面
                        Intent intent = new Intent(OwnerInfo.this, StoreTransferList.class);
                        startActivity(intent);
                    } else if (text.equals("添加类别")) {
                        //跳转到新界面
                        Intent intent = new Intent(OwnerInfo.this, SelectStore1.class);
                        startActivity(intent);
                    } else if (text.equals("更改类别")) {
                        //跳转到新界面
                        Intent intent = new Intent(OwnerInfo.this, SelectStore2.class);
                        startActivity(intent);
                    } else if (text.equals("添加商品")) {
                        //跳转到新界面
                        Intent intent = new Intent(OwnerInfo.this, SelectStore3.class);
                        startActivity(intent);
                    } else if (text.equals("更改商品")) {
                        //跳转到新界面
                        Intent intent = new Intent(OwnerInfo.this, SelectStore4.class);
                        startActivity(intent);
                    } else if (text.equals("商品评论")) {
                        //跳转到新界面
                        Intent intent = new Intent(OwnerInfo.this, WaresComment.class);
                        startActivity(intent);
                    } else if (text.equals("到店订单")) {
                        //跳转到新界面
                        Intent intent = new Intent(OwnerInfo.this, WaresOrderList.class);
                        startActivity(intent);
                    } else if (text.equals("到店评价")) {
                        //跳转到新界面
                        Intent intent = new Intent(OwnerInfo.this, WaresEvaluate.class);
                        startActivity(intent);
                    } else if (text.equals("单送订单")) {
                        //跳转到新界面
                        Intent intent = new Intent(OwnerInfo.this, GoodsPostList.class);
                        startActivity(intent);
                    } else if (text.equals("货物单送")) {
                        //跳转到新界面
                        Intent intent = new Intent(OwnerInfo.this, GoodsSendList.class);
                        startActivity(intent);
                    } else if (text.equals("并送订单")) {
                        //跳转到新界面
                        Intent intent = new Intent(OwnerInfo.this, GoodsCombineList.class);
                        startActivity(intent);
                    } else if (text.equals("货物并送")) {
                        //跳转到新界面
                        Intent intent = new Intent(OwnerInfo.this, GoodsCarryList.class);
                        startActivity(intent);
                    } else if (text.equals("运送订单")) {
                        //跳转到新界面
                        Intent intent = new Intent(OwnerInfo.this, GoodsExpressList.class);
                        startActivity(intent);
                    } else if (text.equals("货物运送")) {
                        //跳转到新界面
                        Intent intent = new Intent(OwnerInfo.this, GoodsDeliverList.class);
                        startActivity(intent);
                    }
                }
            }
        };

        // Left icon width for every section is 20 dp converted to pixels, for example 60 px at
        // density 3; the height wraps.
        int size = QMUIDisplayHelper.dp2px(this, 20);

        // First section on screen. It and the next two each hold two rows, and all six use
        // onClickListener.
        QMUIGroupListView.newSection(this).setTitle("单送管理").setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(postOrder, onClickListener)
                .addItemView(goodsSend, onClickListener)
                .addTo(mGroupListView);

        QMUIGroupListView.newSection(this).setTitle("并送管理").setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(combineOrder, onClickListener)
                .addItemView(goodsCarry, onClickListener)
                .addTo(mGroupListView);

        QMUIGroupListView.newSection(this).setTitle("运送管理").setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(expressOrder, onClickListener)
                .addItemView(goodsDeliver, onClickListener)
                .addTo(mGroupListView);

        QMUIGroupListView.newSection(this).setTitle("到店管理").setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(instoreOrder, onClickListener)
                .addItemView(instoreEvaluate, onClickListener)
                .addTo(mGroupListView);

        // Five rows, shown in the order of their addItemView calls.
        QMUIGroupListView.newSection(this).setTitle("商品管理").setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(addKind, onClickListener)
                .addItemView(modifyKind, onClickListener)
                .addItemView(addWares, onClickListener)
                .addItemView(modifyWares, onClickListener)
                .addItemView(waresReview, onClickListener)
                .addTo(mGroupListView);

        // storeVerify is shown between addStore and modifyStore, unlike their creation order,
        // because display order follows the addItemView calls.
        QMUIGroupListView.newSection(this).setTitle("商店管理").setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(addStore, onClickListener)
                .addItemView(storeVerify, onClickListener)
                .addItemView(modifyStore, onClickListener)
                .addItemView(storeLeaveword, onClickListener)
                .addItemView(storeTransfer, onClickListener)
                .addTo(mGroupListView);

        // Recharge records and postal orders: each row opens the screen of the same index.
        final Class<?>[] pages = {StoreRechargeInfo.class, PaidWaresPost.class, SendWaresPost.class};
        // titles must be at least as long as pages, since titles[i] is read for each page index.
        // For example, i = 1 gives the row "已付未送快递", which opens PaidWaresPost.
        String[] titles = {"商店充值", "已付未送快递", "已付已送快递"};
        QMUIGroupListView.Section records = QMUIGroupListView.newSection(this).setTitle("充值与快递").setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < pages.length; i++) {
            // Copied to a final local on each pass so every listener keeps its own class; the
            // changing loop index could not be captured by the anonymous class.
            final Class<?> page = pages[i];
            // These rows are created horizontal with a chevron in one call, which looks the same
            // as the rows built by hand above. Each gets its own listener instead of the shared
            // text-matching one.
            records.addItemView(mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), titles[i], null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(OwnerInfo.this, page));
                }
            });
        }
        // Added last, so this section appears below the store section.
        records.addTo(mGroupListView);
    }

    /**
     * This and the next three lifecycle overrides only call super and add no behaviour.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        // Returning true shows the inflated app_menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        AppMenu appMenu = new AppMenu();
        // Every item goes to AppMenu.ShowMenu and is reported as handled.
        appMenu.ShowMenu(OwnerInfo.this, menuItem);
        return true;
    }
}
