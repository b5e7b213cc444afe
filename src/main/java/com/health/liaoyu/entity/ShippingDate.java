/*
 * One delivery date with its weekday, a day label, a fee and the time slots offered on it. The
 * slots are held as a list of strings, a list of ShippingTime objects and a map from key to
 * ShippingTime.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ShippingDate implements ApiModel, Serializable {
	private String date;
	private String weekday;
	private String dayLabel;
	private double shippingFee;

	private ArrayList<String> timeSlots = new ArrayList<>();
	private ArrayList<ShippingTime> times = new ArrayList<>();
	private HashMap<String, ShippingTime> timeMap = new HashMap<>();

	public String getDate() {
		return date;
	}

	/**
	 * Returns this so calls can be chained, as in new ShippingDate().setDate(d).
	 */
	public ShippingDate setDate(String date) {
		this.date = date;
		return this;
	}

	public String getWeekday() {
		return weekday;
	}

	public String getDayLabel() {
		return dayLabel;
	}

	public ArrayList<ShippingTime> getTimes() {
		return times;
	}

	public ArrayList<String> getTimeSlots() {
		return timeSlots;
	}

	/**
	 * Map lookup by key; returns null when no slot is stored under that key.
	 */
	public ShippingTime getTimeByKey(String key) {
		return timeMap.get(key);
	}

	public double getShippingFee() {
		return shippingFee;
	}
}
