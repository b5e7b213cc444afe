/*
 * Key and value pair used as a shop filter, exposed through getters only.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ShopActionFilter implements Serializable {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
