/*
 * Holds the list of CardTabEntity tabs; it is not initialised here, so it may be null.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class CardTabResp implements ApiModel{
	private ArrayList<CardTabEntity> tabs;
	public ArrayList<CardTabEntity> getTabs() {
		return tabs;
	}
}
