/*
 * Opens the MyGoodsExpressPay web payment for the number in the ExpressNumber extra.
 */
package com.star.weidian.Alipay;

/**
 * 运送款项的支付宝网页支付（ExpressNumber由支付方式选择界面传入）。
 */
public class MyGoodsExpressAlipayWap extends OrderAlipayWap {
    public MyGoodsExpressAlipayWap() {
        super("运送款项支付", "ExpressNumber", "MyGoodsExpressPay");
    }
}
