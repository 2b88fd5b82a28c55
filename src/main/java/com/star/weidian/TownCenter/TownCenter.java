/*
 * Hosts four child activities as swipeable pages, with a radio-button tab bar kept in step.
 * onCreate starts Town, WaresInfo, KindInfo and StoreInfo through the local activity manager and
 * hands their window decor views to ViewPagerAdapter. It then links the pager and the radio group
 * both ways: a page change checks the matching button and recolors the tabs, and a checked button
 * moves the pager. Page indexes 0 to 3 follow the order of classActivities and of the rb_town,
 * rb_wares, rb_kind and rb_store buttons.
 */
package com.star.weidian.TownCenter;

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

import com.star.weidian.R;

import java.util.ArrayList;

public class TownCenter extends ActivityGroup {

    private ViewPager viewPager;
    /**
     * This is assigned after the page listener is registered. The listener reads it only when a
     * page is selected, which happens after onCreate returns.
     */
    private RadioGroup radioGroup;
    private RadioButton RBtown;
    private RadioButton RBwares;
    private RadioButton RBkind;
    private RadioButton RBstore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.towncenter_town_center);

        //声明ViewPager
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        //构造适配器
        Class<?>[] classActivities = {Town.class, WaresInfo.class, KindInfo.class, StoreInfo.class};
        ArrayList<View> views = new ArrayList<View>();
        for(int i = 0; i < classActivities.length; i++) {
            Class<?> classActivity = classActivities[i];
            // Each activity gets the loop index as its id string, "0" to "3". The manager returns
            // that activity's window, and the window's decor view becomes the page.
            Window window = getLocalActivityManager().startActivity(i+"", new Intent(this, classActivity));
            views.add(window.getDecorView());
        }
        //设置适配器
        viewPager.setAdapter(new ViewPagerAdapter(views));

        //当页面发生改变时的监听事件
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Holds the page that was last selected or that the pager is settling on.
            // onPageSelected overwrites it before using it.
            int currentItem;// 当前处于哪一个页面

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        //正在滑动的状态
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        break;
                    // Settling means the pager is animating to its final page after a drag or a
                    // setCurrentItem call.
                    case ViewPager.SCROLL_STATE_SETTLING:
                        // 获取到当前页面
                        currentItem = viewPager.getCurrentItem();
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // This fires only when the shown page changes. The radio check below moves the
                // pager to the page already shown, so it does not fire this again.
                currentItem = arg0;

                //每当一个界面选中，RadioGroup中的RadioButton都对应跟着改变
                switch (currentItem) {
                    case 0:
                        radioGroup.check(R.id.rb_town);
                        setRadioButtonColor(0);
                        break;
                    case 1:
                        radioGroup.check(R.id.rb_wares);
                        setRadioButtonColor(1);
                        break;
                    case 2:
                        radioGroup.check(R.id.rb_kind);
                        setRadioButtonColor(2);
                        break;
                    case 3:
                        radioGroup.check(R.id.rb_store);
                        setRadioButtonColor(3);
                        break;
                }
            }
        });

        //通过与RadioButton的绑定viewPager滑动
        radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        RBtown = (RadioButton) findViewById(R.id.rb_town);
        RBwares = (RadioButton) findViewById(R.id.rb_wares);
        RBkind = (RadioButton) findViewById(R.id.rb_kind);
        RBstore = (RadioButton) findViewById(R.id.rb_store);
        //获取RG的选中对象，设置ViewPager和它搭配
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch(checkedId) {
                    case R.id.rb_town:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_wares:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_kind:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.rb_store:
                        viewPager.setCurrentItem(3);
                        break;
                }
            }
        });
    }

    // 设置页面的切换
    private class ViewPagerAdapter extends PagerAdapter {
        /**
         * Holds the four decor views in page order. The same View objects are reused each time a
         * page is instantiated.
         */
        private ArrayList<View> activityViews;

        public ViewPagerAdapter(ArrayList<View> activityViews) {
            this.activityViews = activityViews;
        }

        @Override
        public int getCount() {
            return activityViews.size();
        }

        /**
         * Returns the view itself as the page key, and isViewFromObject matches keys by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = activityViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A view can have only one parent, so it must be removed here before instantiateItem
            // can add it again.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * 改变RadioButton的点击前后颜色
     * @param index RadioButton的编号
     */
    private void setRadioButtonColor(int index) {
        switch(index) {
            case 0:
                RBtown.setTextColor(Color.parseColor("#FFFFFF"));
                RBtown.setBackgroundColor(Color.parseColor("#FF00FF"));
                RBwares.setTextColor(Color.parseColor("#FF00FF"));
                RBwares.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBkind.setTextColor(Color.parseColor("#FF00FF"));
                RBkind.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBstore.setTextColor(Color.parseColor("#FF00FF"));
                RBstore.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 1:
                RBtown.setTextColor(Color.parseColor("#FF00FF"));
                RBtown.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBwares.setTextColor(Color.parseColor("#FFFFFF"));
                RBwares.setBackgroundColor(Color.parseColor("#FF00FF"));
                RBkind.setTextColor(Color.parseColor("#FF00FF"));
                RBkind.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBstore.setTextColor(Color.parseColor("#FF00FF"));
                RBstore.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 2:
                RBtown.setTextColor(Color.parseColor("#FF00FF"));
                RBtown.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBwares.setTextColor(Color.parseColor("#FF00FF"));
                RBwares.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBkind.setTextColor(Color.parseColor("#FFFFFF"));
                RBkind.setBackgroundColor(Color.parseColor("#FF00FF"));
                RBstore.setTextColor(Color.parseColor("#FF00FF"));
                RBstore.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 3:
                RBtown.setTextColor(Color.parseColor("#FF00FF"));
                RBtown.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBwares.setTextColor(Color.parseColor("#FF00FF"));
                RBwares.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBkind.setTextColor(Color.parseColor("#FF00FF"));
                RBkind.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBstore.setTextColor(Color.parseColor("#FFFFFF"));
                RBstore.setBackgroundColor(Color.parseColor("#FF00FF"));
                break;
        }
    }
}
