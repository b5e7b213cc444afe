/*
 * Serializable holder of DetailParamsInfo entries. The list starts empty, and getParams returns it
 * directly.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductParamsMessage implements Serializable {

    private ArrayList<DetailParamsInfo> params = new ArrayList<>();

    public ArrayList<DetailParamsInfo> getParams() {
        return params;
    }
}
