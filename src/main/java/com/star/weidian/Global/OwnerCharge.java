/*
 * Holds fee amounts as static, non-final doubles that any class can read or change directly, with
 * no methods. They are grouped into tiers: main store, secondary store and non-profit bodies, plus
 * two prices for service and goods kinds.
 */
package com.star.weidian.Global;

// ********** 店主收费参数 **************************************************

//统一设定收费参数
public class OwnerCharge {
    //门店注册费用
    //（1）作为主要门店
    public static double waresPrice1 = 3.00;    //注册商品
    public static double scenePrice1 = 3.00;    //注册场景
    public static double storePrice1 = 6.00;    //注册门店
    public static double kindPrice1 = 1.50;    //调整商品种类配比
    public static double sidePrice1 = 3.00;    //注册店门

    //（2）作为次要门店
    public static double waresPrice2 = 2.50;  //注册商品
    public static double scenePrice2 = 2.50;  //注册场景
    public static double storePrice2 = 5.00;  //注册门店
    public static double kindPrice2 = 1.25;  //调整商品种类配比
    /**
     * Secondary-tier counterpart of sidePrice1.
     */
    public static double sidePrice2 = 2.50;

    //（3）为非盈利机构（慈善、扶贫、环保）
    public static double scenePrice3 = 2.00;  //注册场景
    public static double kindPrice3 = 1.00;  //调整商品种类配比
    public static double sidePrice3 = 2.00;
    //（4）商品及服务的种类和料价格
    public static double serviceWaresPrice3 = 2.00;
    public static double goodsWaresPrice3 = 3.00;

}
