/*
 * Shows a navigation screen with fifteen entries in four titled groups, and runs a different
 * screen, dialog or action for each entry tapped. onCreate inflates the layout, binds the two view
 * fields through ButterKnife, sets up the top bar, then builds every list item and gives them all
 * one shared click listener. That listener picks its action by comparing the tapped item's visible
 * text with fixed labels, so each label must be spelled the same in both places. The logout entry
 * clears the stored member name and ID, and the exit entry shows the home screen and then ends the
 * process.
 */
package com.star.weidian.Global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.Footer.AboutWeidian;
import com.star.weidian.Login.MemberLogin;
import com.star.weidian.MyselfCenter.MyFeedback;
import com.star.weidian.MyselfCenter.MyInfo;
import com.star.weidian.OwnerCenter.OwnerInfo;
import com.star.weidian.R;
import com.star.weidian.ShopperCenter.ShopperInfo;
import com.star.weidian.TownCenter.KindInfo;
import com.star.weidian.TownCenter.StoreInfo;
import com.star.weidian.TownCenter.Town;
import com.star.weidian.TownCenter.WaresInfo;
import com.star.weidian.WeiDianApp.EnterTown;
import com.star.weidian.WeiDianApp.WeidianQr;

public class ReturnCenter extends Activity {

    /**
     * Filled by ButterKnife.bind in onCreate and null until then, so nothing may touch it before
     * that call.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Container that receives the four sections built at the end of onCreate, in the order they
     * are added.
     */
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    /**
     * Adds a left logo button that closes this screen and a right overflow button that opens
     * another copy of this same screen. It reads mTopBar, so it only works after the binding in
     * onCreate has run.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing pops this screen and returns to whichever activity started it.
                finish();
            }
        });
        mTopBar.setTitle("跳转中心");
        // The second argument is the view id given to the new right button.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no flags, so each tap pushes a fresh ReturnCenter onto the
                // back stack, and the user must press back once per copy to leave.
                Intent intent = new Intent(ReturnCenter.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);  // 全屏不留状态栏
        // Inflated without a parent so the view tree exists and can be bound before it becomes the
        // content view.
        View rootView = LayoutInflater.from(this).inflate(R.layout.global_return_center, null);
        // Binding against rootView instead of the activity is needed because setContentView has
        // not run yet. This fills mTopBar and mGroupListView.
        ButterKnife.bind(this, rootView);
        // Must come after the bind call. Otherwise mTopBar is still null and the first
        // addLeftImageButton throws a NullPointerException.
        initTopBar();
        setContentView(rootView);

        // Each value lives in its own preferences file named after its key. A missing entry reads
        // as an empty string, which is also the value the logout branch writes.
        SharedPreferences pref = getSharedPreferences("MemberName", MODE_PRIVATE);
        String MemberName = pref.getString("MemberName", "");
        SharedPreferences pref1 = getSharedPreferences("MemberID", MODE_PRIVATE);
        String MemberID = pref1.getString("MemberID", "");

        // Every item is created vertical with no accessory. The title passed here is the exact
        // text the click listener compares against, so renaming it also needs the matching branch
        // changed.
        QMUICommonListItemView item1 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "城市信息",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        // These two calls set the final layout and the chevron, replacing the orientation and
        // accessory given to createItemView. The same pair follows every item below.
        item1.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item2 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "商品信息",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item2.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item3 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "类别信息",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item3.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item4 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "商店信息",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item4.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item5 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "我的信息",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item5.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item5.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item6 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "店主信息",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item6.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item6.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item7 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "顾客信息",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item7.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item7.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // The login label; the listener sends it straight to MemberLogin.
        QMUICommonListItemView item8 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "登录注册",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item8.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item8.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Unlike the other entries, this label opens a confirmation dialog instead of switching
        // screens directly.
        QMUICommonListItemView item9 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "登录退出",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item9.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item9.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Leads to EnterTown, the same target label "更换城市" is matched against below.
        QMUICommonListItemView item10 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "更换城市",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item10.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item10.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item11 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "关于微店",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item11.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item11.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item12 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "意见建议",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item12.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item12.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item13 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "分享二维码",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item13.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item13.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item14 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "微店网站",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item14.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item14.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Tapping this entry sends the user home and ends the whole process, see the last branch
        // of the listener.
        QMUICommonListItemView item15 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "退出微店",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item15.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item15.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // One listener serves all fifteen items. It ignores any view that is not a list item,
        // reads the item's text and walks an if-else chain of exact string comparisons. Text that
        // matches no branch does nothing, so a misspelled label leaves its entry silently inert.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof QMUICommonListItemView) {
                    // Title as set at creation, used as the only key for choosing the action.
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    if (text.equals("城市信息")) {
                        // Each plain branch starts the target activity on top of this one without
                        // finishing this screen, so back returns here.
                        Intent intent = new Intent(ReturnCenter.this, Town.class);
                        startActivity(intent);
                    }

                    else if (text.equals("商品信息")) {
                        Intent intent = new Intent(ReturnCenter.this, WaresInfo.class);
                        startActivity(intent);
                    }

                    else if (text.equals("类别信息")) {
                        Intent intent = new Intent(ReturnCenter.this, KindInfo.class);
                        startActivity(intent);
                    }

                    else if (text.equals("商店信息")) {
                        Intent intent = new Intent(ReturnCenter.this, StoreInfo.class);
                        startActivity(intent);
                    }

                    else if (text.equals("我的信息")) {
                        Intent intent = new Intent(ReturnCenter.this, MyInfo.class);
                        startActivity(intent);
                    }

                    else if (text.equals("店主信息")) {
                        Intent intent = new Intent(ReturnCenter.this, OwnerInfo.class);
                        startActivity(intent);
                    }

                    else if (text.equals("顾客信息")) {
                        Intent intent = new Intent(ReturnCenter.this, ShopperInfo.class);
                        startActivity(intent);
                    }

                    else if (text.equals("意见建议")) {
                        Intent intent = new Intent(ReturnCenter.this, MyFeedback.class);
                        startActivity(intent);
                    }

                    else if (text.equals("登录注册")) {
                        Intent intent = new Intent(ReturnCenter.this, MemberLogin.class);
                        startActivity(intent);
                    }

                    else if (text.equals("登录退出")) {
                        // Asks before logging out. Only the positive button changes anything. The
                        // negative button and a cancel, for example by the back key, just close
                        // the dialog.
                        new AlertDialog.Builder(ReturnCenter.this)
                                .setTitle("登录退出提示：")
                                .setMessage("如果您是顾客，请您记好会员名称，下次登录忘记密码，可凭会员名称重设密码。")
                                .setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Both values are overwritten with empty strings, the same
                                        // result a fresh install reads, so the member counts as
                                        // logged out.
                                        SharedPreferences pref = getSharedPreferences("MemberName", MODE_PRIVATE);
                                        // Changes to SharedPreferences go only through an Editor,
                                        // so the writes below need this object.
                                        SharedPreferences.Editor editor1 = pref.edit();   // 如果没有这句，则保存不上
                                        editor1.putString("MemberName", "");
                                        // commit writes synchronously and returns only after the
                                        // change is stored, so the cleared name is saved before
                                        // the login screen opens.
                                        editor1.commit();
                                        SharedPreferences pref1 = getSharedPreferences("MemberID", MODE_PRIVATE);
                                        SharedPreferences.Editor editor2 = pref1.edit();   // 如果没有这句，则保存不上
                                        editor2.putString("MemberID", "");
                                        // The ID is cleared in its own file the same way, so both
                                        // values are empty before the next step.
                                        editor2.commit();
                                        // Opens the login screen after clearing. This screen is
                                        // not finished and stays on the back stack beneath it.
                                        Intent intent = new Intent(ReturnCenter.this, MemberLogin.class);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("暂不退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                    }
                                })
                                .show();
                    }

                    else if (text.equals("更换城市")) {
                        Intent intent = new Intent(ReturnCenter.this, EnterTown.class);
                        startActivity(intent);
                    }

                    else if (text.equals("关于微店")) {
                        Intent intent = new Intent(ReturnCenter.this, AboutWeidian.class);
                        startActivity(intent);
                    }

                    else if (text.equals("分享二维码")) {
                        Intent intent = new Intent(ReturnCenter.this, WeidianQr.class);
                        startActivity(intent);
                    }

                    else if (text.equals("微店网站")) {
                        // 用现有的浏览器打开网站
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The system chooses which app handles this view intent. If no app can
                        // open the address, startActivity throws ActivityNotFoundException, which
                        // nothing here catches.
                        intent.setData(Uri.parse("http://www.shop.example"));
                        startActivity(intent);
                    }

                    else if (text.equals("退出微店")) {
                        // 回到桌面后结束进程
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        // A MAIN intent in the HOME category brings up the launcher, so the user
                        // sees the home screen while the process ends.
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // Ends the process right after the home intent is sent. The order matters,
                        // since calling this first would stop the intent from ever being sent, and
                        // nothing after this line runs.
                        System.exit(0);
                    }

                }
            }
        };
        // Fixed icon width of 20 dp turned into pixels for this screen. At a density of 2.0 that
        // gives 20 * 2 = 40 px, while the height follows the drawable.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        // Items show in the order they are added here, not in item1 to item15 order. This first
        // group holds the city, goods, kind and store entries.
        QMUIGroupListView.newSection(this)
                .setTitle("城市中心")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item1, mOnClickListener)
                .addItemView(item2, mOnClickListener)
                .addItemView(item3, mOnClickListener)
                .addItemView(item4, mOnClickListener)
                .addTo(mGroupListView);
        // The login and logout entries (item8, item9) come second, ahead of the member group.
        QMUIGroupListView.newSection(this)
                .setTitle("登录登出")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item8, mOnClickListener)
                .addItemView(item9, mOnClickListener)
                .addTo(mGroupListView);
        // item12, the feedback entry, sits in this member group even though it was created late.
        QMUIGroupListView.newSection(this)
                .setTitle("会员中心")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item5, mOnClickListener)
                .addItemView(item6, mOnClickListener)
                .addItemView(item7, mOnClickListener)
                .addItemView(item12, mOnClickListener)
                .addTo(mGroupListView);
        // The last group ends with the exit entry, so it appears at the bottom of the list.
        QMUIGroupListView.newSection(this)
                .setTitle("其它返回")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item10, mOnClickListener)
                .addItemView(item11, mOnClickListener)
                .addItemView(item13, mOnClickListener)
                .addItemView(item14, mOnClickListener)
                .addItemView(item15, mOnClickListener)
                .addTo(mGroupListView);
    }
}
