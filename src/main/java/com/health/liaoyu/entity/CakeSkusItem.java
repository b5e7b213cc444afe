/*
 * One purchasable variant: sku id, price and original price, image, stock, accessory list and
 * buying limits. maxStock starts at 10000, minQuantity at 1, and the accessory list starts empty.
 * selected can be set but has no getter here. startTime, endTime and updateTime start at 0 and are
 * not exposed.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CakeSkusItem implements Serializable {
	private String skuId;
	private double originalPrice;
	private String image;
	private double price;
	private int stock;
	private long startTime = 0;
	private long endTime = 0;
	
	private boolean selected;
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	/**
	 * 搭配商品列表
	 */
	private ArrayList<AccessoryInfo> accessories = new ArrayList<AccessoryInfo>();
	
	/**
	 * 限购数量
	 */
	private int maxStock = 10000;
	/**
	 * 最小购买份数
	 * 默认为一
	 */
	private int minQuantity = 1;
	
	private long updateTime = 0;
	public String getSkuId() {
		return skuId;
	}
	public double getOriginalPrice() {
		return originalPrice;
	}
	public String getImage() {
		return image;
	}
	public double getPrice() {
		return price;
	}
	public int getStock() {
		return stock;
	}
	public int getMaxStock() {
		return maxStock;
	}
	public ArrayList<AccessoryInfo> getAccessories() {
		return accessories;
	}
	public int getMinQuantity() {
		return minQuantity;
	}
	
}
