/*
 * Runs the OrderAlipayApp payment for combined items, reading the CombineNumber and PayTotal
 * extras.
 */
package com.star.weidian.Alipay;

/**
 * 并单款项的支付宝APP支付（CombineNumber、PayTotal由支付方式选择界面传入）。
 */
public class MyGoodsCombineAlipayApp extends OrderAlipayApp {
    public MyGoodsCombineAlipayApp() {
        super("并单款项支付", "CombineNumber", "PayTotal", "并单款项", "MyGoodsCombinePay");
    }
}
