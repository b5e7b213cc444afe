/*
 * Wraps a package-private list of CalendarDay entries that is not initialised and may be null.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class CalendarResp implements ApiModel{
	ArrayList<CalendarDay> days;

	public ArrayList<CalendarDay> getDays() {
		return days;
	}
}
