/*
 * Runs the OrderAlipayApp payment for post items, reading the PostNumber and PayTotal extras.
 */
package com.star.weidian.Alipay;

/**
 * 快送款项的支付宝APP支付（PostNumber、PayTotal由支付方式选择界面传入）。
 */
public class MyGoodsPostAlipayApp extends OrderAlipayApp {
    public MyGoodsPostAlipayApp() {
        super("单送款项支付", "PostNumber", "PayTotal", "快送款项", "MyGoodsPostPay");
    }
}
