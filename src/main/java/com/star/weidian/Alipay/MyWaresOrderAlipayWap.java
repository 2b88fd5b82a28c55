/*
 * Opens the MyWaresOrderPay web payment for the number in the OrderNumber extra.
 */
package com.star.weidian.Alipay;

/**
 * 订单款项的支付宝网页支付（OrderNumber由支付方式选择界面传入）。
 */
public class MyWaresOrderAlipayWap extends OrderAlipayWap {
    public MyWaresOrderAlipayWap() {
        super("订单款项支付", "OrderNumber", "MyWaresOrderPay");
    }
}
