package com.star.weidian.CourierShopper;

/** The transfer page of the goods money of store 4 of a combined order. */
public class CourierGoodsCarryTransfer4 extends CourierGoodsCarryTransfer {

    @Override
    protected String Title() {
        return "4店货款转账";
    }

    @Override
    protected String Page() {
        return "GoodsCarryTransfer4";
    }
}
