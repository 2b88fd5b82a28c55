/*
 * Opens the MyGoodsPostPay web payment for the number in the PostNumber extra.
 */
package com.star.weidian.Alipay;

/**
 * 快送款项的支付宝网页支付（PostNumber由支付方式选择界面传入）。
 */
public class MyGoodsPostAlipayWap extends OrderAlipayWap {
    public MyGoodsPostAlipayWap() {
        super("单送款项支付", "PostNumber", "MyGoodsPostPay");
    }
}
