/*
 * Hosts two child activities as swipeable pages of a courier center, shopper info first and
 * courier info second, with a radio group acting as tabs. onCreate runs the login check and sends
 * the user to CourierLogin when neither a stored name nor a stored ID exists. It then starts each
 * child through the LocalActivityManager and hands their window views to a ViewPager adapter. A
 * page change checks the matching radio button and recolors both buttons, and checking a button
 * moves the pager to its page, so the two listeners keep each other in step.
 */
package com.star.weidian.CourierInfo;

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

import com.star.weidian.CourierShopper.CourierShopperInfo;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Login.CourierLogin;
import com.star.weidian.R;

import java.util.ArrayList;

public class CourierCourierCenter  extends ActivityGroup {
    private ViewPager viewPager;    // 页卡内容
    /**
     * The radio group and both buttons are looked up after the page listener is registered; that
     * listener only reads them on later page changes.
     */
    private RadioGroup radioGroup;
    private RadioButton RBshopper;
    private RadioButton RBcourier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.courierinfo_courier_center);

        //检测是否已经登录
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.CourierLoginVerify(this);

        //从配置文件中检测是否存在用户名
        SharedPreferences CourierNamePreferences = getSharedPreferences("CourierName", MODE_PRIVATE);        //拿到本地名为CourierName的文件
        String CourierName = CourierNamePreferences.getString("CourierName", "");           //根据键CourierName拿到登录时存储的当前用户名字
        //从配置文件中检测是否存在用户编号
        SharedPreferences CourierIDPreferences = getSharedPreferences("CourierID", MODE_PRIVATE);        //拿到本地名为CourierID的文件
        String CourierID = CourierIDPreferences.getString("CourierID", "");           //根据键CourierID拿到登录时存储的当前用户编号
        // Redirects only when both values are empty; onCreate does not return here, so the pages
        // below are still built.
        if(CourierName.equals("") && CourierID.equals("")){
            Intent intent = new Intent(this, CourierLogin.class);
            startActivity(intent);
        }

        //设置要需要放在viewPager中的activity数组
        Class[] activityArr = { CourierShopperInfo.class, CourierCourierInfo.class};
        ArrayList<View> viewList = new ArrayList<View>();

        for (int i = 0; i < activityArr.length; i++) {
            //指定要需要添加的activity类
            Class<?> cls = activityArr[i];
            Intent intent = new Intent(this, cls);
            //启动子activity并取其窗口视图
            View view = getLocalActivityManager().startActivity("" + i, intent).getDecorView();
            viewList.add(view);
        }

        //获得viewPager实例
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        //将视图列表加载到adapter中
        PagerAdapter adapter = new ViewPagerAdapter(viewList);
        //设置adapter加载到viewPager中
        viewPager.setAdapter(adapter);

        //监听页面滑动的事件
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                // Keeps the tabs in step with swipes: page 1 checks rb_courier and paints it as
                // the active button, while positions other than 0 and 1 change nothing.
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.rb_shopper);
                        setRadioButtonColor(0);
                        break;
                    case 1:
                        radioGroup.check(R.id.rb_courier);
                        setRadioButtonColor(1);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            int currentItem;

            @Override
            public void onPageScrollStateChanged(int arg0) {
                switch (arg0) {

                    case 1:
                        break;
                    case 2:
                        viewPager.getCurrentItem();
                        break;
                    case 0:
                        break;
                    default:
                        break;
                }
            }
        });

        // 监听radiogroup中的按钮选择事件
        radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        RBshopper=(RadioButton) findViewById(R.id.rb_shopper);
        RBcourier=(RadioButton) findViewById(R.id.rb_courier);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked button moves the pager; the page callback that follows checks the same
                // button again and applies the colors.
                switch (checkedId) {
                    case R.id.rb_shopper:// 切换到viewPager第一页
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_courier:// 切换到viewPager第二页
                        viewPager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * State 0 shows the shopper button as active, with white text on #FF00FF, and the courier
     * button inverted; state 1 swaps the two; any other value leaves the colors untouched.
     */
    private void setRadioButtonColor(int state){
        switch (state){
            case 0:
                RBshopper.setTextColor(Color.parseColor("#FFFFFF"));
                RBshopper.setBackgroundColor(Color.parseColor("#FF00FF"));
                RBcourier.setTextColor(Color.parseColor("#FF00FF"));
                RBcourier.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 1:
                RBshopper.setTextColor(Color.parseColor("#FF00FF"));
                RBshopper.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBcourier.setTextColor(Color.parseColor("#FFFFFF"));
                RBcourier.setBackgroundColor(Color.parseColor("#FF00FF"));
            default:
                break;
        }
    }

    /**
     * Pages are the prebuilt child views and nothing is created on demand, so the page count
     * equals the number of started activities, two here.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private ArrayList<View> activityViews;

        public ViewPagerAdapter(ArrayList<View> activityViews) {
            this.activityViews = activityViews;
        }

        @Override
        public int getCount() {
            return activityViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the key, so an identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view only from the container; it stays in the list and is added again by
            // instantiateItem when the page returns.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = activityViews.get(position);
            container.addView(view);
            return view;
        }

    }
}
