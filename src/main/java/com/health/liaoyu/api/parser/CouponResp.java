/*
 * Coupon response holding all coupons plus enabled and couponSupported flags; getUsableCoupons
 * filters the list.
 */
package com.health.liaoyu.api.parser;

import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.entity.CouponItem;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponResp implements ApiModel, Serializable {

    /**
     * enabled defaults to true and is the only field with a setter.
     */
    private boolean enabled = true;
    private ArrayList<CouponItem> coupons = new ArrayList<>();

    public ArrayList<CouponItem> getCoupons() {
        return coupons;
    }

    /**
     * Builds a fresh list of coupons whose getSelected is false, in original order; e.g. coupons A
     * (selected), B, C yield [B, C]. A null element throws NullPointerException.
     */
    public ArrayList<CouponItem> getUsableCoupons(){
        ArrayList<CouponItem> list = new ArrayList<>();

        for(CouponItem item : coupons){
            if (!item.getSelected()){
                list.add(item);
            }
        }

        return list;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Defaults to false and has no setter in this class.
     */
    private boolean couponSupported;

    public boolean isCouponSupported() {
        return couponSupported;
    }
}
