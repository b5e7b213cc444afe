/*
 * Holds a title string and an action string for a shop entry.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ShopAction implements Serializable {
	private String title;
	private String action;

	public String getTitle() {
		return action;
	}

	public String getAction() {
		return title;
	}
}
