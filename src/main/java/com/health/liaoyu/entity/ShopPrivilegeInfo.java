/*
 * Serializable privilege option with a type code, a display name and detail, and an enabled flag,
 * which is the only field with a setter.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ShopPrivilegeInfo implements Serializable {

	private int type;
	private boolean enabled;
	private String name, detail;

	public int getType() {
		return type;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	public String getDetail() {
		return detail;
	}
}
