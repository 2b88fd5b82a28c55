/*
 * Shows the product-editing menu for one product, whose WaresID and WaresName arrive as intent
 * extras. onCreate binds the layout with ButterKnife, sets up the top bar, runs the member login
 * check, then builds six list items in one group section. A single shared click listener picks the
 * target by each item's title text and starts the matching edit screen, passing WaresID and
 * WaresName on in a new Bundle. The info item first opens a bottom sheet that chooses between two
 * info screens. The options menu is inflated from app_menu, and every selection is handed to
 * AppMenu.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Context;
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
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class ChangeWares extends Activity {

    /**
     * Filled by ButterKnife.bind in onCreate, so these fields are null until that call.
     */
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Must run after ButterKnife.bind, since it uses mTopBar. The left button closes this screen,
     * and the right overflow button opens ReturnCenter.
     */
    private void initTopBar() {

        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改商品");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeWares.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
        // The root view is inflated with no parent and bound before setContentView, so the bound
        // views already exist when initTopBar uses them.
        View rootView = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_wares, null);
        ButterKnife.bind(this, rootView);

        initTopBar();
        setContentView(rootView);

		LoginVerify cLogin = new LoginVerify();
		cLogin.MemberLoginVerify(this);
		
		// The extras must be present and carry WaresID and WaresName, which the listener forwards
		// to every target screen.
		Bundle bundle = getIntent().getExtras();
		final String WaresID = bundle.getString("WaresID");
		final String WaresName = bundle.getString("WaresName");
		// 商品名称
		TextView WaresNametv = (TextView) findViewById(R.id.WaresNameTV);
		WaresNametv.setText(WaresName);

		SharedPreferences spf = getSharedPreferences("TownID", Context.MODE_PRIVATE);
	    final String TownID = spf.getString("TownID", "");
	    
		spf = getSharedPreferences("MemberID", Context.MODE_PRIVATE);
	    final String MemberName = spf.getString("MemberID", "");

        // Items 1 to 4 are created horizontal with no accessory and then switched to vertical with
        // a chevron. This ends in the same state as items 5 and 6, which are created that way
        // directly. Each title string also serves as the key the listener matches on.
        QMUICommonListItemView SetInfo1 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "更改商品图片", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        SetInfo1.setOrientation(QMUICommonListItemView.VERTICAL);
        SetInfo1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView SetInfo2 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "更改商品信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        SetInfo2.setOrientation(QMUICommonListItemView.VERTICAL);
        SetInfo2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView SetInfo3 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "更改商品类别", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        SetInfo3.setOrientation(QMUICommonListItemView.VERTICAL);
        SetInfo3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView SetInfo4 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "更改商品显示", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        SetInfo4.setOrientation(QMUICommonListItemView.VERTICAL);
        SetInfo4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // 商品充值、商品侧面充值（网页）
        QMUICommonListItemView SetInfo5 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "更改商品充值", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView SetInfo6 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "更改商品侧面", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // One listener serves all six items and chooses the target by comparing the item's title
        // text. Each title passed to createItemView must therefore equal its string here exactly,
        // and an item whose text matches none does nothing.
        View.OnClickListener mSetInfoListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 处理listitem的点击事件

                // Only list item views have a title to compare; any other view is ignored.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();

                    if (text.equals("更改商品图片"))
                    {
						// 转向更改商品图片页面
						Intent intent = new Intent(ChangeWares.this, ChangeWaresPicture2.class);

						Bundle bundle = new Bundle();
						bundle.putString("WaresID", WaresID);
						bundle.putString("WaresName", WaresName);
						intent.putExtras(bundle);
						
						startActivity(intent);
                    }
                    else if (text.equals("更改商品信息"))
                    {
                        // Sheet positions follow the addItem order, so position 0 opens
                        // ChangeWaresInfo2 and position 1 opens ChangeWaresInfo.
                        new QMUIBottomSheet.BottomListSheetBuilder(ChangeWares.this)
                                .addItem("更改实物类商品")
                                .addItem("更改服务类商品")
                                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                                        // The sheet is dismissed before either choice navigates,
                                        // so it is not left showing on return.
                                        dialog.dismiss();

                                        if (position ==0) {
                                            Intent intent = new Intent(ChangeWares.this, ChangeWaresInfo2.class);

                                            Bundle bundle = new Bundle();
                                            bundle.putString("WaresID", WaresID);
                                            bundle.putString("WaresName", WaresName);
                                            intent.putExtras(bundle);

                                            startActivity(intent);
                                        }
                                        else if (position == 1) {
                                            // 转向更改商品信息页面
                                            Intent intent = new Intent(ChangeWares.this, ChangeWaresInfo.class);

                                            Bundle bundle = new Bundle();
                                            bundle.putString("WaresID", WaresID);
                                            bundle.putString("WaresName", WaresName);
                                            intent.putExtras(bundle);

                                            startActivity(intent);
                                        }
                                    }
                                }).build().show();
                    }
                    else if (text.equals("更改商品类别"))
                    {
						// 转向更改商品类别页面
						Intent intent = new Intent(ChangeWares.this, ChangeWaresKind.class);

						Bundle bundle = new Bundle();
						bundle.putString("WaresID", WaresID);
						bundle.putString("WaresName", WaresName);
						intent.putExtras(bundle);
						
						startActivity(intent);
                    }
                    else if (text.equals("更改商品显示") || text.equals("更改商品充值") || text.equals("更改商品侧面"))
                    {
						// 转向更改商品显示页面（或充值网页）
						Intent intent = new Intent(ChangeWares.this, text.equals("更改商品显示") ? ChangeWaresShow.class
								: text.equals("更改商品充值") ? ChangeWaresRecharge.class : ChangeWaresSide.class);

						// The target class is picked by the nested conditional above: the show
						// title opens ChangeWaresShow, the recharge title opens
						// ChangeWaresRecharge, and the only other title reaching this branch, the
						// side title, opens ChangeWaresSide. All three get the same two extras.
						Bundle bundle = new Bundle();
						bundle.putString("WaresID", WaresID);
						bundle.putString("WaresName", WaresName);
						intent.putExtras(bundle);
						
						startActivity(intent);
                    }
                }
            }
        };

        // Converts 20 dp to pixels for the left icon width; at a screen density of 2 that is 40
        // px, while the height wraps the icon.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        // Items appear in the order they are added, and all of them share mSetInfoListener.
        QMUIGroupListView.newSection(this)
                        .setTitle("更改商品")
                        .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .addItemView(SetInfo1, mSetInfoListener)
                        .addItemView(SetInfo2, mSetInfoListener)
                        .addItemView(SetInfo3, mSetInfoListener)
                        .addItemView(SetInfo4, mSetInfoListener)
                        .addItemView(SetInfo5, mSetInfoListener)
                        .addItemView(SetInfo6, mSetInfoListener)
                        .addTo(mGroupListView);
    }

    /**
     * finish, onPause, onStop and onDestroy here only call through to Activity.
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
	        MenuInflater inflater = new MenuInflater(this);
	        inflater.inflate(R.menu.app_menu, menu);
	        return true;
	    }
	 
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    	// Every item is passed to AppMenu.ShowMenu and reported as handled by returning true,
	    	// so no selection falls through to default handling.
	    	AppMenu cAppMenu = new AppMenu();
	    	cAppMenu.ShowMenu(this, item);

	        return true;
	    }
}
