/*
 * Shows three search pages (SearchWares, SearchKind, SearchStore) as swipeable tabs on one screen,
 * linked to a row of three radio buttons. onCreate starts each activity through the local activity
 * manager and takes its decor view. It hands the list of views to ViewPagerAdapter, then wires the
 * pager and the radio group to drive each other by index 0, 1, 2. Selecting a page checks the
 * matching button and recolours all three through setRadioButtonColor. Checking a button moves the
 * pager, which in turn reports the page selection.
 */
package com.star.weidian.SearchCenter;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.star.weidian.R;

import java.util.ArrayList;

public class SearchCenter extends ActivityGroup {

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private RadioButton RBwares;
    private RadioButton RBkind;
    private RadioButton RBstore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchcenter_search_center);
        // new一个数组， 保存需要显示的Activity组件
        Class[] activityArray = {SearchWares.class, SearchKind.class, SearchStore.class};

        // new一个动态数组， 保存把Activity转换成View后的组件
        ArrayList<View> views = new ArrayList<>();

        for ( int i = 0; i < activityArray.length; i++) {
            Class activityClass = activityArray[i];
            // 将Activity转为View
            View pages = getLocalActivityManager().startActivity("" + i,
                    new Intent(this, activityClass)).getDecorView();
            views.add(pages);

        }
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        viewPager.setAdapter( new ViewPagerAdapter(views));
        // This listener reads radioGroup, which is only assigned further down. Nothing in onCreate
        // changes the page, so the field is set before the first callback arrives.
        viewPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {

            int currentItem;

            @Override
            public void onPageSelected( int index) {
                currentItem = index;
                // Indices outside 0 to 2 fall through with no change; with three views the pager
                // produces no others.
                switch ( index) {
                    case 0:
                        radioGroup.check(R.id.rb_wares);
                        setRadioButtonColor(0);
                        break;
                    case 1:
                        radioGroup.check(R.id.rb_kind);
                        setRadioButtonColor(1);
                        break;
                    case 2:
                        radioGroup.check(R.id.rb_store);
                        setRadioButtonColor(2);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged( int index) {
                switch ( index) {
                    case ViewPager.SCROLL_STATE_SETTLING:
                        if( viewPager.getCurrentItem() == currentItem)
                            break;
                }
            }
        });
        radioGroup = (RadioGroup)findViewById( R.id.main_radiogroup);
        RBwares = (RadioButton)findViewById( R.id.rb_wares);
        RBkind = (RadioButton)findViewById( R.id.rb_kind);
        RBstore = (RadioButton)findViewById( R.id.rb_store);
        // Checking a button moves the pager to its page, and the resulting onPageSelected applies
        // the colours. Tapping a button and swiping therefore end in the same checked and coloured
        // state.
        radioGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( RadioGroup group, int checkedId) {
                switch ( checkedId) {
                    case R.id.rb_wares:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_kind:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_store:
                        viewPager.setCurrentItem(2);
                        break;
                }
            }
        });
    }

    /**
     * Paints the selected index's button with white text on magenta and the other two with magenta
     * text on white. For example, currentItem 1 gives RBkind white text on #FF00FF, while RBwares
     * and RBstore get #FF00FF text on #FFFFFF. Any other index leaves the colours unchanged. This
     * is called only from onPageSelected, so the colours before the first page change come from
     * the layout.
     */
    private void setRadioButtonColor( int currentItem) {
        switch ( currentItem) {
            case 0:
                RBwares.setTextColor(Color.parseColor("#FFFFFF"));
                RBwares.setBackgroundColor(Color.parseColor("#FF00FF"));
                RBkind.setTextColor(Color.parseColor("#FF00FF"));
                RBkind.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBstore.setTextColor(Color.parseColor("#FF00FF"));
                RBstore.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 1:
                RBwares.setTextColor(Color.parseColor("#FF00FF"));
                RBwares.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBkind.setTextColor(Color.parseColor("#FFFFFF"));
                RBkind.setBackgroundColor(Color.parseColor("#FF00FF"));
                RBstore.setTextColor(Color.parseColor("#FF00FF"));
                RBstore.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 2:
                RBwares.setTextColor(Color.parseColor("#FF00FF"));
                RBwares.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBkind.setTextColor(Color.parseColor("#FF00FF"));
                RBkind.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBstore.setTextColor(Color.parseColor("#FFFFFF"));
                RBstore.setBackgroundColor(Color.parseColor("#FF00FF"));
                break;
        }
    }

    /**
     * Serves the prebuilt activity views in list order, and uses each view itself as the page
     * object for its position.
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
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This only detaches the view; the list still holds it, so instantiateItem can add the
            // same instance again later.
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pagerView = activityViews.get(position);
            // A view can have only one parent, so this relies on destroyItem having detached it
            // before it is added again.
            container.addView(pagerView);
            return pagerView;
        }

        @Override
        public boolean isViewFromObject( View arg0, Object arg1) {
            // Identity comparison is enough because instantiateItem returns exactly the view it
            // added.
            return arg0 == arg1;
        }

    }
}
