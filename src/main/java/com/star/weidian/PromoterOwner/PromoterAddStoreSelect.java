/*
 * Reuses PromoterChangeStore's list screen so the promoter can choose to add a store with or
 * without a phone number; it shows the received CategoryName and forwards all extras.
 */
package com.star.weidian.PromoterOwner;

import com.star.weidian.R;

/**
 * 推广员添加商店选择：有电话号码的商店打开PromoterAddStoreInfo，没有的打开PromoterAddStoreInfo2，
 * 收到的类别和图片数据原样传过去。界面流程同PromoterChangeStore。
 */
public class PromoterAddStoreSelect extends PromoterChangeStore {

    @Override
    String Title() {
        return "添加商店选择";
    }

    @Override
    int Layout() {
        return R.layout.promoterowner_add_store_select;
    }

    @Override
    int NameView() {
        return R.id.CategoryNameTV;
    }

    @Override
    String NameKey() {
        return "CategoryName";
    }

    @Override
    String[] Titles() {
        return new String[]{"有电话号码添加商店", "无电话号码添加商店"};
    }

    @Override
    Class[] Screens() {
        // Paired by index with Titles: the first row opens PromoterAddStoreInfo and the second
        // opens PromoterAddStoreInfo2.
        return new Class[]{PromoterAddStoreInfo.class, PromoterAddStoreInfo2.class};
    }
}
