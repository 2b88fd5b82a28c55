/*
 * Shows a store's name and a list of four recharge choices: scene, category, goods and side. Each
 * choice opens a server page in the device browser. onCreate inflates the layout, binds the top
 * bar and list through ButterKnife, reads StoreID and StoreName from the launching intent, and
 * reads TownID and MemberID from private preferences. It then builds the items with one shared
 * click listener that picks a page by the tapped item's title. The top bar closes the screen from
 * its left button and opens ReturnCenter from its right one.
 */
package com.star.weidian.OwnerCenter;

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
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

//更改商店充值
public class ChangeStoreRecharge extends Activity
{
    /**
     * Filled by ChangeStoreRecharge_ViewBinding when ButterKnife.bind runs in onCreate, and null
     * before that.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;


    /**
     * Must run after ButterKnife.bind, because it calls mTopBar, which is null until then. The
     * left logo button finishes this screen. The right overflow button starts ReturnCenter and
     * leaves this screen on the back stack.
     */
    private void initTopBar()
    {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                finish();
            }
        });
        mTopBar.setTitle("更改商店充值");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ChangeStoreRecharge.this, ReturnCenter.class);
                ChangeStoreRecharge.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        // Inflated without a parent so the view tree can be bound and the top bar set up before it
        // becomes the content view.
        View mContentView = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_store_recharge, null);
        ButterKnife.bind(this, mContentView);
        initTopBar();
        setContentView(mContentView);

        //获取Activity传递过来的参数
        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry extras. StoreID is final because the click listener
        // below captures it into each page URL.
        final String StoreID = bundle.getString("StoreID");
        String StoreName = bundle.getString("StoreName");

        TextView Namtv = (TextView) findViewById(R.id.StoreNameTV);
        Namtv.setText(StoreName);//显示到Label控件上

        // Each value lives in its own preferences file named after its key. A missing entry yields
        // an empty string, which then goes into the URL as an empty parameter.
        SharedPreferences sp = this.getSharedPreferences("TownID", Activity.MODE_PRIVATE);
        final String TownID = sp.getString("TownID", "");
        sp = this.getSharedPreferences("MemberID", Activity.MODE_PRIVATE);
        final String MemberID = sp.getString("MemberID", "");

        // Items are created horizontal, then switched to vertical, and given a chevron to mark
        // them as navigable. The title given here is also the key the click listener matches, so
        // changing a title means changing its matching test as well.
        QMUICommonListItemView SceneItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "店内场景充值", null, QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        SceneItem.setOrientation(QMUICommonListItemView.VERTICAL);
        SceneItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView KindItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "店内类别充值", null, QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        KindItem.setOrientation(QMUICommonListItemView.VERTICAL);
        KindItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView WaresItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "店内商品充值", null, QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        WaresItem.setOrientation(QMUICommonListItemView.VERTICAL);
        WaresItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView SideItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "店内侧面充值", null, QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        SideItem.setOrientation(QMUICommonListItemView.VERTICAL);
        SideItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // One listener serves all four items: it reads the clicked item's title and maps it to a
        // page. For example, tapping 店内类别充值 opens ChangeStoreKind with TownID, StoreID and
        // MemberID as query parameters. A title that matches none of the four does nothing.
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (v instanceof QMUICommonListItemView)
                {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    if (text.equals("店内场景充值"))
                    {
                        // ACTION_VIEW with a web URI hands the page to whatever browser the device
                        // offers, outside this app.
                        Intent browserIntent = new Intent("android.intent.action.VIEW");
                        browserIntent.setData(Uri.parse("https://www.store-center.example/MemberCenter/OwnerInfo/ChangeStoreScene.aspx?TownID=" + TownID + "&StoreID=" + StoreID + "&MemberID=" + MemberID));
                        ChangeStoreRecharge.this.startActivity(browserIntent);
                    } else if (text.equals("店内类别充值"))
                    {
                        Intent browserIntent = new Intent("android.intent.action.VIEW");
                        browserIntent.setData(Uri.parse("https://www.store-center.example/MemberCenter/OwnerInfo/ChangeStoreKind.aspx?TownID=" + TownID + "&StoreID=" + StoreID + "&MemberID=" + MemberID));
                        ChangeStoreRecharge.this.startActivity(browserIntent);

                    } else if (text.equals("店内商品充值"))
                    {
                        Intent browserIntent = new Intent("android.intent.action.VIEW");
                        browserIntent.setData(Uri.parse("https://www.store-center.example/MemberCenter/OwnerInfo/ChangeStoreWares.aspx?TownID=" + TownID + "&StoreID=" + StoreID + "&MemberID=" + MemberID));
                        ChangeStoreRecharge.this.startActivity(browserIntent);
                    } else if (text.equals("店内侧面充值"))
                    {
                        Intent browserIntent = new Intent("android.intent.action.VIEW");
                        browserIntent.setData(Uri.parse("https://www.store-center.example/MemberCenter/OwnerInfo/ChangeStoreSide.aspx?TownID=" + TownID + "&StoreID=" + StoreID + "&MemberID=" + MemberID));
                        ChangeStoreRecharge.this.startActivity(browserIntent);
                    }
                }
            }
        };

        // Converts 20 dp to pixels for the left icon width, for example 60 px on a screen with
        // density 3.
        int size = QMUIDisplayHelper.dp2px(this, 20);

        // Adds the four items under one section in the order scene, category, goods, side, with
        // the icon height left at wrap_content, then attaches the section to the group list.
        QMUIGroupListView.newSection(this).setTitle("更改商店充值").setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT).addItemView(SceneItem, onClickListener).addItemView(KindItem,
                onClickListener).addItemView(WaresItem, onClickListener).addItemView(SideItem, onClickListener).addTo(mGroupListView);
    }


    /**
     * These lifecycle overrides only call the superclass and add no behavior.
     */
    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Fills the options menu from app_menu; returning true lets it be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = new MenuInflater(ChangeStoreRecharge.this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Passes every selected item to AppMenu.ShowMenu and always reports it handled, so no item
     * reaches the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        AppMenu T = new AppMenu();
        T.ShowMenu(ChangeStoreRecharge.this, item);
        return true;
    }
}
