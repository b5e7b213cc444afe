/*
 * Serializable name and description pair, the type of StrategyNewEntity's more field; both values
 * are read-only.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

public class StrategyMoreEntity implements ApiModel, Serializable {
	private String name, description;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
