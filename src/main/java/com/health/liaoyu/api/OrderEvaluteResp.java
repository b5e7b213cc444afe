/*
 * Carries a list of EvaluteItem entries; the constructor creates nothing, so getItems returns null
 * until the list is populated.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.EvaluteItem;

import java.util.ArrayList;

public class OrderEvaluteResp implements ApiModel {
	private ArrayList<EvaluteItem> items;

	public OrderEvaluteResp() {

	}
	public ArrayList<EvaluteItem> getItems() {
		return items;
	}
}
