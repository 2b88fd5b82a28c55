/*
 * Runs the OrderAlipayApp payment for ware orders, reading the OrderNumber and AmountTotal extras.
 */
package com.star.weidian.Alipay;

/**
 * 订单款项的支付宝APP支付（OrderNumber、AmountTotal由支付方式选择界面传入）。
 */
public class MyWaresOrderAlipayApp extends OrderAlipayApp {
    public MyWaresOrderAlipayApp() {
        super("订单款项支付", "OrderNumber", "AmountTotal", "订单款项", "MyWaresOrderPay");
    }
}
