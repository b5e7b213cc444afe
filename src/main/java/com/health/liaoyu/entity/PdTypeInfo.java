/*
 * API model and Serializable list of PayTypeItem entries. It starts empty, and getItems returns
 * the list itself, so changes to it are changes to this object.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class PdTypeInfo implements ApiModel, Serializable {

    private ArrayList<PayTypeItem> items = new ArrayList<>();

    public ArrayList<PayTypeItem> getItems() {
        return items;
    }
}
