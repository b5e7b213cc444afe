/*
 * Describes an address region by code and name, with zone codes and lookup maps for provinces,
 * cities and districts by name and by integer id. Only the six-argument constructor fills the
 * maps. The no-argument constructor leaves them null, and getCityName allows for that by returning
 * "".
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressInfo implements ApiModel {

    private String code;
    private String name;
    private ArrayList<Province> provinces;
    private String[] zoneCodes;
    private HashMap<String, Province> provinceByName;
    private HashMap<String, City> cityByName;
    private HashMap<Integer, City> cityById;
    private HashMap<String, DeliveryArea> districtByName;
    private HashMap<Integer, DeliveryArea> districtById;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public AddressInfo() {
    }

    public void setProvinces(ArrayList<Province> provinces) {
        this.provinces = provinces;
    }

    public HashMap<Integer, City> getCityById() {
        return cityById;
    }

    public HashMap<String, City> getCityByName() {
        return cityByName;
    }

    public HashMap<String, DeliveryArea> getDistrictByName() {
        return districtByName;
    }

    /**
     * Stores the given array and maps by reference, so later changes the caller makes to them show
     * through the getters.
     */
    public AddressInfo(String[] zoneCodes, HashMap<String, Province> provinceByName,
                       HashMap<String, City> cityByName,
                       HashMap<Integer, City> cityById,
                       HashMap<String, DeliveryArea> districtByName,
                       HashMap<Integer, DeliveryArea> districtById) {
        this.zoneCodes = zoneCodes;
        this.provinceByName = provinceByName;
        this.cityByName = cityByName;
        this.cityById = cityById;
        this.districtByName = districtByName;
        this.districtById = districtById;
    }

    public String[] getZoneCodes() {
        return zoneCodes;
    }

    public HashMap<String, Province> getProvinceByName() {
        return provinceByName;
    }


    /**
     * Looks up the city under the int code, boxed to an Integer key, and returns its district
     * name. It returns "" when cityById is null, is empty, or has no entry for the code. Example:
     * code 42 with no matching key gives "".
     */
    public String getCityName(int code) {
        if (cityById == null || cityById.size() == 0) {
            return "";
        }
        City city = cityById.get(code);
        if (city == null) {
            return "";
        } else {
            return city.getDistrictName();
        }
    }
}
