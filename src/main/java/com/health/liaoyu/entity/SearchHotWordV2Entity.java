/*
 * Hot search keyword paired with an integer weight and a link, exposed through getters only.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class SearchHotWordV2Entity implements Serializable {
	private String keyword;
	private int weight;
	private String link;

	public String getKeyword() {
		return keyword;
	}

	public int getWeight() {
		return weight;
	}

	public String getLink() {
		return link;
	}

}
