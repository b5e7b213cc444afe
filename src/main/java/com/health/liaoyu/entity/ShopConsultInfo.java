/*
 * Holds the text content of a shop consultation, readable through one getter.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ShopConsultInfo implements Serializable {
	private String content;

	public String getContent() {
		return content;
	}
}
