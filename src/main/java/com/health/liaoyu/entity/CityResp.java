/*
 * City list response: a version number, hot cities and all cities. Both lists start empty rather
 * than null.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class CityResp implements ApiModel{
	private long version;
	private ArrayList<CityEntity> hotCities = new ArrayList<CityEntity>();
	private ArrayList<CityEntity> cities = new ArrayList<CityEntity>();
	public ArrayList<CityEntity> getHotCities() {
		return hotCities;
	}
	public ArrayList<CityEntity> getCities() {
		return cities;
	}
	public long getVersion() {
		return version;
	}
}
