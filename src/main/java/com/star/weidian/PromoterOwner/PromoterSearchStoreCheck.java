/*
 * Supplies the title, the check-search layout and the search button's target screen that
 * PromoterSearchStore asks of each subclass through Title, Layout and SetButtons.
 */
package com.star.weidian.PromoterOwner;

import com.star.weidian.R;

/**
 * 推广员搜索要审查的商店：按商店名称打开PromoterSearchStoreCheckList。
 */
public class PromoterSearchStoreCheck extends PromoterSearchStore {

    @Override
    String Title() {
        return "搜索审查商店";
    }

    @Override
    int Layout() {
        return R.layout.promoterowner_search_store_check;
    }

    @Override
    void SetButtons() {
        SetButton(R.id.SearchStoreBT, PromoterSearchStoreCheckList.class);
    }
}
