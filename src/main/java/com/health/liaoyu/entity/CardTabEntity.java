/*
 * One tab made of a title and a URL, both read-only through getters.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

public class CardTabEntity implements ApiModel{

	private String title;
	private String url;
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
}
