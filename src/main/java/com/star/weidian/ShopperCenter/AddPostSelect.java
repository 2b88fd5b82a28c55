/*
 * Lets a signed-in member choose between two forms for adding a delivery entry for a region picked
 * earlier. onCreate reads the province, city and town names from the starting Intent and shows
 * them joined together. It then builds one group-list section with two items that share a single
 * click listener. The listener picks the next screen by the clicked item's text, AddPostInfo2 for
 * the first item and AddPostInfo for the second, and forwards the three names under the same keys.
 * The remaining lifecycle overrides only call their super methods.
 */
package com.star.weidian.ShopperCenter;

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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class AddPostSelect extends Activity
{
    /**
     * Both view fields are set by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * The left button finishes this screen and returns to the one below. The right button starts
     * ReturnCenter on top without finishing this screen.
     */
    private void initTopBar()
    {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        mTopBar.setTitle("添加配送选择");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AddPostSelect.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View grouping = layoutInflater.inflate(R.layout.shoppercenter_add_post_select,null);
        // Must come before initTopBar and the list setup, which dereference mTopBar and
        // mGroupListView.
        ButterKnife.bind(AddPostSelect.this,grouping);
        initTopBar();
        setContentView(grouping);
        LoginVerify lv = new LoginVerify();
        lv.MemberLoginVerify(AddPostSelect.this);
        Intent intent = getIntent();
        // The extras must be present. The same three keys are read here and passed on unchanged to
        // whichever form is opened.
        Bundle bundle = intent.getExtras();
        final String ProvinceName = bundle.getString("ProvinceName");
        final String CityName = bundle.getString("CityName");
        final String TownName = bundle.getString("TownName");
        TextView Addresstv = findViewById(R.id.AddressTV);
        Addresstv.setText(ProvinceName+CityName+TownName);
        // Each item is created horizontal with no accessory, then switched to a vertical layout
        // with a chevron accessory.
        QMUICommonListItemView con1 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "有经纬度添加配送", null,
                QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        con1.setOrientation(QMUICommonListItemView.VERTICAL);
        con1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView con2 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "无经纬度添加配送", null,
                QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        con2.setOrientation(QMUICommonListItemView.VERTICAL);
        con2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        View.OnClickListener Click1 = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Clicks from views that are not list items are ignored.
                if (view instanceof QMUICommonListItemView)
                {
                    CharSequence Text = ((QMUICommonListItemView) view).getText();
                    // Routing relies on the item text matching these literals exactly. A label
                    // changed in createItemView must be changed here too, or clicking that item
                    // does nothing.
                    if (Text.equals("有经纬度添加配送"))
                    {
                        Intent intent = new Intent(AddPostSelect.this, AddPostInfo2.class);
                        // A new Bundle is built on each click, from the final locals captured in
                        // onCreate.
                        Bundle bundle = new Bundle();
                        bundle.putString("ProvinceName",ProvinceName);
                        bundle.putString("CityName",CityName);
                        bundle.putString("TownName",TownName);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else if (Text.equals("无经纬度添加配送"))
                    {
                        Intent intent = new Intent(AddPostSelect.this, AddPostInfo.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ProvinceName",ProvinceName);
                        bundle.putString("CityName",CityName);
                        bundle.putString("TownName",TownName);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        };

        // The icon width is 20 dp in pixels, for example 60 px at a density of 3.0; the height
        // wraps the drawable.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        // Both items get the same listener, and addTo attaches the finished section to
        // mGroupListView so it is displayed.
        QMUIGroupListView.newSection(this)
                .setTitle("添加配送选择")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(con1,Click1)
                .addItemView(con2,Click1)
                .addTo(mGroupListView);
    }
    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The menu is built from app_menu; returning true lets it be shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // Every item is passed to AppMenu.ShowMenu and reported as handled.
        AppMenu am = new AppMenu();
        am.ShowMenu(this,menuItem);
        return true;
    }
}
