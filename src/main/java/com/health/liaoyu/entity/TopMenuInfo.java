/*
 * Serializable top menu group: a title, which can only be set here, and a list of TopMenuEntity
 * items. menus starts empty and setMenus replaces the reference.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class TopMenuInfo implements ApiModel, Serializable {
	
	private String title;
	private ArrayList<TopMenuEntity> menus = new ArrayList<>();

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setMenus(ArrayList<TopMenuEntity> menus) {
		this.menus = menus;
	}
	
	public ArrayList<TopMenuEntity> getMenus() {
		return menus;
	}
	
}
