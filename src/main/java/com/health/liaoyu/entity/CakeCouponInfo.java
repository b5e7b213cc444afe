/*
 * Wraps the coupon list, which starts empty rather than null; getCoupons returns the live list.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CakeCouponInfo implements Serializable {
	private ArrayList<CouponInfo> coupons = new ArrayList<CouponInfo>();

	public ArrayList<CouponInfo> getCoupons() {
		return coupons;
	}
}
