/*
 * Hosts two child activities, PromoterOwnerInfo and PromoterPromoterInfo, as the two pages of a
 * ViewPager and keeps a two-button RadioGroup in step with the visible page. onCreate checks login
 * and opens PromoterLogin when no promoter is stored, then starts each child through the local
 * activity manager and wraps their window views in ViewPagerAdapter. Swiping checks the matching
 * button and recolors both, and checking a button moves the pager. The two listeners stop calling
 * each other because each side is then already in the requested state.
 */
package com.star.weidian.PromoterInfo;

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

import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Login.PromoterLogin;
import com.star.weidian.PromoterOwner.PromoterOwnerInfo;
import com.star.weidian.R;

import java.util.ArrayList;

/**
 *
 * 推广者管理界面
 *
 */
public class PromoterPromoterCenter extends ActivityGroup {

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private RadioButton RBowner;
    private RadioButton RBpromoter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promoterinfo_promoter_center);
        //登录验证
        new LoginVerify().PromoterLoginVerify(this);
        //读取推广者ID
        SharedPreferences sp = getSharedPreferences("PromoterID", MODE_PRIVATE);
        String PromoterID = sp.getString("PromoterID", "");
        //如果用户没有登陆，就让用户重新登陆
        sp = getSharedPreferences("PromoterName", MODE_PRIVATE);
        String PromoterName = sp.getString("PromoterName", "");
        // The login screen starts only when both stored values are empty, and this activity still
        // goes on building its pages behind it.
        if(PromoterName.equals("") && PromoterID.equals("")){
            Intent intent = new Intent(PromoterPromoterCenter.this,PromoterLogin.class);
            startActivity(intent);
        }
        //加载界面列表
        Class[] activity = new Class[]{PromoterOwnerInfo.class, PromoterPromoterInfo.class};
        //要显示的两个界面，所生成的视图View
        ArrayList<View> views = new ArrayList<View>();
        //依次将两个Activity所生成的视图View添加到ArrayList中
        for (int i = 0; i < activity.length; i++)
        {
            // Each child is started with its index, 0 or 1, as id, and its decor view becomes page
            // i, so the array order sets the page order and the button mapping below.
            Class cls = activity[i];
            Intent intent = new Intent(this, cls);
            View view = getLocalActivityManager().startActivity(
                    "" + i,
                    intent
            ).getDecorView();
            //将添加的View加入到ArrayList中
            views.add(view);
        }

        //获得ViewPager
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        //view数据适配器，注意传递的ArrayList中是Activity还是View
        ViewPagerAdapter vpAdapter = new ViewPagerAdapter(views);
        //设置数据适配器
        viewPager.setAdapter(vpAdapter);
        // Registered before radioGroup and the buttons are looked up; this works because pages are
        // only selected after onCreate has set those fields.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            int currentItem;

            @Override
            public void onPageScrollStateChanged(int arg0) {
                if(arg0 == ViewPager.SCROLL_STATE_DRAGGING){
                }else if   (arg0 == ViewPager.SCROLL_STATE_SETTLING){
                    viewPager.getCurrentItem();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Page 0 checks rb_owner and page 1 rb_promoter; the check fires onCheckedChanged,
                // which sets the same page again.
                currentItem = arg0;
                if(currentItem == 0){
                    radioGroup.check(R.id.rb_owner);
                    setRadioButtonColor(0);
                }else if(currentItem == 1){
                    radioGroup.check(R.id.rb_promoter);
                    setRadioButtonColor(1);
                }
            }

        });

        radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        RBowner = (RadioButton) findViewById(R.id.rb_owner);
        RBpromoter = (RadioButton) findViewById(R.id.rb_promoter);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button ids map to page indexes 0 and 1; any other id is ignored.
                switch (checkedId) {
                    case R.id.rb_owner:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_promoter:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
    }

    //自定义ViewPagerAdapter
    private class ViewPagerAdapter extends PagerAdapter
    {
        /**
         * The list passed in is kept as is, and its order is the page order.
         */
        private ArrayList<View> activityViews;

        public ViewPagerAdapter(ArrayList<View> views)
        {
            this.activityViews = views;
        }

        @Override
        public int getCount()
        {
            return activityViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Only detaches the view; it stays in activityViews, and instantiateItem adds the same
            // object back when the page returns.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View view = activityViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // instantiateItem returns the page view itself as its key, so the match is by
            // identity.
            return view == object;
        }
    }

    /**
     * Position 0 gives the owner button text #FFFFFF on #FF00FF and the promoter button the
     * reverse; position 1 swaps them, and any other value changes nothing. It is not called in
     * onCreate, so the first page keeps the layout's colors.
     */
    private void setRadioButtonColor(int position){
        if(position == 0){
            RBowner.setTextColor(Color.parseColor("#FFFFFF"));
            RBowner.setBackgroundColor(Color.parseColor("#FF00FF"));
            RBpromoter.setTextColor(Color.parseColor("#FF00FF"));
            RBpromoter.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }else if(position == 1){
            RBowner.setTextColor(Color.parseColor("#FF00FF"));
            RBowner.setBackgroundColor(Color.parseColor("#FFFFFF"));
            RBpromoter.setTextColor(Color.parseColor("#FFFFFF"));
            RBpromoter.setBackgroundColor(Color.parseColor("#FF00FF"));
        }
    }
}
