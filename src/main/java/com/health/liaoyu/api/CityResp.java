/*
 * Holds a list of cities, starting empty, which its getter returns directly.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.City;

import java.util.ArrayList;

public class CityResp implements ApiModel {
    private ArrayList<City> cities = new ArrayList<>();

    public ArrayList<City> getCities() {
        return cities;
    }
}
