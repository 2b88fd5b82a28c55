/*
 * Shows a category's name and a grouped list of eight actions. Each action opens another activity
 * with the category's KindID and KindName as extras. The layout is inflated by hand so ButterKnife
 * can bind the view fields before initTopBar uses mTopBar; only after that is the view set as
 * content. Titles and pages are parallel arrays: a row's title both labels the row and, through
 * its index, picks the page to open.
 */
package com.star.weidian.OwnerCenter;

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
 * Menu page for one category (kind); every entry forwards KindID and KindName to the page it opens.
 */
public class ChangeKind extends Activity {
    /**
     * Neither field is assigned in this class; onCreate uses them only after ButterKnife.bind.
     */
    QMUITopBarLayout mTopBar;
    QMUIGroupListView mGroupListView;

    /**
     * The left button closes the screen and the right button opens ReturnCenter. This must run
     * after bind, since it dereferences mTopBar.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeKind.this.finish();
            }
        });
        mTopBar.setTitle("更改类别");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChangeKind.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        QMUIStatusBarHelper.translucent(this);

        View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_kind, null);
        // Binding against the inflated view, with this activity as target, fills the fields before
        // setContentView is called.
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);
        new LoginVerify().MemberLoginVerify(this);

        // KindID and KindName are copied into final locals so the listener can put them into each
        // new Bundle.
        final Bundle extras = getIntent().getExtras();
        final String KindID = extras.getString("KindID");
        final String KindName = extras.getString("KindName");

        TextView KindNameTV = (TextView) findViewById(R.id.KindNameTV);
        KindNameTV.setText(KindName);

        // Each row's title is also the key the listener looks up to find the page it opens.
        final String[] titles = {"更改类别信息", "更改类别类型", "更改类别分类", "更改类别显示", "删除类别",
                "更改类别充值", "更改类别商品", "更改类别侧面"};
        // Must keep the same order and length as titles, because pages[i] opens for titles[i]. For
        // example, index 4, "删除类别", opens DeleteKind.
        final Class<?>[] pages = {ChangeKindInfo.class, ChangeKindType.class, ChangeKindClass.class, ChangeKindShow.class,
                DeleteKind.class, ChangeKindRecharge.class, ChangeKindWares.class, ChangeKindSide.class};

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    // The loop does not stop at the first match. With distinct titles, one page
                    // opens per tap; a repeated title would open both pages.
                    for (int i = 0; i < titles.length; i++) {
                        if (text.equals(titles[i])) {
                            Intent intent = new Intent(ChangeKind.this, pages[i]);
                            // A fresh Bundle per tap carries only KindID and KindName, not the
                            // rest of this screen's extras.
                            Bundle bd = new Bundle();
                            bd.putString("KindID", KindID);
                            bd.putString("KindName", KindName);
                            intent.putExtras(bd);
                            startActivity(intent);
                        }
                    }
                }
            }
        };
        int size = QMUIDisplayHelper.dp2px(this, 20);
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(this)
                .setTitle("更改类别")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rows are added in array order, so the list shows the actions in the same order as
        // titles.
        for (String title : titles) {
            QMUICommonListItemView item = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), title, null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
            item.setOrientation(QMUICommonListItemView.VERTICAL);
            item.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
            section.addItemView(item, onClickListener);
        }
        section.addTo(mGroupListView);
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
