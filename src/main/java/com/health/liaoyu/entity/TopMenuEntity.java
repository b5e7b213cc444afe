/*
 * Serializable top menu entry made of a title, an int order and an icon string, each with a getter
 * and setter. order defaults to 0; the class itself does no sorting.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

public class TopMenuEntity implements ApiModel, Serializable {
	
	private String title;
	private int order;
	private String icon;
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setOrder(int order) {
		this.order = order;
	}
	
	public int getOrder() {
		return order;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public String getIcon() {
		return icon;
	}
}
