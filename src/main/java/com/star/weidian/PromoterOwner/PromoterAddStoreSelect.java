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
 * 推广员添加商店选择：有电话号码的商店打开PromoterAddStoreInfo，没有的打开PromoterAddStoreInfo2，
 * 收到的类别和图片数据原样传过去。
 */
public class PromoterAddStoreSelect extends Activity {

    QMUITopBarLayout mTopBar;
    QMUIGroupListView mGroupListView;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("添加商店选择");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PromoterAddStoreSelect.this, ReturnPromoterCenter.class));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.promoterowner_add_store_select, null);
        mTopBar = (QMUITopBarLayout) view.findViewById(R.id.topbar);
        mGroupListView = (QMUIGroupListView) view.findViewById(R.id.groupListView);
        initTopBar();
        setContentView(view);

        new LoginVerify().PromoterLoginVerify(this);

        final Bundle bundle = getIntent().getExtras();
        TextView CategoryNameTV = (TextView) findViewById(R.id.CategoryNameTV);
        CategoryNameTV.setText(bundle.getString("CategoryName"));

        QMUICommonListItemView WithPhone = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "有电话号码添加商店", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView WithoutPhone = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "无电话号码添加商店", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence text = ((QMUICommonListItemView) v).getText();
                Intent intent = new Intent(PromoterAddStoreSelect.this,
                        text.equals("有电话号码添加商店") ? PromoterAddStoreInfo.class : PromoterAddStoreInfo2.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
        int size = QMUIDisplayHelper.dp2px(this, 20);
        QMUIGroupListView.newSection(this).setTitle("添加商店选择").setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(WithPhone, listener)
                .addItemView(WithoutPhone, listener)
                .addTo(mGroupListView);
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
