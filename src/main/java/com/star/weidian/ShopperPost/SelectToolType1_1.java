/*
 * Reuses all of SelectToolType1's behaviour with the combined-delivery layout, the CombineNumber,
 * AmountSum and WeightSum keys and views, and the _2, _3 and _4 tool screens.
 */
package com.star.weidian.ShopperPost;

import com.star.weidian.R;

/**
 * 并送订单选择配送工具类型（二轮车、三轮车、四轮车），再转到该类型的工具选择界面。
 */
public class SelectToolType1_1 extends SelectToolType1 {
    public SelectToolType1_1() {
        super(R.layout.shopperpost_select_tool_type1_1, "CombineNumber", "AmountSum", "WeightSum",
                R.id.CombineNumberTV, R.id.WeightSumTV, SelectPostTool2_2.class, SelectPostTool3_3.class, SelectPostTool4_4.class);
    }
}
