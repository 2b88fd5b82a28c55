/*
 * Opens the MyGoodsCombinePay web payment for the number in the CombineNumber extra.
 */
package com.star.weidian.Alipay;

/**
 * 并单款项的支付宝网页支付（CombineNumber由支付方式选择界面传入）。
 */
public class MyGoodsCombineAlipayWap extends OrderAlipayWap {
    public MyGoodsCombineAlipayWap() {
        super("并单款项支付", "CombineNumber", "MyGoodsCombinePay");
    }
}
