/*
 * Holds the goods and express records of a received order, both starting as empty lists.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class ReceivedWeixinOrder implements ApiModel {
	private ArrayList<Goods> goods = new ArrayList<>();
	private ArrayList<ExpressRecord> expressRecords = new ArrayList<>();

}
