/*
 * Base product data: id, name, brand, subtitle, image list, sales count, detail and video URLs,
 * description and an on-sale flag. Name, image list and detail URL have setters, so callers can
 * override them after loading. The other fields are read-only here. getDescription gives "" in
 * place of an empty description.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 基础商品信息
 *
 */
public class CakeProductInfo implements Serializable {
	private int productId;
	private String productName;
	private String brand;
	/**
	 * 子标题
	 */
	private String subtitle;
	/**
	 * 商品图片列表
	 */
	private ArrayList<String> images;
	private int sales;
	private String detailUrl;
	/**
	 * 商品视频
	 */
	private String videoUrl;
	private String description;
	/**
	 * 是否上架
	 */
	private boolean onSale;
	public int getProductId() {
		return productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public ArrayList<String> getImages() {
		return images;
	}
	/**
	 * Stores the given list itself, not a copy, so later changes by the caller show up here.
	 */
	public void setImages(ArrayList<String> images) {
		this.images = images;
	}
	public int getSales() {
		return sales;
	}
	public String getDetailUrl() {
		return detailUrl;
	}
	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public String getDescription() {
		// Maps any value that StringUtils.isEmpty treats as empty to "", so display code gets one
		// uniform empty value.
		if (StringUtils.isEmpty(description)) {
			return "";
		}
		return description;
	}
	public boolean isOnSale() {
		return onSale;
	}
	public String getBrand() {
		return brand;
	}
	
}
