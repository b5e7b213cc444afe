/*
 * Holds search categories, metadata, hot categories and a search hint. Only categories is created
 * by the constructor; the rest stay null until populated.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.SearchCate;
import com.health.liaoyu.entity.SearchMeta;

import java.util.ArrayList;

public class SearchV2Resp implements ApiModel {

    private ArrayList<SearchCate> categories;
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

    /**
     * hotCates is a separate list from categories, so reading one never reflects the other.
     */
    private ArrayList<SearchCate> hotCates;
    private SearchHint searchHint;

    public ArrayList<SearchCate> getHotCates() {
        return hotCates;
    }
    public SearchHint getSearchHint() {
        return searchHint;
    }

    /** The hint the search box shows, and the keyword searched when it is sent empty. */
    public static class SearchHint implements java.io.Serializable {
        /**
         * Both fields can only be read here and are null until populated.
         */
        private String text;
        private String keyword;

        public String getText() {
            return text;
        }
        public String getKeyword() {
            return keyword;
        }
    }
}
