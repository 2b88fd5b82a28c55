/*
 * Runs the OrderAlipayApp payment for express items, reading the ExpressNumber and PayTotal
 * extras.
 */
package com.star.weidian.Alipay;

/**
 * 运送款项的支付宝APP支付（ExpressNumber、PayTotal由支付方式选择界面传入）。
 */
public class MyGoodsExpressAlipayApp extends OrderAlipayApp {
    public MyGoodsExpressAlipayApp() {
        super("运送款项支付", "ExpressNumber", "PayTotal", "运送款项", "MyGoodsExpressPay");
    }
}
