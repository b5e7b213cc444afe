/*
 * API response carrying a list of shops, which is null until filled.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class ShopEntityResp implements ApiModel {

	private ArrayList<ShopEntity> shops;

	public ArrayList<ShopEntity> getShops() {
		return shops;
	}
}
