/*
 * Delivery schedule response listing dates, their keys, holidays and shared time slots, with a map
 * for finding a date by key.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ShippingDateResp implements ApiModel, Serializable {
	private ArrayList<ShippingTime> times = new ArrayList<>();

	private ArrayList<ShippingDate> dates = new ArrayList<>();
	private HashMap<String, ShippingDate> dateMap = new HashMap<>();
	private ArrayList<String> dateKeys = new ArrayList<>();
	private ArrayList<String> holidays = new ArrayList<>();
	public ArrayList<ShippingTime> getTimes() {
		return times;
	}

	public ArrayList<ShippingDate> getDates() {
		return dates;
	}

	/**
	 * Reads only the map, so it returns null for any key without a map entry, even if that key
	 * appears in dateKeys.
	 */
	public ShippingDate getDateByKey(String key) {
		return dateMap.get(key);
	}

	public ArrayList<String> getDateKeys() {
		return dateKeys;
	}

	public ArrayList<String> getHolidays() {
		return holidays;
	}
}
