/*
 * Buyer-side shipping fee table held as public static doubles: starting fee, insurance rate and
 * floor, distance band limits, and per-band start and per-kilometer figures. None is final, so any
 * code may overwrite a value at run time and every reader then sees the change.
 */
package com.star.weidian.Global;

// 买家运费标准
public class ShopperCharge {
	// 起步运费
    public static double minPostFee = 5;
    // 保险费率，按托寄物价值的 2% 收取
	public static double insureRate = 0.02;
    // 最小托寄物价值
    public static double minInsure = 0.5;

    // 最小里程
    public static double minDistance = 0.5;
    // 0-10公里运费细则
    public static double maxDistance3 = 11;
    // 11-20公里
    public static double maxDistance2 = 21;
    /**
     * The paired 3_21 and 3_22 figures in the 11-20 km band hold equal values, yet each one must
     * be edited on its own.
     */
    public static double startTime3_21 = 10;
    public static double startPrice3_21 = 3;
    public static double startTime3_22 = 10;
    public static double startPrice3_22 = 3;
    public static double perKilometerTime3_21 = 5;
    public static double perKilometerPrice3_21 = 1.8;
    public static double perKilometerTime3_22 = 5;
    public static double perKilometerPrice3_22 = 1.8;
    // 21-30公里
    public static double maxDistance1 = 31;
    /**
     * In this band the pairs differ: start price 4 against 5, per-kilometer price 2.0 against 2.2.
     */
    public static double startTime3_31 = 10;
    public static double startPrice3_31 = 4;
    public static double startTime3_32 = 10;
    public static double startPrice3_32 = 5;
    public static double perKilometerTime3_31 = 5;
    public static double perKilometerPrice3_31 = 2.0;
    public static double perKilometerTime3_32 = 5;
    public static double perKilometerPrice3_32 = 2.2;
    // 31-40公里运费
    public static double maxDistance0 = 41;
    // 托寄物重量，每千克每公里的运费
    public static double perKilogramPerKilometerPostFee = 0.00666666;

}
