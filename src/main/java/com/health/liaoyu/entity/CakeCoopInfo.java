/*
 * Carries one boolean flag read through isCooperative; it is false unless set.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class CakeCoopInfo implements Serializable {
	private boolean cooperative;

	public boolean isCooperative() {
		return cooperative;
	}
}
