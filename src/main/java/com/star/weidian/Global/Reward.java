/*
 * Public mutable static reward rates and per-item reward amounts that any code in the program can
 * read or change.
 */
package com.star.weidian.Global;

public class Reward {
    public static double courierRewardRate = 0.8;
    public static double delivererRewardRate = 0.8;
    public static double managerRewardRate = 0.5;
    public static double promoterRewardRate = 0.8;

    public static double delivererPerCollectReward = 2.5;
    public static double delivererPerKeepReward = 0.5;


}
