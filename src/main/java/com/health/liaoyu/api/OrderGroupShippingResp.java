/*
 * Maps group keys to OrderShippingResp objects in a HashMap that the constructor creates.
 */
package com.health.liaoyu.api;

import java.util.HashMap;

public class OrderGroupShippingResp implements ApiModel {
	private HashMap<String, OrderShippingResp> shippingByGroup;

	public OrderGroupShippingResp() {
		shippingByGroup = new HashMap<String, OrderShippingResp>();
	}

	public HashMap<String, OrderShippingResp> getShippingByGroup() {
		return shippingByGroup;
	}

    /**
     * Returns the same map object as getShippingByGroup, so an entry added through either is seen
     * by both.
     */
    public HashMap<String, OrderShippingResp> getShippingMap() {
        return shippingByGroup;
    }
}
