/*
 * Response holding a package-private list of SMS items, null until assigned, read through
 * getItems.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class SmsResp implements ApiModel {

	ArrayList<SmsItem> items;

	public ArrayList<SmsItem> getItems() {
		return items;
	}
}
