/*
 * Delivery time slot with a time string and a label.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

public class ShippingTime implements ApiModel, Serializable {
	private String time;
	private String label;

	public String getTime() {
		return time;
	}

	/**
	 * Returns this so the setter can be chained.
	 */
	public ShippingTime setTime(String time) {
		this.time = time;
		return this;
	}

	public String getLabel() {
		return label;
	}

}
