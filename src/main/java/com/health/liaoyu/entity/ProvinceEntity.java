/*
 * Province record with an id, a name and its cities, plus lookups that turn the city list into
 * names or find one city by name. Both lookups treat a null city list as empty.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceEntity implements ApiModel, Serializable {
    private int id;
    private String name;
    private ArrayList<CityInfo> cities;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        // Returns "" in place of a name that StringUtils.isEmpty reports empty.
        if (StringUtils.isEmpty(name)) {
            return "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CityInfo> getCities() {
        return cities;
    }

    public void setCities(ArrayList<CityInfo> cities) {
        this.cities = cities;
    }


    /**
     * Builds a new list of city names in list order, keeping duplicates; a null city list gives an
     * empty list, not null.
     */
    public ArrayList<String> getCityNames() {
        ArrayList<String> cityNames = new ArrayList<>();
        if (this.cities == null) {
            return cityNames;
        }
        for (CityInfo c : this.cities) {
            cityNames.add(c.getName());
        }
        return cityNames;
    }

    /**
     * Linear scan returning the first city whose name equals cityName, or null when nothing
     * matches or the list is null.
     */
    public CityInfo findCity(String cityName) {
        if (this.cities == null) {
            return null;
        }

        for (CityInfo c : this.cities) {
            if (c.getName().equals(cityName)) {
                return c;
            }
        }
        return null;

    }
}
