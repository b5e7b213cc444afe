/*
 * City record for city lists: name, pinyin, initial, coordinates as strings, province, city code
 * and sort order. It also carries a second set of identifiers: cityId, cityName and id. The
 * explicit no-argument constructor adds nothing to the field defaults, so sortOrder starts at 0.
 * getName returns "" in place of an empty name.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.utils.StringUtils;

import java.io.Serializable;

public class CityEntity implements ApiModel,Serializable {
	
	public CityEntity(){
		;
	}
	
	private String name;
	private String pinyin;
	/**
	 * Latitude and longitude are kept as strings, so callers must parse them before any numeric
	 * use.
	 */
	private String latitude;
	private String longitude;
	private String province;
	private String cityCode;
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	/**
	 * 排序
	 */
	private int sortOrder = 0;
	public int getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getName() {
		// Replaces any name that StringUtils.isEmpty treats as empty with "".
		if (StringUtils.isEmpty(name)) {
			return "";
		}
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	private String initial;
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public String getInitial() {
		return initial;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getProvince() {
		return province;
	}

    /**
     * These identifiers are separate from cityCode and name; nothing in this class links them.
     */
    private int cityId;
    private String cityName;
    private String id;

    public int getCityId() {
        return cityId;
    }
    public String getCityName() {
        return cityName;
    }
    public String getId() {
        return id;
    }
}
