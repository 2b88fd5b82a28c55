/*
 * Reads StoreID and StoreName from the launching intent and saves each into its own private
 * SharedPreferences file. It then starts five child activities through the ActivityGroup's local
 * activity manager and shows their windows as the pages of a ViewPager. A RadioGroup of five
 * buttons acts as a tab bar: checking a button moves the pager to the matching page, and swiping
 * to a page checks the matching button and recolours all five through setRadioButtonColor. Page
 * indices 0–4 must stay aligned across the activity array, both switch statements and the colour
 * switch.
 */
package com.star.weidian.StoreCenter;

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

/**
 * 店铺主页
 */
public class StoreCenter extends ActivityGroup {

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    /**
     * The five tab buttons in page order; setRadioButtonColor restyles all of them together so
     * only the one for the current page shows the selected colours.
     */
    private RadioButton RBstore, RBkind, RBwares, RBleaveword, RBcombineappraise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storecenter_store_center);

        //获取传入的数据
        Intent intent = getIntent();
        // Precondition: the caller must start this activity with extras, since getExtras returns
        // null when there are none and the next line would then throw.
        Bundle b = intent.getExtras();
        // A key missing from the extras yields null here, and that null is what gets written to
        // preferences below.
        String StoreID = b.getString("StoreID");
        String StoreName = b.getString("StoreName");

        //保存StoreID和StoreName
        SharedPreferences.Editor editor = getSharedPreferences("StoreID", MODE_PRIVATE).edit();//把Editor对象实例化，然后使用此对象保存所有操作过的参数
        // Each value goes into a separate preferences file named after its key, so anything
        // reading it must open the file with that same name.
        editor.putString("StoreID", StoreID);//存入StoreID数据
        // commit writes synchronously, so the values are stored before the child activities below
        // are started.
        editor.commit();//提交所有保存过的参数

        SharedPreferences.Editor editor2 = getSharedPreferences("StoreName", MODE_PRIVATE).edit();// 把Editor对象实例化，然后使用此对象保存所有操作过的参数
        editor2.putString("StoreName", StoreName);// 存入StoreName数据
        editor2.commit();// 提交所有保存过的参数

        //ViewPager
        Class<?> activityArray[] = new Class[]{StoreDetail.class, KindInStore.class, WaresInStore.class, StoreLeaveword.class, GoodsCombineAppraise.class};
        ArrayList<View> listViews = new ArrayList<>();
        // Each page comes from a child activity started under the id "0" to "4". Its window's
        // decor view is taken as the page, so list order equals page index.
        for (int i = 0, len = activityArray.length; i < len; i++) {
            Class<?> cls = activityArray[i];
            Intent intent2 = new Intent(this, cls);
            Window window = getLocalActivityManager().startActivity("" + i, intent2);
            View view = window.getDecorView();
            listViews.add(view);
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new ViewPagerAdapter(listViews));
        // This listener uses radioGroup and the button fields, which are assigned further down in
        // onCreate; it depends on page changes arriving only after onCreate has finished.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int currentItem = 0;

            @Override
            public void onPageScrollStateChanged(int stateId) {

                // 1 and 2 are ViewPager's dragging and settling scroll states.
                if (stateId == 1) {

                } else if (stateId == 2) {
                    viewPager.getCurrentItem();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                currentItem = arg0;
                // Example: swiping to page 2 checks rb_wares, whose change listener calls
                // setCurrentItem(2). That is the page already shown, so the two listeners settle
                // rather than bouncing between each other.
                switch (arg0) {
                    case 0:
                        radioGroup.check(R.id.rb_store);
                        setRadioButtonColor(0);
                        break;
                    case 1:
                        radioGroup.check(R.id.rb_kind);
                        setRadioButtonColor(1);
                        break;
                    case 2:
                        radioGroup.check(R.id.rb_wares);
                        setRadioButtonColor(2);
                        break;
                    case 3:
                        radioGroup.check(R.id.rb_leaveword);
                        setRadioButtonColor(3);
                        break;
                    case 4:
                        radioGroup.check(R.id.rb_combine_appraise);
                        setRadioButtonColor(4);
                        break;

                    default:
                        break;
                }
            }

        });

        //RadioGroup
        radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        RBstore = (RadioButton) findViewById(R.id.rb_store);
        RBkind = (RadioButton) findViewById(R.id.rb_kind);
        RBwares = (RadioButton) findViewById(R.id.rb_wares);
        RBleaveword = (RadioButton) findViewById(R.id.rb_leaveword);
        RBcombineappraise = (RadioButton) findViewById(R.id.rb_combine_appraise);

        // Tapping a button only moves the pager; the recolouring happens afterwards in
        // onPageSelected once the page actually changes.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                // Maps a checked button id to its page index; for example rb_leaveword moves the
                // pager to page 3. Any other id is ignored by the default branch.
                switch (arg1) {
                    case R.id.rb_store:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_kind:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_wares:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.rb_leaveword:
                        viewPager.setCurrentItem(3);
                        break;
                    case R.id.rb_combine_appraise:
                        viewPager.setCurrentItem(4);
                        break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * Serves a fixed list of views built up front. It never creates views; it only attaches and
     * detaches the same instances as pages come and go.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        private ArrayList<View> mListViews;

        public ViewPagerAdapter(ArrayList<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view is reused on each call. This works only because destroyItem removed
            // it from the container first, since adding a view that still has a parent throws.
            View view = mListViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A plain identity check is enough because instantiateItem returns the view itself as
            // the page key.
            return arg0 == arg1;
        }
    }

    /**
     * The button for page i gets white text on a magenta background and the other four get magenta
     * text on white. For example, i = 3 highlights RBleaveword only. Nothing calls this at
     * startup, so the colours shown before the first page change come from the layout.
     */
    private void setRadioButtonColor(int i) {
        switch (i) {
            case 0:
                RBstore.setTextColor(Color.parseColor("#FFFFFF"));
                RBstore.setBackgroundColor(Color.parseColor("#FF00FF"));
                RBkind.setTextColor(Color.parseColor("#FF00FF"));
                RBkind.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBwares.setTextColor(Color.parseColor("#FF00FF"));
                RBwares.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBleaveword.setTextColor(Color.parseColor("#FF00FF"));
                RBleaveword.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBcombineappraise.setTextColor(Color.parseColor("#FF00FF"));
                RBcombineappraise.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 1:
                RBstore.setTextColor(Color.parseColor("#FF00FF"));
                RBstore.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBkind.setTextColor(Color.parseColor("#FFFFFF"));
                RBkind.setBackgroundColor(Color.parseColor("#FF00FF"));
                RBwares.setTextColor(Color.parseColor("#FF00FF"));
                RBwares.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBleaveword.setTextColor(Color.parseColor("#FF00FF"));
                RBleaveword.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBcombineappraise.setTextColor(Color.parseColor("#FF00FF"));
                RBcombineappraise.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 2:
                RBstore.setTextColor(Color.parseColor("#FF00FF"));
                RBstore.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBkind.setTextColor(Color.parseColor("#FF00FF"));
                RBkind.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBwares.setTextColor(Color.parseColor("#FFFFFF"));
                RBwares.setBackgroundColor(Color.parseColor("#FF00FF"));
                RBleaveword.setTextColor(Color.parseColor("#FF00FF"));
                RBleaveword.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBcombineappraise.setTextColor(Color.parseColor("#FF00FF"));
                RBcombineappraise.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 3:
                RBstore.setTextColor(Color.parseColor("#FF00FF"));
                RBstore.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBkind.setTextColor(Color.parseColor("#FF00FF"));
                RBkind.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBwares.setTextColor(Color.parseColor("#FF00FF"));
                RBwares.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBleaveword.setTextColor(Color.parseColor("#FFFFFF"));
                RBleaveword.setBackgroundColor(Color.parseColor("#FF00FF"));
                RBcombineappraise.setTextColor(Color.parseColor("#FF00FF"));
                RBcombineappraise.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 4:
                RBstore.setTextColor(Color.parseColor("#FF00FF"));
                RBstore.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBkind.setTextColor(Color.parseColor("#FF00FF"));
                RBkind.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBwares.setTextColor(Color.parseColor("#FF00FF"));
                RBwares.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBleaveword.setTextColor(Color.parseColor("#FF00FF"));
                RBleaveword.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RBcombineappraise.setTextColor(Color.parseColor("#FFFFFF"));
                RBcombineappraise.setBackgroundColor(Color.parseColor("#FF00FF"));
                break;

            // An index outside 0–4 leaves every button's colours unchanged.
            default:
                break;
        }
    }
}
