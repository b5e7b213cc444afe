/*
 * Search category with an id, a name and its hot words; the hot word list starts empty rather than
 * null.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchCate implements Serializable {
	private int cateId;
	private String name;
	private ArrayList<SearchHotWordV2Entity> hotWords = new ArrayList<>();

	public int getCateId() {
		return cateId;
	}

	public String getName() {
		return name;
	}

	public ArrayList<SearchHotWordV2Entity> getHotWords() {
		return hotWords;
	}

}
