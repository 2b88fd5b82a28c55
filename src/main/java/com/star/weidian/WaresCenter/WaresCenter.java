/*
 * Hosts five child activities as swipeable pages, with a radio-button row that is kept in step
 * with the current page in both directions. Before starting the children it stores the incoming
 * ware ID and name in two preference files; `SideInWares` reads those same files. Each child is
 * started through the local activity manager, and its window's decor view becomes one page of a
 * `ViewPager`. A page change checks the matching radio button and recolours the row; a radio check
 * moves the pager.
 */
package com.star.weidian.WaresCenter;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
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

@SuppressWarnings("deprecation")
public class WaresCenter extends ActivityGroup {

    private RadioGroup radioGroup;
    /**
     * Assigned only after the page listener is registered. This works because that listener reads
     * these fields when a page changes, not when it is created.
     */
    private RadioButton RBwares, RBcomment, RBevaluate, RBpostappraise,
            RBexpressappraise;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warescenter_wares_center);

        //接收传入的参数
        Bundle sData = getIntent().getExtras();
        // The launching `Intent` must carry extras; `getExtras()` returns null otherwise and this
        // line fails.
        String WaresID = sData.getString("WaresID");
        String WaresName = sData.getString("WaresName");

        //将WaresID写入缓存中
        SharedPreferences sp = getSharedPreferences("WaresID", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("WaresID", WaresID);
        editor.commit();

        //将WaresName写入缓存中
        SharedPreferences sp2 = getSharedPreferences("WaresName", MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sp2.edit();
        editor2.putString("WaresName", WaresName);
        editor2.commit();

        // The order here fixes the page index, and it must match the radio button and colour index
        // used below (0 = `rb_wares` through 4 = `rb_express_appraise`).
        final Class[] classes = {WaresDetail.class,WaresComment.class,WaresEvaluate.class,
                GoodsPostAppraise.class, GoodsExpressAppraise.class };

        final ArrayList<View> activityViews = new ArrayList<View>();

        // The bound 5 equals the length of `classes`. Each child gets the string ID `"0"` to
        // `"4"`, matching its page index.
        for (int i = 0; i < 5; i++) {    //启动子Activity，并把Activity的视图添加进View数组
            Class tabClass = classes[i];
            Window activity = getLocalActivityManager()
                    .startActivity(i + "", new Intent(this, tabClass));
            // The child's decor view is what the pager shows, so all five children stay alive
            // behind their pages.
            activityViews.add(activity.getDecorView());
        }

        //初始化viewpagerAdapter
        ViewPagerAdapter vPagerAdapter = new ViewPagerAdapter(activityViews);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(vPagerAdapter);//设置Adapter

        // `onPageSelected` is the only caller of `setRadioButtonColor`, so the colours change only
        // after a page change, not when the screen first opens.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int currentItem;

            //跳转完毕之后调用
            @Override
            public void onPageSelected(int index) {
                currentItem = index;
                switch (index) {
                    case 0:
                        // `check` fires `onCheckedChanged`, which calls `setCurrentItem` with the
                        // page already shown, so the two listeners do not bounce back and forth.
                        radioGroup.check(R.id.rb_wares);
                        setRadioButtonColor(0);
                        break;
                    case 1:
                        radioGroup.check(R.id.rb_comment);
                        setRadioButtonColor(1);
                        break;
                    case 2:
                        radioGroup.check(R.id.rb_evaluate);
                        setRadioButtonColor(2);
                        break;
                    case 3:
                        radioGroup.check(R.id.rb_post_appraise);
                        setRadioButtonColor(3);
                        break;
                    case 4:
                        radioGroup.check(R.id.rb_express_appraise);
                        setRadioButtonColor(4);
                        break;
                }
            }

            //当前状态改变时调用
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    /*
                     * 三种状态 0 为空闲 1 为拖动中 2 为自动滑动中
                     */
                    case 1:

                        break;

                    case 2:
                        viewPager.getCurrentItem();
                        break;
                }
            }

            // 页面滑动时,参数为(当前正在活动的activity的索引，新页面所占百分比，新页面占的像素大小)
            @Override
            public void onPageScrolled(int currentItem, float percentage,
                                       int positionOffsetPixels)
            {

            }
        });

        radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        RBwares = (RadioButton) findViewById(R.id.rb_wares);
        RBcomment = (RadioButton) findViewById(R.id.rb_comment);
        RBevaluate = (RadioButton) findViewById(R.id.rb_evaluate);
        RBpostappraise = (RadioButton) findViewById(R.id.rb_post_appraise);
        RBexpressappraise = (RadioButton) findViewById(R.id.rb_express_appraise);



        // A tap on a radio button moves the pager. The resulting `onPageSelected` then re-checks
        // the same button and applies the highlight colours.
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup,
                                                 int checkedID) {
                        switch (checkedID) {
                            case R.id.rb_wares:
                                viewPager.setCurrentItem(0);

                                break;
                            case R.id.rb_comment:
                                viewPager.setCurrentItem(1);

                                break;
                            case R.id.rb_evaluate:
                                viewPager.setCurrentItem(2);

                                break;
                            case R.id.rb_post_appraise:
                                viewPager.setCurrentItem(3);

                                break;
                            case R.id.rb_express_appraise:
                                viewPager.setCurrentItem(4);

                                break;
                        }

                    }
                });
    }

    /**
     * Pages are prebuilt views kept in a list; the adapter only attaches and detaches them and
     * never creates new ones.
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
        public Object instantiateItem(ViewGroup container, int position) {
            // The view object itself is returned as the page key, which is why `isViewFromObject`
            // compares by identity.
            View view = activityViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only removed from the container and stays in `activityViews`, so it can
            // be attached again when the page comes back.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Gives the selected button white text on a `#FF00FF` background and every other button
     * `#FF00FF` text on white. For example, index 2 highlights only `RBevaluate`. An index outside
     * 0 to 4 changes nothing.
     */
    private void setRadioButtonColor(int index) {

        switch (index) {
            case 0:
                //设置第一个按钮文字为白色，背景为紫色
                RBwares.setTextColor(Color.parseColor("#FFFFFF"));
                RBwares.setBackgroundColor(Color.parseColor("#FF00FF"));

                //设置第二个按钮文字为紫色，背景为白色
                RBcomment.setTextColor(Color.parseColor("#FF00FF"));
                RBcomment.setBackgroundColor(Color.parseColor("#FFFFFF"));

                RBevaluate.setTextColor(Color.parseColor("#FF00FF"));
                RBevaluate.setBackgroundColor(Color.parseColor("#FFFFFF"));

                RBpostappraise.setTextColor(Color.parseColor("#FF00FF"));
                RBpostappraise.setBackgroundColor(Color.parseColor("#FFFFFF"));

                RBexpressappraise.setTextColor(Color.parseColor("#FF00FF"));
                RBexpressappraise.setBackgroundColor(Color.parseColor("#FFFFFF"));

                break;
            case 1:
                //设置第一个按钮文字为紫色，背景为白色
                RBwares.setTextColor(Color.parseColor("#FF00FF"));
                RBwares.setBackgroundColor(Color.parseColor("#FFFFFF"));

                //设置第二个按钮文字为白色，背景为紫色
                RBcomment.setTextColor(Color.parseColor("#FFFFFF"));
                RBcomment.setBackgroundColor(Color.parseColor("#FF00FF"));

                //设置第三个按钮文字为紫色,背景为白色
                RBevaluate.setTextColor(Color.parseColor("#FF00FF"));
                RBevaluate.setBackgroundColor(Color.parseColor("#FFFFFF"));

                RBpostappraise.setTextColor(Color.parseColor("#FF00FF"));
                RBpostappraise.setBackgroundColor(Color.parseColor("#FFFFFF"));

                RBexpressappraise.setTextColor(Color.parseColor("#FF00FF"));
                RBexpressappraise.setBackgroundColor(Color.parseColor("#FFFFFF"));

                break;
            case 2:
                RBwares.setTextColor(Color.parseColor("#FF00FF"));
                RBwares.setBackgroundColor(Color.parseColor("#FFFFFF"));

                RBcomment.setTextColor(Color.parseColor("#FF00FF"));
                RBcomment.setBackgroundColor(Color.parseColor("#FFFFFF"));

                RBevaluate.setTextColor(Color.parseColor("#FFFFFF"));
                RBevaluate.setBackgroundColor(Color.parseColor("#FF00FF"));

                RBpostappraise.setTextColor(Color.parseColor("#FF00FF"));
                RBpostappraise.setBackgroundColor(Color.parseColor("#FFFFFF"));

                RBexpressappraise.setTextColor(Color.parseColor("#FF00FF"));
                RBexpressappraise.setBackgroundColor(Color.parseColor("#FFFFFF"));

                break;
            case 3:
                RBwares.setTextColor(Color.parseColor("#FF00FF"));
                RBwares.setBackgroundColor(Color.parseColor("#FFFFFF"));

                RBcomment.setTextColor(Color.parseColor("#FF00FF"));
                RBcomment.setBackgroundColor(Color.parseColor("#FFFFFF"));

                RBevaluate.setTextColor(Color.parseColor("#FF00FF"));
                RBevaluate.setBackgroundColor(Color.parseColor("#FFFFFF"));

                RBpostappraise.setTextColor(Color.parseColor("#FFFFFF"));
                RBpostappraise.setBackgroundColor(Color.parseColor("#FF00FF"));

                RBexpressappraise.setTextColor(Color.parseColor("#FF00FF"));
                RBexpressappraise.setBackgroundColor(Color.parseColor("#FFFFFF"));

                break;
            case 4:
                // Index 4 is the last page, `GoodsExpressAppraise`, so only the fifth button is
                // highlighted.
                RBwares.setTextColor(Color.parseColor("#FF00FF"));
                RBwares.setBackgroundColor(Color.parseColor("#FFFFFF"));

                RBcomment.setTextColor(Color.parseColor("#FF00FF"));
                RBcomment.setBackgroundColor(Color.parseColor("#FFFFFF"));

                RBevaluate.setTextColor(Color.parseColor("#FF00FF"));
                RBevaluate.setBackgroundColor(Color.parseColor("#FFFFFF"));

                RBpostappraise.setTextColor(Color.parseColor("#FF00FF"));
                RBpostappraise.setBackgroundColor(Color.parseColor("#FFFFFF"));

                //设置第五个按钮文字为白色，背景为紫色
                RBexpressappraise.setTextColor(Color.parseColor("#FFFFFF"));
                RBexpressappraise.setBackgroundColor(Color.parseColor("#FF00FF"));

                break;
        }
    }

}
