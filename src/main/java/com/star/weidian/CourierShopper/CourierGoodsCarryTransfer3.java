package com.star.weidian.CourierShopper;

/** The transfer page of the goods money of store 3 of a combined order. */
public class CourierGoodsCarryTransfer3 extends CourierGoodsCarryTransfer {

    @Override
    protected String Title() {
        return "3店货款转账";
    }

    @Override
    protected String Page() {
        return "GoodsCarryTransfer3";
    }
}
