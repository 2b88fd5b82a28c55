/*
 * Shows a menu screen for one delivery point, named by the PostID and PostName extras, after
 * checking the member login. Three QMUI list items offer changing the city, the information or the
 * location. One shared click listener tells them apart by their label and opens ChangePostTown,
 * ChangePostInfo or ChangePostLocation, passing both extras along unchanged.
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

public class ChangePost extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    /**
     * Must run after ButterKnife.bind has filled mTopBar. The logo closes the screen and the
     * overflow button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改配送");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChangePost.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        // Inflated without a parent so that both bound fields can be set up before setContentView.
        View root = LayoutInflater.from(this).inflate(R.layout.shoppercenter_change_post, null);
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(ChangePost.this);
        Bundle extras = this.getIntent().getExtras();
        // Both extras are final so the shared click listener can forward them to whichever screen
        // it opens.
        final String PostID = extras.getString("PostID");
        final String PostName = extras.getString("PostName");
        TextView PostNameTV = (TextView) ChangePost.this.findViewById(R.id.PostNameTV);
        PostNameTV.setText(PostName);
        // GoodsMarkItem carries the change-city label; the names of the three item variables do
        // not match their labels.
        QMUICommonListItemView GoodsMarkItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "更改配送城市",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        // The orientation set here replaces the HORIZONTAL value passed at creation, placing the
        // text vertically.
        GoodsMarkItem.setOrientation(QMUICommonListItemView.VERTICAL);
        GoodsMarkItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView GoodsNameItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "更改配送信息",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        GoodsNameItem.setOrientation(QMUICommonListItemView.VERTICAL);
        GoodsNameItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView SpecificationItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "更改配送位置",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        SpecificationItem.setOrientation(QMUICommonListItemView.VERTICAL);
        SpecificationItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // One listener serves all three items and chooses the target screen by the item's
        // displayed text. A label edited in createItemView must be edited in the matching
        // comparison below too, or the click will do nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only list item views carry a label to compare, so any other view is ignored.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    if (text.equals("更改配送城市")) {
                        // Each branch builds the same two-extra Bundle; only the target activity
                        // class differs.
                        Intent intent = new Intent(ChangePost.this, ChangePostTown.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("PostID", PostID);
                        bundle.putString("PostName", PostName);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (text.equals("更改配送信息")) {
                        Intent intent = new Intent(ChangePost.this, ChangePostInfo.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("PostID", PostID);
                        bundle.putString("PostName", PostName);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (text.equals("更改配送位置")) {
                        Intent intent = new Intent(ChangePost.this, ChangePostLocation.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("PostID", PostID);
                        bundle.putString("PostName", PostName);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        };

        // Converts 20 dp to pixels for the left icon width; on a 3x density screen this is 60 px.
        int size = QMUIDisplayHelper.dp2px(this, 20);

        // The items appear in the order they are added, and addTo attaches the section to
        // mGroupListView.
        QMUIGroupListView.newSection(ChangePost.this)
                .setTitle("更改配送")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(GoodsMarkItem, onClickListener)
                .addItemView(GoodsNameItem, onClickListener)
                .addItemView(SpecificationItem, onClickListener)
                .addTo(mGroupListView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //加载menu文件到布局
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appmenu = new AppMenu();
        appmenu.ShowMenu(this, item);
        return true;
    }
}
