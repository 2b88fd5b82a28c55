/*
 * Builds a menu screen whose list entries open manager, city, member and login screens, and routes
 * each tap to the matching screen or action. onCreate binds the top bar and list view, sets up the
 * top bar, then creates nineteen list items. One shared click listener picks its action from the
 * tapped item's label text. The items are grouped into five titled sections. Two logout entries
 * write empty strings over a stored name and ID in SharedPreferences before opening a login
 * screen, one entry opens a web page, and one goes to the home screen and ends the process.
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
import com.star.weidian.Login.ManagerLogin;
import com.star.weidian.Login.MemberLogin;
import com.star.weidian.ManagerCourier.ManagerCourierInfo;
import com.star.weidian.ManagerInfo.ManagerManagerCenter;
import com.star.weidian.ManagerMember.ManagerMemberInfo;
import com.star.weidian.ManagerPromoter.ManagerPromoterInfo;
import com.star.weidian.MyselfCenter.MyInfo;
import com.star.weidian.OwnerCenter.OwnerInfo;
import com.star.weidian.R;
import com.star.weidian.ShopperCenter.ShopperInfo;
import com.star.weidian.TownCenter.KindInfo;
import com.star.weidian.TownCenter.StoreInfo;
import com.star.weidian.TownCenter.Town;
import com.star.weidian.TownCenter.WaresInfo;
import com.star.weidian.WeiDianApp.EnterTown;

/**
 * Its two view fields are assigned by ReturnManagerCenter_ViewBinding and stay null until
 * ButterKnife.bind runs in onCreate.
 */
public class ReturnManagerCenter extends Activity {

    /**
     * Dereferences mTopBar, so it must run after binding; the left button closes this screen and
     * the right one opens another copy of it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Nothing else is launched here, so closing this activity shows whichever screen is
               // below it in the back stack.
               finish();
            }
        });

        mTopBar.setTitle("返回管理员中心");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With default launch settings each tap puts one more copy of this same activity
                // on the back stack.
                Intent intent = new Intent(ReturnManagerCenter.this,ReturnManagerCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Non-private because the binding class in the same package assigns it directly.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * The five sections built at the end of onCreate are added to this container.
     */
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent before the content view is set.
        QMUIStatusBarHelper.translucent(this);

        // With a null parent the root's own layout_ attributes have no parent to apply against;
        // the root is bound and configured before it becomes the content view.
        View root = LayoutInflater.from(this).inflate(R.layout.global_return_manager_center,null);
        // Must come before initTopBar, which would otherwise use a null mTopBar.
        ButterKnife.bind(this,root);
        initTopBar();
        setContentView(root);


        // Both lookups return an empty string when nothing is stored, which is also what the
        // member logout branch writes.
        SharedPreferences sharedPreferencesMemberName = this.getSharedPreferences("MemberName",MODE_PRIVATE);
        String MemberName = sharedPreferencesMemberName.getString("MemberName","");
        SharedPreferences sharedPreferencesMemberID = this.getSharedPreferences("MemberID",MODE_PRIVATE);
        String MemberID = sharedPreferencesMemberID.getString("MemberID","");

