/*
 * Address parts for a city: id, region, a zones map keyed by string, area names, and district,
 * province, city, postal and street text. getFullAddress joins the non-empty district, province
 * and street parts; cityName and postalCode are left out of it. provinceName, streetAddress,
 * cityName, postalCode and displayName have no setter in this class.
 */
package com.health.liaoyu.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

public class City implements Serializable{
	private int cityId;
	private Province region;
	private HashMap<String, DeliveryArea> zones;
	private String[] areas;

	
	private String districtName;
	private String provinceName;
	private String cityName;
	private String postalCode;
	private String streetAddress;
	
	public Province getRegion() {
		return region;
	}
	public void setRegion(Province region) {
		this.region = region;
	}
	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public String getDistrictName() {
		return districtName;
	}
	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
	public String[] getAreas() {
		return areas;
	}
	public void setAreas(String[] areas) {
		this.areas = areas;
	}
	public void setZones(HashMap<String, DeliveryArea> zones) {
		this.zones = zones;
	}
	public String getCityName() {
		return cityName;
	}
	public String getPostalCode() {
		return postalCode;
	}
	/**
	 * Checks each part with Android TextUtils.isEmpty, which treats null and "" alike, and adds a
	 * space after district and province. District "D", province "P" and street "S" give "D P S".
	 * District "D" alone gives "D " with a trailing space, and all parts empty give "".
	 */
	public String getFullAddress() {
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(districtName)) {
			builder.append(districtName + " ");
		}
		if (!TextUtils.isEmpty(provinceName)) {
			builder.append(provinceName + " ");
		}
		if (!TextUtils.isEmpty(streetAddress)) {
			builder.append(streetAddress);
		}
		return builder.toString();
	}

    private String displayName;

    public String getDisplayName() {
        return displayName;
    }
}
