/*
 * Serializable holder of coupon items; the list starts empty and is returned live to callers.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TBKCouponInfo implements Serializable{

	private ArrayList<TBKCouponItem> coupons = new ArrayList<>();

	public ArrayList<TBKCouponItem> getCoupons() {
		return coupons;
	}
}
