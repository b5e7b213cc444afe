/*
 * Response holding SMS categories; the package-private list starts null and setCategories stores
 * the given reference in its place.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class SmsCategoryResp implements ApiModel {

	ArrayList<SMSCategoryEntity> categories;

	public ArrayList<SMSCategoryEntity> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<SMSCategoryEntity> categories) {
		this.categories = categories;
	}
}
