/*
 * Turns the address JSON text into an AddressInfo with lookups by name and by id at each level. It
 * walks the provinces, then their cities, then each city's areas, and fills the maps as it goes.
 * Each City points back to its Province and holds its county names in input order plus a
 * county-to-area map. A missing required key or a wrong type makes an org.json getter throw
 * JSONException, and no partial result is returned.
 */
package com.health.liaoyu.api.parser;

import com.health.liaoyu.entity.AddressInfo;
import com.health.liaoyu.entity.City;
import com.health.liaoyu.entity.DeliveryArea;
import com.health.liaoyu.entity.Province;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Reads the delivery-area tree of the shop's address picker (the cached address JSON or the
 * shopAddressCity.json asset): {"code", "name", "provinces": [{"name", "cities": [{"cityId",
 * "name", "areas": [{"areaCode", "county"}]}]}]}. Districts are keyed by province, city and county
 * names joined with no separator, as the picker looks them up.
 */
public class AddressInfoParser {

    public AddressInfo parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONArray provinces = root.getJSONArray("provinces");
        // Filled with province names in input order, one per entry of the provinces array; it
        // becomes the first argument of the AddressInfo constructor.
        String[] zoneCodes = new String[provinces.length()];
        HashMap<String, Province> provinceByName = new HashMap<>();
        // These city maps span all provinces: cityByName is keyed by the city name alone, so a
        // later city with the same name in another province replaces the earlier one, while
        // cityById keeps one entry per cityId.
        HashMap<String, City> cityByName = new HashMap<>();
        HashMap<Integer, City> cityById = new HashMap<>();
        HashMap<String, DeliveryArea> districtByName = new HashMap<>();
        HashMap<Integer, DeliveryArea> districtById = new HashMap<>();
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject p = provinces.getJSONObject(i);
            Province province = new Province();
            province.setName(p.getString("name"));
            JSONArray cities = p.getJSONArray("cities");
            String[] cityNames = new String[cities.length()];
            for (int j = 0; j < cities.length(); j++) {
                JSONObject c = cities.getJSONObject(j);
                City city = new City();
                city.setCityId(c.getInt("cityId"));
                city.setDistrictName(c.getString("name"));
                city.setRegion(province);
                JSONArray areas = c.getJSONArray("areas");
                String[] areaNames = new String[areas.length()];
                HashMap<String, DeliveryArea> zones = new HashMap<>();
                for (int k = 0; k < areas.length(); k++) {
                    JSONObject a = areas.getJSONObject(k);
                    DeliveryArea area = new DeliveryArea(a.getInt("areaCode"), a.getString("county"));
                    areaNames[k] = area.getCounty();
                    zones.put(area.getCounty(), area);
                    // For example, province "P", city "C" and county "X" give the key "PCX".
                    districtByName.put(province.getName() + city.getDistrictName() + area.getCounty(), area);
                    // Keyed by areaCode across the whole tree, so a repeated code keeps the last
                    // area read.
                    districtById.put(a.getInt("areaCode"), area);
                }
                city.setAreas(areaNames);
                city.setZones(zones);
                cityNames[j] = city.getDistrictName();
                cityByName.put(city.getDistrictName(), city);
                cityById.put(city.getCityId(), city);
            }
            province.setCities(cityNames);
            zoneCodes[i] = province.getName();
            provinceByName.put(province.getName(), province);
        }
        AddressInfo info = new AddressInfo(zoneCodes, provinceByName, cityByName, cityById, districtByName, districtById);
        // optString does not throw when "code" or "name" is absent, so unlike the tree keys these
        // two are optional.
        info.setCode(root.optString("code"));
        info.setName(root.optString("name"));
        return info;
    }
}
