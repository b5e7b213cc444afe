/*
 * Wraps a list of CardEntity objects; the list is not initialised here, so it may be null.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class CardListEntity implements ApiModel {

	private ArrayList<CardEntity> cards;
	public ArrayList<CardEntity> getCards() {
		return cards;
	}
}
