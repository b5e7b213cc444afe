/*
 * Converts the address JSON text into a LocalAddressInfo made of ProvinceEntity, CityInfo and
 * Country lists, nested the same way as the JSON and kept in input order. Unlike AddressInfoParser
 * it builds no lookup maps, only lists, and it also reads each province's id. A missing name,
 * cities, cityId, areas, areaCode or county throws JSONException.
 */
package com.health.liaoyu.api.parser;

import com.health.liaoyu.entity.CityInfo;
import com.health.liaoyu.entity.Country;
import com.health.liaoyu.entity.LocalAddressInfo;
import com.health.liaoyu.entity.ProvinceEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the shop's delivery-area tree (the cached address JSON or the shopAddressCity.json asset,
 * the shape AddressInfoParser reads: {"provinces": [{"id", "name", "cities": [{"cityId", "name",
 * "areas": [{"areaCode", "county"}]}]}]}) into the provinces, cities and counties of the filter.
 */
public class AddressParser {

    public LocalAddressInfo parse(String json) throws JSONException {
        JSONArray provinces = new JSONObject(json).getJSONArray("provinces");
        LocalAddressInfo info = new LocalAddressInfo();
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject p = provinces.getJSONObject(i);
            ProvinceEntity province = new ProvinceEntity();
            // optInt turns a missing or non-numeric id into 0 instead of failing the parse.
            province.setId(p.optInt("id"));
            province.setName(p.getString("name"));
            JSONArray cities = p.getJSONArray("cities");
            ArrayList<CityInfo> cityList = new ArrayList<>();
            for (int j = 0; j < cities.length(); j++) {
                JSONObject c = cities.getJSONObject(j);
                CityInfo city = new CityInfo();
                city.setCityId(c.getInt("cityId"));
                city.setName(c.getString("name"));
                JSONArray areas = c.getJSONArray("areas");
                ArrayList<Country> counties = new ArrayList<>();
                for (int k = 0; k < areas.length(); k++) {
                    Country county = new Country();
                    // Each area's areaCode becomes the Country id, and its county text becomes the
                    // Country name.
                    county.setCountryId(areas.getJSONObject(k).getInt("areaCode"));
                    county.setCountryName(areas.getJSONObject(k).getString("county"));
                    counties.add(county);
                }
                city.setCountries(counties);
                cityList.add(city);
            }
            province.setCities(cityList);
            // Provinces are appended one by one, so the result follows the order of the provinces
            // array.
            info.getProvinces().add(province);
        }
        return info;
    }
}
