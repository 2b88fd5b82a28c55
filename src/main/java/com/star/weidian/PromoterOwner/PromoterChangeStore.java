/*
 * Shows a list of actions for a received item and opens the chosen screen, passing on the received
 * extras unchanged. Subclasses override the title, layout, header view and key, and the parallel
 * Titles and Screens arrays; onCreate reads each of these hooks once. The header shows the extra
 * named by NameKey, and the text of the tapped row decides which screen starts.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
import android.content.Intent;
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
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;

/**
 * 推广员更改商店的入口：更改所选商店的图片、信息、类别和显示，收到的商店数据传给各个界面。
 * PromoterAddStoreSelect用同样的界面流程，换上自己的标题、布局和列表项。
 */
public class PromoterChangeStore extends Activity {

    /**
     * Bound by ButterKnife.bind in onCreate, which has to run before initTopBar uses mTopBar.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    //界面标题，也是列表分区的标题
    String Title() {
        return "更改商店";
    }

    /**
     * Inflated in onCreate, so the layout must contain topbar, groupListView and the NameView id.
     */
    int Layout() {
        return R.layout.promoterowner_change_store;
    }

    //列表上方显示收到的哪一项：显示它的TextView和它的名称
    int NameView() {
        return R.id.StoreNameTV;
    }

    /**
     * A missing key gives null, which the TextView shows as empty text.
     */
    String NameKey() {
        return "StoreName";
    }

    //列表项和它们打开的界面
    String[] Titles() {
        return new String[]{"更改商店图片", "更改商店信息", "更改商店类别", "更改商店显示"};
    }

    /**
     * Paired by index with Titles: screens[i] opens for titles[i], so both arrays need the same
     * length and order.
     */
    Class[] Screens() {
        return new Class[]{PromoterChangeStorePicture2.class, PromoterChangeStoreInfo.class,
                PromoterChangeStoreCategory.class, PromoterChangeStoreShow.class};
    }

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle(Title());
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PromoterChangeStore.this, ReturnPromoterCenter.class));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(Layout(), null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);

        new LoginVerify().PromoterLoginVerify(this);

        // Extras must be present because the bundle is used next without a null check; this same
        // bundle goes to every screen started below.
        final Bundle bundle = getIntent().getExtras();
        TextView NameTV = (TextView) findViewById(NameView());
        NameTV.setText(bundle.getString(NameKey()));

        final String[] titles = Titles();
        final Class[] screens = Screens();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are matched by their text, not their position, and the loop doesn't stop at
                // the first match, so two equal titles would start two screens.
                CharSequence text = ((QMUICommonListItemView) v).getText();
                for (int i = 0; i < titles.length; i++) {
                    if (text.equals(titles[i])) {
                        Intent intent = new Intent(PromoterChangeStore.this, screens[i]);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        };
        // Icons are 20dp wide, converted to pixels, and their height wraps.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(this).setTitle(Title())
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (String title : titles) {
            section.addItemView(mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), title, null,
                    QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON), onClickListener);
        }
        // All rows go in as one group under the Title() heading.
        section.addTo(mGroupListView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
