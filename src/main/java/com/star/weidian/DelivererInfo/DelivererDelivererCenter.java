/*
 * Shows the deliverer's personal center as two swipeable pages. onCreate checks the login and
 * opens the login screen if neither an ID nor a name is stored. It then starts
 * DelivererShopperInfo and DelivererDelivererInfo as embedded activities and uses their decor
 * views as ViewPager pages. A page listener and a radio group listener keep the shown page, the
 * checked button and the button colors in step.
 */
package com.star.weidian.DelivererInfo;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.star.weidian.DelivererShopper.DelivererShopperInfo;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Login.DelivererLogin;
import com.star.weidian.R;

import java.util.ArrayList;

//跑腿员个人中心（跑腿员）
public class DelivererDelivererCenter extends ActivityGroup {
    /**
     * Holds the two embedded activity views; page 0 is the shopper info and page 1 is the
     * deliverer info.
     */
    private ViewPager viewPager;    //页卡内容
    private RadioGroup radioGroup;
    private RadioButton RBshopper;
    private RadioButton RBdeliverer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivererinfo_deliverer_center);

        //读取用户登录信息
        LoginVerify loginVerify=new LoginVerify();
        loginVerify.DelivererLoginVerify(DelivererDelivererCenter.this);
        //获取用户信息
        SharedPreferences DelivererIDSharedPreferences = getSharedPreferences("DelivererID", MODE_PRIVATE);
        String DelivererID=DelivererIDSharedPreferences.getString("DelivererID","");
        SharedPreferences DelivererNameSharedPreferences = getSharedPreferences("DelivererName", MODE_PRIVATE);
        String DelivererName=DelivererNameSharedPreferences.getString("DelivererName","");
        // The login screen opens only when both values are empty. onCreate does not return
        // afterwards, so the pages below are still built behind it.
        if(DelivererName.equals("")&&DelivererID.equals("")){
            //初始化界面为登录界面
            Intent intent1=new Intent(this, DelivererLogin.class);
            startActivity(intent1);
        }
        // 将要分页显示的View装入数组中
        Class[] className = { DelivererShopperInfo.class, DelivererDelivererInfo.class };
        ArrayList<View> aViews = new ArrayList<View>();
        for (int i =0; i < className.length; i++) {//i 为 0 时 分页显示 顾客的个人信息，i 为 1 时 分页显示 跑腿员的个人信息。
            Class cl = className[i];
            // Each child activity is started with its index as its id ("0", then "1"), and its
            // window decor view becomes the page at that same index.
            View view = getLocalActivityManager().startActivity(i+"",
                    new Intent(this, cl)).getDecorView();
            aViews.add(view);
        }
        // 实例化ViewPager
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // 实例化ViewPager适配器
        ViewPagerAdapter vpAdapter = new ViewPagerAdapter(aViews);
        // 绑定Adapter,加载适配器
        viewPager.setAdapter(vpAdapter);
        // 设置OnPageChangeListener
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int currentItem;

            // 页面滚动事件
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // 页面选择响应函数
            @Override
            public void onPageSelected(int arg0) {
                currentItem = arg0;
                // Page index and radio button are matched by position: 0 with rb_shopper, 1 with
                // rb_deliverer; any other index does nothing.
                switch (arg0) {

                    // 页面一：顾客信息
                    case 0:
                        // 修改radio button选中状态
                        radioGroup.check(R.id.rb_shopper);
                        // 设置按钮颜色
                        setRadioButtonColor(0);
                        break;

                    // 页面二：跑腿员信息
                    case 1:
                        radioGroup.check(R.id.rb_deliverer);
                        setRadioButtonColor(1);
                        break;
                }

            }

            // 页面滚动状态改变事件
            @Override
            public void onPageScrollStateChanged(int arg0) {
                // 页面滚动状态为2时读取当前页面
                if (arg0 == 2) {
                    viewPager.getCurrentItem();
                }
            }
        });
        // The page listener above uses radioGroup and the two buttons only when a page is
        // selected, so assigning them here, after the listener is registered, still comes before
        // they are needed.
        radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        RBshopper = (RadioButton) findViewById(R.id.rb_shopper);
        RBdeliverer = (RadioButton) findViewById(R.id.rb_deliverer);
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    // 单选按钮选择事件
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Tapping a button moves the pager, and onPageSelected then checks the
                        // same button again. Checking an already checked button fires no change
                        // event, so the two listeners do not call each other in a loop.
                        switch (checkedId) {
                            case R.id.rb_shopper:
                                viewPager.setCurrentItem(0);
                                break;
                            case R.id.rb_deliverer:
                                viewPager.setCurrentItem(1);
                                break;
                        }
                    }
                });
    }

    /**
     * 设置单选按钮颜色，选中的紫底白字，未选中的白底紫字
     */
    private void setRadioButtonColor(int checkedId) {
        // Runs only from onPageSelected, so until the first swipe or tap the buttons keep the
        // colors from the layout. 0 highlights the shopper button, 1 highlights the deliverer
        // button, and any other value changes nothing.
        switch (checkedId) {
            case 0:
                RBshopper.setTextColor(Color.parseColor("#FFFFFF"));
                RBshopper.setBackgroundColor(Color.parseColor("#FF00FF"));
                RBdeliverer.setTextColor(Color.parseColor("#FF00FF"));
                RBdeliverer.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 1:
                RBshopper.setTextColor(Color.parseColor("#FF00FF"));
                RBshopper.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBdeliverer.setTextColor(Color.parseColor("#FFFFFF"));
                RBdeliverer.setBackgroundColor(Color.parseColor("#FF00FF"));
                break;
        }
    }

    /**
     * 定义ViewPager适配器
     */

    private class ViewPagerAdapter extends PagerAdapter {

        // 定义一个ArrayList存放页面view

        private ArrayList<View> activityViews;

        public ViewPagerAdapter(ArrayList<View> acViews) {

            this.activityViews = acViews;

        }

        // 获得当前进行界面的view总个数

        @Override
        public int getCount() {

            // Always two here, one page per embedded activity.
            return activityViews.size();

        }

        // 从ViewPager中删除对应的view

        @Override
        public void destroyItem(ViewGroup v, int position, Object arg2) {

            // Detaches the page when the pager drops it; instantiateItem adds the same view again
            // later.
            v.removeView((View) arg2);

        }

        // 这个方法用来实例化页卡

        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1) {

            // Returns the view itself as the page key, which is why isViewFromObject can compare
            // by identity.
            View view = activityViews.get(arg1);
            arg0.addView(view);

            return view;

        }

        // 用来判断是否是有该实例化方法生成的对象

        @Override

        public boolean isViewFromObject(View arg0, Object arg1) {

            // True only when the key object is this very view.
            return (arg0 == arg1);

        }

    }
}