        // Each item is created horizontal with no accessory, then switched to vertical with a
        // chevron; the label given here is the exact text the click listener matches on, so
        // renaming it without changing the listener leaves the tap doing nothing.
        final QMUICommonListItemView item1 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"管理员中心",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item1.setOrientation(QMUICommonListItemView.VERTICAL);
        item1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView item2 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"管理员推广员信息",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item2.setOrientation(QMUICommonListItemView.VERTICAL);
        item2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView item3 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"管理员配送员信息",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item3.setOrientation(QMUICommonListItemView.VERTICAL);
        item3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView item4 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"管理员会员信息",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item4.setOrientation(QMUICommonListItemView.VERTICAL);
        item4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView item5 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"管理员登录",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item5.setOrientation(QMUICommonListItemView.VERTICAL);
        item5.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView item6 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"管理员退出",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item6.setOrientation(QMUICommonListItemView.VERTICAL);
        item6.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView item7 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"城市信息",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item7.setOrientation(QMUICommonListItemView.VERTICAL);
        item7.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView item8 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"商品信息",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item8.setOrientation(QMUICommonListItemView.VERTICAL);
        item8.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView item9 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"类别信息",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item9.setOrientation(QMUICommonListItemView.VERTICAL);
        item9.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView item10 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"商店信息",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item10.setOrientation(QMUICommonListItemView.VERTICAL);
        item10.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView item11 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"我的信息",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item11.setOrientation(QMUICommonListItemView.VERTICAL);
        item11.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView item12 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"店主信息",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item12.setOrientation(QMUICommonListItemView.VERTICAL);
        item12.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView item13 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"顾客信息",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item13.setOrientation(QMUICommonListItemView.VERTICAL);
        item13.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView item14 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"登录注册",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item14.setOrientation(QMUICommonListItemView.VERTICAL);
        item14.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView item15 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"登录退出",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item15.setOrientation(QMUICommonListItemView.VERTICAL);
        item15.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView item16 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"更换城市",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item16.setOrientation(QMUICommonListItemView.VERTICAL);
        item16.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView item17 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"关于微店",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item17.setOrientation(QMUICommonListItemView.VERTICAL);
        item17.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView item18 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"微店网站",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item18.setOrientation(QMUICommonListItemView.VERTICAL);
        item18.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView item19 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"退出微店",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item19.setOrientation(QMUICommonListItemView.VERTICAL);
        item19.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);


        // Compares the tapped item's label against each literal in turn; labels are distinct, so
        // at most one branch runs per tap, and a label that matches none does nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The instanceof check guards the cast; only list item views have a label to
                // dispatch on.
                if (view instanceof QMUICommonListItemView) {
                    QMUICommonListItemView itemView = (QMUICommonListItemView) view;
                    CharSequence text = itemView.getText();
                    if(text.equals("管理员中心")){
                        Intent intent = new Intent(ReturnManagerCenter.this,ManagerManagerCenter.class);
                        startActivity(intent);
                    }else if(text.equals("管理员推广员信息")){
                        Intent intent = new Intent(ReturnManagerCenter.this,ManagerPromoterInfo.class);
                        startActivity(intent);
                    }else if(text.equals("管理员配送员信息")){
                        Intent intent = new Intent(ReturnManagerCenter.this,ManagerCourierInfo.class);
                        startActivity(intent);
                    }else if(text.equals("管理员会员信息")){
                        Intent intent = new Intent(ReturnManagerCenter.this,ManagerMemberInfo.class);
                        startActivity(intent);
                    }else if(text.equals("管理员登录")){
                        Intent intent = new Intent(ReturnManagerCenter.this,ManagerLogin.class);
                        startActivity(intent);
                    }else if(text.equals("管理员退出")){
                        // Manager logout puts an empty string under the name key and under the ID
                        // key, each in its own preferences file. commit writes synchronously, so
                        // both values are saved before the manager login screen is started.
                        SharedPreferences.Editor editor = getSharedPreferences("ManagerName",MODE_PRIVATE).edit();
                        editor.putString("ManagerName","");
                        editor.commit();

                        SharedPreferences.Editor editorMemberID = getSharedPreferences("ManagerID",MODE_PRIVATE).edit();
                        editorMemberID.putString("ManagerID","");
                        editorMemberID.commit();

                        Intent intent = new Intent(ReturnManagerCenter.this,ManagerLogin.class);
                        startActivity(intent);
                    }else if(text.equals("城市信息")){
                        Intent intent = new Intent(ReturnManagerCenter.this,Town.class);
                        startActivity(intent);
                    }else if(text.equals("商品信息")){
                        Intent intent = new Intent(ReturnManagerCenter.this,WaresInfo.class);
                        startActivity(intent);
                    }else if(text.equals("类别信息")){
                        Intent intent = new Intent(ReturnManagerCenter.this,KindInfo.class);
                        startActivity(intent);
                    }else if(text.equals("商店信息")) {
                        Intent intent = new Intent(ReturnManagerCenter.this, StoreInfo.class);
                        startActivity(intent);
                    }else if(text.equals("我的信息")){
                        Intent intent = new Intent(ReturnManagerCenter.this, MyInfo.class);
                        startActivity(intent);
                    }else if(text.equals("店主信息")){
                        Intent intent = new Intent(ReturnManagerCenter.this, OwnerInfo.class);
                        startActivity(intent);
                    }else if(text.equals("顾客信息")){
                        Intent intent = new Intent(ReturnManagerCenter.this, ShopperInfo.class);
                        startActivity(intent);
                    }else if(text.equals("登录注册")){
                        Intent intent = new Intent(ReturnManagerCenter.this, MemberLogin.class);
                        startActivity(intent);
                    }
                    else if(text.equals("登录退出")){
                        // Member logout asks for confirmation first; only the positive button
                        // changes stored values.
                        AlertDialog alertDialog = new AlertDialog.Builder(ReturnManagerCenter.this)
                                .setTitle("登录退出提示：")
                                .setMessage("如果您是顾客，请您记好会员名称，下次登录忘记密码，可凭会员名称重设密码。")
                                //设置对话框的按钮
                                .setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Overwrites the same MemberName and MemberID files read
                                        // at the top of onCreate with empty strings, so a later
                                        // read gives the same result as when nothing was saved.
                                        SharedPreferences.Editor editor = getSharedPreferences("MemberName",MODE_PRIVATE).edit();
                                        editor.putString("MemberName","");
                                        editor.commit();

                                        SharedPreferences.Editor editorMemberID = getSharedPreferences("MemberID",MODE_PRIVATE).edit();
                                        editorMemberID.putString("MemberID","");
                                        editorMemberID.commit();

                                        Intent intent = new Intent(ReturnManagerCenter.this, MemberLogin.class);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("暂不退出", new DialogInterface.OnClickListener() {
                                    // Declining only closes the dialog and leaves the stored name
                                    // and ID as they were.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    // Back or a tap outside cancels the dialog with the same empty
                                    // effect as declining.
                                    @Override
                                    public void onCancel(DialogInterface dialog) {

                                    }
                                })
                                .show();
                    }
                    else if(text.equals("更换城市")){
                        Intent intent = new Intent(ReturnManagerCenter.this, EnterTown.class);
                        startActivity(intent);
                    }else if(text.equals("关于微店")){
                        Intent intent = new Intent(ReturnManagerCenter.this, AboutWeidian.class);
                        startActivity(intent);
                    }else if(text.equals("微店网站")){
                        // Passes the site address to whatever app handles ACTION_VIEW for it; if
                        // no app can, startActivity throws ActivityNotFoundException.
                        Intent intent= new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://www.shop-site.example"));
                        startActivity(intent);
                    }else if(text.equals("退出微店")){
                        //退出APP后直接跳到手机主页
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        // Starts the launcher's home activity so the device shows its home screen.
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // Ends the process right after the home intent is sent, so the usual
                        // teardown callbacks such as onDestroy do not run.
                        System .exit(0);
                    }

                }
            }
        };

        // Left icon width of 20 dp in pixels, for example 40 px at density 2.0; icon height wraps
        // the drawable.
        int size = QMUIDisplayHelper.dp2px(ReturnManagerCenter.this, 20);
        // Sections appear in the order they are added here, not in item number order: the login
        // section with items 14 and 15 comes before the member section with items 11 to 13.
        QMUIGroupListView.newSection(ReturnManagerCenter.this)
                .setTitle("管理员管理")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item1,onClickListener)
                .addItemView(item2,onClickListener)
                .addItemView(item3,onClickListener)
                .addItemView(item4,onClickListener)
                .addItemView(item5,onClickListener)
                .addItemView(item6,onClickListener)
                .addTo(mGroupListView);
        QMUIGroupListView.newSection(ReturnManagerCenter.this)
                .setTitle("城市中心")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item7,onClickListener)
                .addItemView(item8,onClickListener)
                .addItemView(item9,onClickListener)
                .addItemView(item10,onClickListener)
                .addTo(mGroupListView);
        QMUIGroupListView.newSection(ReturnManagerCenter.this)
                .setTitle("登录登出")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item14,onClickListener)
                .addItemView(item15,onClickListener)
                .addTo(mGroupListView);
        QMUIGroupListView.newSection(ReturnManagerCenter.this)
                .setTitle("会员中心")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item11,onClickListener)
                .addItemView(item12,onClickListener)
                .addItemView(item13,onClickListener)
                .addTo(mGroupListView);
        // The last section holds change city, about, the web page entry and the exit entry, which
        // ends the process.
        QMUIGroupListView.newSection(ReturnManagerCenter.this)
                .setTitle("其它返回")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item16,onClickListener)
                .addItemView(item17,onClickListener)
                .addItemView(item18,onClickListener)
                .addItemView(item19,onClickListener)
                .addTo(mGroupListView);

    }
}
