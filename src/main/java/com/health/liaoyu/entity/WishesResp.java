/*
 * Response mapping string keys to lists of WishesEntity; the HashMap starts empty and is returned
 * live, and it keeps no key order.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;
import java.util.HashMap;

public class WishesResp implements ApiModel {

	private HashMap<String, ArrayList<WishesEntity>> wishes = new HashMap<>();

	public HashMap<String, ArrayList<WishesEntity>> getWishes() {
		return wishes;
	}
}
