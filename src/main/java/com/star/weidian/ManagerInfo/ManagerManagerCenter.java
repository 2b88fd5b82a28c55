/*
 * Hosts six management screens as swipeable pages and keeps a row of six radio buttons in step
 * with them. onCreate starts each child activity through the group's local activity manager,
 * collects their window decor views in array order and hands that list to ViewPagerAdapter, so
 * page i shows intentClasses[i]. Swiping fires onPageSelected, which checks the matching radio
 * button and recolors the row through setRadioButtonColor. Tapping a button fires
 * onCheckedChanged, which moves the pager and so leads to onPageSelected. The index order 0 to 5
 * (manager, agent, promoter, courier, deliverer, member) must agree across the class array, both
 * switch statements and setRadioButtonColor.
 */
package com.star.weidian.ManagerInfo;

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

import com.star.weidian.Global.LoginVerify;
import com.star.weidian.ManagerAgent.ManagerAgentInfo;
import com.star.weidian.ManagerCourier.ManagerCourierInfo;
import com.star.weidian.ManagerDeliverer.ManagerDelivererInfo;
import com.star.weidian.ManagerMember.ManagerMemberInfo;
import com.star.weidian.ManagerPromoter.ManagerPromoterInfo;
import com.star.weidian.R;

import java.util.ArrayList;

public class ManagerManagerCenter extends ActivityGroup
{
    private ViewPager viewPager;
    private RadioGroup radioGroup;

    /**
     * Looked up in onCreate after the pager listener is registered; setRadioButtonColor reads all
     * six, so it relies on page selection happening only after onCreate has assigned them.
     */
    private RadioButton RBmanager;
    private RadioButton RBagent;
    private RadioButton RBpromoter;
    private RadioButton RBcourier;
    private RadioButton RBdeliverer;
    private RadioButton RBmember;

    /**
     * Pages over a fixed list of views that already exist rather than creating them, so each child
     * screen is built once in onCreate and is only attached or detached here.
     */
    private class ViewPagerAdapter extends PagerAdapter
    {
        private ArrayList<View> activityViews;

        public ViewPagerAdapter(ArrayList<View> activityViews)
        {
            this.activityViews = activityViews;
        }

        @Override
        public int getCount()
        {
            // Equals the number of started child activities, six with the current class array.
            return activityViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The view itself is returned as the page key, which is what lets isViewFromObject
            // compare by identity.
            View v = activityViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removing detaches the view from the pager only; it stays in activityViews, so
            // instantiateItem can add the same view again when the page comes back.
            container.removeView((View) object);
        }

        //判断当前的view和object是否相等
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.managerinfo_manager_center);

        // The LoginVerify manager check runs before any child screen is started.
        new LoginVerify().ManagerLoginVerify(this);

        // Array position is the page index; reordering it changes which screen each radio button
        // leads to.
        Class[] intentClasses = {ManagerManagerInfo.class, ManagerAgentInfo.class, ManagerPromoterInfo.class, ManagerCourierInfo.class, ManagerDelivererInfo.class, ManagerMemberInfo.class};
        ArrayList<View> activityViews = new ArrayList<View>();
        for (int i = 0; i < intentClasses.length; i++)
        {
            Class intentClass = intentClasses[i];
            Intent intent = new Intent(ManagerManagerCenter.this, intentClass);
            // Each child is registered under its index as a string id, "0" to "5", and starting it
            // returns the child's Window.
            Window window = getLocalActivityManager().startActivity("" + i, intent);
            // The decor view is the child's whole window content, so the page shows the full child
            // screen inside this group.
            View activityView = window.getDecorView();
            activityViews.add(activityView);
        }

