/*
 * Write-only form that collects an order submission: callers fill it through setters, and nothing
 * in the class reads the fields back. Its contents leave only through field-level access such as
 * serialization. The coupon and shop lists start empty, but setCoupons and setShops store whatever
 * they are given, null included.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderForm implements Serializable {

    private int addressType;
    private ConsigneeEntity consignee;
    private ArrayList<CouponItem> coupons = new ArrayList<>();
    private boolean deliverable;
    private int scoreAmount;
    private ArrayList<ShopEntity> shops = new ArrayList<>();
    private String source;

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public void setConsignee(ConsigneeEntity consignee) {
        this.consignee = consignee;
    }

    public void setCoupons(ArrayList<CouponItem> coupons) {
        this.coupons = coupons;
    }

    public void setDeliverable(boolean deliverable) {
        this.deliverable = deliverable;
    }

    public void setScoreAmount(int scoreAmount) {
        this.scoreAmount = scoreAmount;
    }

    public void setShops(ArrayList<ShopEntity> shops) {
        this.shops = shops;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Declared below the other fields but stored the same way; setType is its only accessor.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
