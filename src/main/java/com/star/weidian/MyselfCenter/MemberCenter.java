/*
 * Hosts three member-area screens, MyInfo, OwnerInfo and ShopperInfo, as swipeable pages with a
 * tab bar kept in step. onCreate starts each screen through the group's local activity manager,
 * takes its decor view and passes the list to ViewPagerAdapter. Swiping checks the matching radio
 * button and recolours the tabs; checking a radio button moves the pager, so either control drives
 * the other. A member with no stored name and no stored ID is sent to MemberRegister first, and
 * the pages are still built behind it.
 */
package com.star.weidian.MyselfCenter;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.star.weidian.Login.MemberRegister;
import com.star.weidian.OwnerCenter.OwnerInfo;
import com.star.weidian.R;
import com.star.weidian.ShopperCenter.ShopperInfo;

import java.util.ArrayList;

//会员中心(之一)
public class MemberCenter extends ActivityGroup {
    private ViewPager viewPager; // viewPager对象
    private RadioGroup radioGroup; // 不可滑动的菜单
    private RadioButton RBmy;//会员中心
    private RadioButton RBowner;//经营者中心
    private RadioButton RBshopper;//购物中心

    //初始执行部分
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.myselfcenter_member_center);
        //如果用户未注册，进入的分页地址为会员注册界面
        String MemberName=getSharedPreferences("MemberName", MODE_PRIVATE).getString("MemberName", "");//会员登录成功时已经设置
        String MemberID=getSharedPreferences("MemberID", MODE_PRIVATE).getString("MemberID", "");//会员登录成功时已经设置
        // Both values must be empty to redirect; if only one is empty the register screen is not
        // opened. Setup continues either way, so this screen stays underneath the register screen.
        if(MemberName.equals("")&& MemberID.equals("")){
            Intent intent = new Intent(MemberCenter.this,MemberRegister.class);
            startActivity(intent);
        }

        // 创建集合用于装生成的View
        Class[] ActivityArray;//定义可执行的main类对象
        // The order here fixes the page indices that both switch statements below rely on: 0 is
        // MyInfo, 1 is OwnerInfo, 2 is ShopperInfo.
        ActivityArray=new Class[]{MyInfo.class,OwnerInfo.class, ShopperInfo.class}; //下面变量k直接用这里的长度
        ArrayList<View> activityViews=new ArrayList<View>();
        for (int k=0;k<ActivityArray.length;k++) {
            Class activityClass = ActivityArray[k];
            // 为每个class创建一个Activity
            Window window = getLocalActivityManager().startActivity(""+k,new Intent(this, activityClass));
            // 返回该Activity的主视图
            View view = window.getDecorView();
            // 添加到集合中
            activityViews.add(view);
        }

        //给viewPager设置适配器
        viewPager = (ViewPager) this.findViewById(R.id.viewPager);
        // The adapter reuses these prebuilt views instead of creating new pages.
        viewPager.setAdapter(new ViewPagerAdapter(activityViews));
        // 分页切换时同步底部菜单
        viewPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener(){
            int currentItem;
            @Override
            public void onPageScrollStateChanged(int arg0) {
                switch(arg0){
                    case 1:
                        break;
                    case 2:
                        viewPager.getCurrentItem();
                        break;
                }
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // 把当前选中的值赋值给currentItem
                currentItem =position;
                switch(currentItem){
                    case 0:
                        radioGroup.check(R.id.rb_my);
                        setRadioButtonColor(0);
                        break;
                    case 1:
                        radioGroup.check(R.id.rb_owner);
                        setRadioButtonColor(1);
                        break;
                    case 2:
                        radioGroup.check(R.id.rb_shopper);
                        setRadioButtonColor(2);
                        break;
                }
            }});

        // The page listener above reads radioGroup and the three buttons, so they must be assigned
        // before any page change is dispatched.
        radioGroup= (RadioGroup) findViewById(R.id.main_radiogroup);
        RBmy=(RadioButton)findViewById(R.id.rb_my);
        RBowner=(RadioButton)findViewById(R.id.rb_owner);
        RBshopper=(RadioButton)findViewById(R.id.rb_shopper);
        radioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each id maps to the page index fixed by ActivityArray; any other id is
                        // ignored.
                        switch (checkedId) {
                            case R.id.rb_my:
                                viewPager.setCurrentItem(0);     //选中第0分页
                                break;
                            case R.id.rb_owner:
                                viewPager.setCurrentItem(1);     //选中第1分页
                                break;
                            case R.id.rb_shopper:
                                viewPager.setCurrentItem(2);     //选中第2分页
                                break;
                        }
                    }
                });
    }

    /**
     * Highlights the selected tab with white text on magenta and shows the other two inverted,
     * magenta on white. A position outside 0 to 2 leaves the colours unchanged.
     */
    private void setRadioButtonColor(int position) {
        switch (position) {
            case 0:
                RBmy.setTextColor(Color.parseColor("#FFFFFF"));
                RBmy.setBackgroundColor(Color.parseColor("#FF00FF"));

                RBowner.setTextColor(Color.parseColor("#FF00FF"));
                RBowner.setBackgroundColor(Color.parseColor("#FFFFFF"));

                RBshopper.setTextColor(Color.parseColor("#FF00FF"));
                RBshopper.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 1:
                RBmy.setTextColor(Color.parseColor("#FF00FF"));
                RBmy.setBackgroundColor(Color.parseColor("#FFFFFF"));

                RBowner.setTextColor(Color.parseColor("#FFFFFF"));
                RBowner.setBackgroundColor(Color.parseColor("#FF00FF"));

                RBshopper.setTextColor(Color.parseColor("#FF00FF"));
                RBshopper.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 2:
                RBmy.setTextColor(Color.parseColor("#FF00FF"));
                RBmy.setBackgroundColor(Color.parseColor("#FFFFFF"));

                RBowner.setTextColor(Color.parseColor("#FF00FF"));
                RBowner.setBackgroundColor(Color.parseColor("#FFFFFF"));

                RBshopper.setTextColor(Color.parseColor("#FFFFFF"));
                RBshopper.setBackgroundColor(Color.parseColor("#FF00FF"));
                break;
        }
    }

    //适配器,使用集合类，不用数组类
    private class ViewPagerAdapter extends PagerAdapter {
        // 界面列表
        private ArrayList<View> activityViews;
        public ViewPagerAdapter (ArrayList<View> activityViews){
            this.activityViews = activityViews;
        }
        //获得size
        @Override
        public int getCount() {
            return this.activityViews.size();
        }
        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
            // Only detaches the view from the pager; the list keeps it, so instantiateItem can add
            // the same view back later.
            arg0.removeView((View) arg2);
        }
        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1) {
            // The view itself is returned as the page key, which isViewFromObject matches by
            // identity.
            View view = activityViews.get(arg1);
            arg0.addView(view);
            return view;
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0==arg1;
        }
    }
}
