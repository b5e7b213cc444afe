/*
 * Serializable store record with an id, name, address, business hours, phone, title, label and
 * description. label and phone can only be set, and toString renders just the name and address.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ZTEntity implements Serializable {

	/**
	 * A fixed stream version keeps serialized stores readable after compatible class changes.
	 */
	private static final long serialVersionUID = -7468336374798344007L;

	private int storeId;
	private String name, address, businessHours, phone, title, label, description;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public String getBusinessHours() {
		return businessHours;
	}

	public void setBusinessHours(String businessHours) {
		this.businessHours = businessHours;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Joins name and address with a newline, for example "Store A\nMain St"; a null field prints
	 * as the word null.
	 */
	@Override
	public String toString() {
		return name + "\n" + address;
	}

}
