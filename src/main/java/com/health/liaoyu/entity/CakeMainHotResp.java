/*
 * A titled block of hot items: the item list plus a title, a subtitle and a "more" URL. The
 * package-private list is never initialised here, so getItems can return null.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class CakeMainHotResp implements ApiModel {

	ArrayList<CakeMainHotItem> items;
	
	private String title;
	private String subtitle;
	
	public ArrayList<CakeMainHotItem> getItems() {
		return items;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}
	

    private String moreUrl;

    public String getMoreUrl() {
        return moreUrl;
    }
}
