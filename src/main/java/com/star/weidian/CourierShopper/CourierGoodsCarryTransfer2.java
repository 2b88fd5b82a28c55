package com.star.weidian.CourierShopper;

/** The transfer page of the goods money of store 2 of a combined order. */
public class CourierGoodsCarryTransfer2 extends CourierGoodsCarryTransfer {

    @Override
    protected String Title() {
        return "2店货款转账";
    }

    @Override
    protected String Page() {
        return "GoodsCarryTransfer2";
    }
}
