package com.health.liaoyu.api;

import com.health.liaoyu.entity.SearchCate;
import com.health.liaoyu.entity.SearchMeta;

import java.util.ArrayList;

public class SearchV2Resp implements ApiModel {

    private ArrayList<SearchCate> categories;
	/**
	 * meta has no initial value and may be null. categories always starts empty.
	 */
	private SearchMeta meta;

	public SearchV2Resp() {
        categories = new ArrayList<SearchCate>();
	}

    public ArrayList<SearchCate> getCategories() {
        return categories;
    }

	public SearchMeta getMeta() {
		return meta;
	}

    private String hotCates;
    private String searchHint;

    public String getHotCates() {
        return hotCates;
    }
    public String getSearchHint() {
        return searchHint;
    }
}
