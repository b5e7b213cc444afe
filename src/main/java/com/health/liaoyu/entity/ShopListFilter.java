/*
 * Shop list filter with a key, a value, a title and two lists of ShopFilterValue entries, options
 * and values, each returned as stored and null until set.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopListFilter implements Serializable {
	private String key;
	private String value;
	private ArrayList<ShopFilterValue> options;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public ArrayList<ShopFilterValue> getOptions() {
		return options;
	}

    private String title;
    private ArrayList<ShopFilterValue> values;

    public String getTitle() {
        return title;
    }
    public ArrayList<ShopFilterValue> getValues() {
        return values;
    }
}
