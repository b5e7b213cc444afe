/*
 * One entry in a hot-items list: item id, title and subtitle, tag and label text, rating, price,
 * brand, cover image, detail URL and name. Every field is read through a getter, and nothing in
 * this class sets a value. Unset numbers read as 0 and unset strings as null.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

public class CakeMainHotItem implements ApiModel {

	private int itemId;
	private String title;
	private String subtitle;
	private String tag;
	private String label;
	/**
	 * 评分
	 */
	private double rating;
	private double price;
	private String brand;
	private String coverUrl;
	private String detailUrl;
	private String name;
	
	public String getDetailUrl() {
		return detailUrl;
	}
	public int getItemId() {
		return itemId;
	}
	public String getTitle() {
		return title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public String getTag() {
		return tag;
	}
	public String getLabel() {
		return label;
	}
	public double getRating() {
		return rating;
	}
	public double getPrice() {
		return price;
	}
	public String getBrand() {
		return brand;
	}
	public String getCoverUrl() {
		return coverUrl;
	}
	public String getName() {
		return name;
	}
	
}
