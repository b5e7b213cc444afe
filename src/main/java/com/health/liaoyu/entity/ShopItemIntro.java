/*
 * Introduction line for a shop item with a priority, a title, a count, an icon, a tag, a discount
 * and a selected flag, each read and written through a getter and a setter.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ShopItemIntro implements Serializable {

	/**
	 * A fixed serial version id keeps previously serialized instances readable as long as later
	 * field changes stay compatible.
	 */
	private static final long serialVersionUID = -5180970110032371810L;

	private int priority;
	private String itemTitle;
	private double sort = -1;
	/**
	 * Starts at -1 until setDiscount is called, so -1 means no discount has been set.
	 */
	private double discount = -1;
	private int count;
	private String icon;
	String tag;
	/**
	 * Selection starts off, and since the field is private it changes only through setSelected.
	 */
	private boolean selected = false;

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public double getPrice() {
		return sort;
	}

	public void setPrice(double price) {
		this.sort = price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}
}
