/*
 * Holds the provinces list and looks provinces up by name.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

/**
 * The provinces and cities shops deliver to, with the version the server gave them; data is the
 * raw JSON kept for the next launch.
 */
public class LocalAddressInfo implements ApiModel {

    private String version = "";
    private String data = "";
    private ArrayList<ProvinceEntity> provinces = new ArrayList<>();

    public String getVersion() {
        return version;
    }

    public String getData() {
        return data;
    }

    public ArrayList<ProvinceEntity> getProvinces() {
        return provinces;
    }

    /**
     * Builds a new list on every call in the same order as provinces, so an index picked from the
     * names maps back to provinces.get(index).
     */
    public ArrayList<String> getProvinceNames() {
        ArrayList<String> names = new ArrayList<>();
        for (ProvinceEntity province : provinces) {
            names.add(province.getName());
        }
        return names;
    }

    /**
     * The province of that name, or null.
     */
    public ProvinceEntity findProvince(String name) {
        // Linear scan that returns the first match, so with duplicate names the earlier one wins;
        // a null argument matches nothing and yields null.
        for (ProvinceEntity province : provinces) {
            if (province.getName().equals(name)) {
                return province;
            }
        }
        return null;
    }
}
