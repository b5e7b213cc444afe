/*
 * Province with its cities held as an array. Both fields can be set, and cities stays null until
 * it is set or filled, because it has no initializer.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class Province implements Serializable {

    private String[] cities;
    private String name;

    public String[] getCities() {
        return cities;
    }

    public void setCities(String[] cities) {
        this.cities = cities;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
