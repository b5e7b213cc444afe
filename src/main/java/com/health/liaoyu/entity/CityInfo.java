/*
 * A city with its list of Country entries. getCountryNames turns the list into names, and
 * findCountry looks one up by name. A null or empty list gives an empty name list and a null
 * lookup result.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class CityInfo implements Serializable{

	private int cityId;
	private String name;
	private ArrayList<Country> countries;
	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public String getName() {
		if (StringUtils.isEmpty(name)) {
			return "";
		}
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCountries(ArrayList<Country> countries) {
		this.countries = countries;
	}
	
	/**
	 * Builds a new list on each call, in list order, so editing the result does not change
	 * countries. Countries named A and B give [A, B].
	 */
	public ArrayList<String> getCountryNames() {
		ArrayList<String> result = new ArrayList<String>();
		if (countries == null || countries.size() == 0) {
			return result;
		}
		for(Country country : countries) {
			result.add(country.getCountryName());
		}
		return result;
	}
	
	public Country findCountry(String countryName) {
		// Returns the first country whose name equals countryName, or null when none does. equals
		// is called on each country's name, not on the argument.
		if (countries == null || countries.size() == 0) {
			return null;
		}
		for(Country country : countries) {
			if (country.getCountryName().equals(countryName)) {
				return country;
			}
		}
		return null;
	}

    /**
     * Returns the same value as getCityId.
     */
    public int getId() {
        return cityId;
    }
}
