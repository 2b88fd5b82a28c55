package com.star.weidian.CourierShopper;

/** The refund page of a combined order, as CourierGoodsSendRefund is for a single-send order. */
public class CourierGoodsCarryRefund extends CourierGoodsCarryTransfer {

    @Override
    protected String Title() {
        return "并送款项退款";
    }

    @Override
    protected String Page() {
        return "GoodsCarryRefund";
    }
}
