/*
 * Collects coupon items plus a message and a total. Coupons are appended one at a time, and both
 * list getters return that same list.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.CouponItem;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponsResp implements ApiModel, Serializable {
    private String message;
    private int total;
    private ArrayList<CouponItem> coupons = new ArrayList<>();

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The total is kept apart from the list size, and adding a coupon leaves it unchanged.
     */
    public void addCoupon(CouponItem coupon) {
        coupons.add(coupon);
    }

    public ArrayList<CouponItem> getCoupons() {
        return coupons;
    }

    public ArrayList<CouponItem> getCouponList() {
        return coupons;
    }

    public int getTotal() {
        return total;
    }
}
