/*
 * Holds one place as plain strings; every field starts as an empty string, so a getter returns
 * null only after its setter was given null.
 */
package com.health.liaoyu.astro.bean;

import java.io.Serializable;

/**
 * One place of the birth-place picker (country, province or city level): its id, name, the id of
 * the place it lies in and its coordinates, as the astro requests send them.
 */
public class RegionItem implements Serializable {
    private String id = "";
    private String name = "";
    private String parentId = "";
    /**
     * Longitude and latitude stay text here: PlacePickerDialog hands them to its listener as they
     * are, without parsing them.
     */
    private String longitude = "";
    private String latitude = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
