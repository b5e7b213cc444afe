/*
 * Read-only summary of a coupon group: its name, how many coupons it holds and their amount, all
 * filled from outside.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class CouponInfo implements Serializable {

    private String couponName;
    private int couponCount;
    private double couponAmount;

    public String getCouponName() {
        return couponName;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public double getCouponAmount() {
        return couponAmount;
    }
}
