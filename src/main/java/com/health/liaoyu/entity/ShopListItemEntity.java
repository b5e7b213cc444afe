/*
 * Serializable value object for one shop or order list item: name, prices, descriptive text, order
 * identifiers, level, quantity and several image links. Most fields have only getters, while
 * quantity, desc, slogan, remark, selected, images, note and the image links can also be changed
 * through setters. No method reads any other field, so there is no call order to keep.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopListItemEntity implements Serializable {

	/**
	 * Fixing the stream version keeps previously serialized items readable after compatible field
	 * changes; changing this number makes Java serialization reject streams written under the old
	 * one.
	 */
	private static final long serialVersionUID = 870306606294485293L;

	private String name;
	private String coverUrl;
	private double price;

	/**
	 * desc, slogan, tip and flag start as empty strings, so their getters give "" rather than null
	 * until the field is replaced.
	 */
	private String desc = "";
	private String slogan = "";
	private String tip = "";
	private String orderNo, coverName, userId, time;// 订单号
	private int level, quantity;
	private String imageUrl;
	private String flag = "";
	private String subtitle;

	private String note;

	/**
	 * Only tagList is initialised in this declaration; images stays null until setImages is
	 * called, so callers of getImages must allow for null. getTagList hands back the live list, so
	 * edits to it change this item.
	 */
	private ArrayList<String> images, tagList = new ArrayList<>();
	private String thumbnail, icon, banner, link, label;

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public ArrayList<String> getTagList() {
		return tagList;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getFlag() {
		return flag;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTip() {
		return tip;
	}

	private double originalPrice;
	private String category;

	public String getName() {
		return name;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public double getPrice() {
		return price;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	private String brand;
	private String spec, unit;

	public String getBrand() {
		return brand;
	}

	public String getSpec() {
		return spec;
	}

	public String getUnit() {
		return unit;
	}

	private int salesCount;

	public int getSalesCount() {
		return salesCount;
	}

	private boolean onSale;

	public String getCategory() {
		return category;
	}

	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * selected defaults to false and is the only boolean here with a setter.
	 */
	private boolean selected;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public boolean isOnSale() {
		return onSale;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getUserId() {
		return userId;
	}

	public String getTime() {
		return time;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getCoverName() {
		return coverName;
	}

	public int getLevel() {
		return level;
	}
}
