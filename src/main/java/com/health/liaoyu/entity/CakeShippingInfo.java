/*
 * Carrier name plus an optional CakeAction, both read-only; either may be null.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class CakeShippingInfo implements Serializable {

	private String carrierName;
	private CakeAction action;
	public String getCarrierName() {
		return carrierName;
	}
	public CakeAction getAction() {
		return action;
	}
}
