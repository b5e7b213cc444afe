/*
 * Reminder event with text fields, a timestamp in seconds, a repeat rule and flags, ordered by its
 * integer order field. compareTo delegates to compareOrder, so sorting a list of events puts lower
 * order values first. isToday converts the timestamp to a calendar date and compares its day,
 * month and year with SolarDate.today().
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.date.SolarDate;

import java.io.Serializable;
import java.util.Calendar;

public class RemindEvent implements Serializable, Comparable {
	/**
	 * Package-private and without a setter, so only code in this package can assign it.
	 */
	String uuid;
	private int order;
	private String description;
	private String location;
	private String lunarDate; // 阴历时间
	private String note; // 备注
	/**
	 * Seconds, not milliseconds: isToday multiplies it by 1000 before use.
	 */
	private long timestamp; // 时间
	private String repeatRule; // 重复规则
	private boolean completed;
	private String category;
	private String tag;
	private String subtitle; // 标题
	private boolean notifyEnabled;

	@Override
	public int compareTo(Object another) {
		// The cast throws ClassCastException for any argument that is not a RemindEvent; null
		// passes the cast, and compareOrder then returns 1.
		RemindEvent event = (RemindEvent) another;
		return compareOrder(event);
	}

	public boolean isToday() {
		// Converts seconds to milliseconds; the Calendar then reads the instant in the default
		// time zone.
		long millis = timestamp * 1000L;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);

		// Calendar.MONTH counts from 0, so month + 1 is what gets compared with SolarDate's month;
		// a March timestamp gives 2 and is compared as 3.
		return (day == SolarDate.today().getDay() && (month + 1) == SolarDate.today().getMonth() && year == SolarDate.today().getYear());
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLunarDate() {
		return lunarDate;
	}

	public void setLunarDate(String lunarDate) {
		this.lunarDate = lunarDate;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getRepeatRule() {
		return repeatRule;
	}

	public void setRepeatRule(String repeatRule) {
		this.repeatRule = repeatRule;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public String getUuid() {
		return uuid;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Returns the difference of the order values: an order of 5 against 2 gives 3, placing this
	 * event after the other; a null argument counts as smaller and gives 1.
	 */
	public int compareOrder(RemindEvent another) {
		if (another == null) {
			return 1;
		}
		return this.order - another.getOrder();
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public boolean isNotifyEnabled() {
		return notifyEnabled;
	}

	public void setNotifyEnabled(boolean notifyEnabled) {
		this.notifyEnabled = notifyEnabled;
	}
}