        // Looked up after setContentView, since the pager lives in managerinfo_manager_center.
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new ViewPagerAdapter(activityViews));

        // The callbacks read the radioGroup field when they fire, not when the listener is
        // created, so it may be registered before radioGroup is assigned below.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            int currentItem;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                currentItem = position;
                // Example: swiping to page 3 checks rb_courier and calls setRadioButtonColor(3),
                // which highlights RBcourier. Checking the button also fires onCheckedChanged,
                // which asks the pager for page 3, the page already shown.
                switch (position)
                {
                    case 0:
                        radioGroup.check(R.id.rb_manager);
                        setRadioButtonColor(0);
                        break;
                    case 1:
                        radioGroup.check(R.id.rb_agent);
                        setRadioButtonColor(1);
                        break;
                    case 2:
                        radioGroup.check(R.id.rb_promoter);
                        setRadioButtonColor(2);
                        break;
                    case 3:
                        radioGroup.check(R.id.rb_courier);
                        setRadioButtonColor(3);
                        break;
                    case 4:
                        radioGroup.check(R.id.rb_deliverer);
                        setRadioButtonColor(4);
                        break;
                    case 5:
                        radioGroup.check(R.id.rb_member);
                        setRadioButtonColor(5);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                if (state == 2)
                {
                    viewPager.getCurrentItem();
                }
            }
        });

        // Found after the pager listener is set up; both listeners depend on this field and on the
        // six buttons below being assigned before the user interacts.
        radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        //找到各个RadioButton
        RBmanager = (RadioButton) findViewById(R.id.rb_manager);
        RBagent = (RadioButton) findViewById(R.id.rb_agent);
        RBpromoter = (RadioButton) findViewById(R.id.rb_promoter);
        RBcourier = (RadioButton) findViewById(R.id.rb_courier);
        RBdeliverer = (RadioButton) findViewById(R.id.rb_deliverer);
        RBmember = (RadioButton) findViewById(R.id.rb_member);
        //RadioButton的监听事件；
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Only moves the pager; the button colors are not set here but follow from
                // onPageSelected once the pager changes page.
                switch (checkedId)
                {
                    case R.id.rb_manager:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_agent:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_promoter:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.rb_courier:
                        viewPager.setCurrentItem(3);
                        break;
                    case R.id.rb_deliverer:
                        viewPager.setCurrentItem(4);
                        break;
                    case R.id.rb_member:
                        viewPager.setCurrentItem(5);
                        break;
                    // Ids other than the six buttons leave the page unchanged.
                    default:
                        break;
                }
            }
        });
    }

    //设置RadioButton的文字和背景颜色
    private void setRadioButtonColor(int x)
    {
        // Each case gives the button at index x white text on a #FF00FF background and the other
        // five the reverse, #FF00FF text on white, so exactly one button looks selected; for
        // example x = 2 highlights RBpromoter. The case numbers must match the page order used in
        // onCreate and onPageSelected.
        switch (x)
        {
            case 0:
                RBmanager.setTextColor(Color.parseColor("#FFFFFF"));
                RBmanager.setBackgroundColor(Color.parseColor("#FF00FF"));
                RBagent.setTextColor(Color.parseColor("#FF00FF"));
                RBagent.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBpromoter.setTextColor(Color.parseColor("#FF00FF"));
                RBpromoter.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBcourier.setTextColor(Color.parseColor("#FF00FF"));
                RBcourier.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBdeliverer.setTextColor(Color.parseColor("#FF00FF"));
                RBdeliverer.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBmember.setTextColor(Color.parseColor("#FF00FF"));
                RBmember.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 1:
                RBmanager.setTextColor(Color.parseColor("#FF00FF"));
                RBmanager.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBagent.setTextColor(Color.parseColor("#FFFFFF"));
                RBagent.setBackgroundColor(Color.parseColor("#FF00FF"));
                RBpromoter.setTextColor(Color.parseColor("#FF00FF"));
                RBpromoter.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBcourier.setTextColor(Color.parseColor("#FF00FF"));
                RBcourier.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBdeliverer.setTextColor(Color.parseColor("#FF00FF"));
                RBdeliverer.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBmember.setTextColor(Color.parseColor("#FF00FF"));
                RBmember.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 2:
                RBmanager.setTextColor(Color.parseColor("#FF00FF"));
                RBmanager.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBagent.setTextColor(Color.parseColor("#FF00FF"));
                RBagent.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBpromoter.setTextColor(Color.parseColor("#FFFFFF"));
                RBpromoter.setBackgroundColor(Color.parseColor("#FF00FF"));
                RBcourier.setTextColor(Color.parseColor("#FF00FF"));
                RBcourier.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBdeliverer.setTextColor(Color.parseColor("#FF00FF"));
                RBdeliverer.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBmember.setTextColor(Color.parseColor("#FF00FF"));
                RBmember.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 3:
                RBmanager.setTextColor(Color.parseColor("#FF00FF"));
                RBmanager.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBagent.setTextColor(Color.parseColor("#FF00FF"));
                RBagent.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBpromoter.setTextColor(Color.parseColor("#FF00FF"));
                RBpromoter.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBcourier.setTextColor(Color.parseColor("#FFFFFF"));
                RBcourier.setBackgroundColor(Color.parseColor("#FF00FF"));
                RBdeliverer.setTextColor(Color.parseColor("#FF00FF"));
                RBdeliverer.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBmember.setTextColor(Color.parseColor("#FF00FF"));
                RBmember.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 4:
                RBmanager.setTextColor(Color.parseColor("#FF00FF"));
                RBmanager.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBagent.setTextColor(Color.parseColor("#FF00FF"));
                RBagent.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBpromoter.setTextColor(Color.parseColor("#FF00FF"));
                RBpromoter.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBcourier.setTextColor(Color.parseColor("#FF00FF"));
                RBcourier.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBdeliverer.setTextColor(Color.parseColor("#FFFFFF"));
                RBdeliverer.setBackgroundColor(Color.parseColor("#FF00FF"));
                RBmember.setTextColor(Color.parseColor("#FF00FF"));
                RBmember.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 5:
                RBmanager.setTextColor(Color.parseColor("#FF00FF"));
                RBmanager.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBagent.setTextColor(Color.parseColor("#FF00FF"));
                RBagent.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBpromoter.setTextColor(Color.parseColor("#FF00FF"));
                RBpromoter.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBcourier.setTextColor(Color.parseColor("#FF00FF"));
                RBcourier.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBdeliverer.setTextColor(Color.parseColor("#FF00FF"));
                RBdeliverer.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBmember.setTextColor(Color.parseColor("#FFFFFF"));
                RBmember.setBackgroundColor(Color.parseColor("#FF00FF"));
                break;
            // Values outside 0 to 5 leave all colors as they were.
            default:
                break;
        }
    }
}
