/*
 * API response wrapping a list of RememberMsgEntity items, which starts as an empty list.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class RememberMsgEntityListResp implements ApiModel {
	private ArrayList<RememberMsgEntity> entities = new ArrayList<>();

	public ArrayList<RememberMsgEntity> getEntities() {
		return entities;
	}
}
