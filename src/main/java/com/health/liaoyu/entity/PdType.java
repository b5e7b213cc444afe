/*
 * Serializable product-type entry with name, icon, sort, selection flag and count, plus two
 * PdTypeInfo blocks and its own list of pay types. The constructor creates both info blocks, so
 * their getters return objects unless the fields are replaced. addPayType appends to a list that
 * starts empty and is returned directly by getPayTypes.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PdType implements Serializable {

    private String name;
    private String icon;
    private int sort;
    private boolean selected;
    private int count;
    private PdTypeInfo normalInfo;
    private PdTypeInfo promoInfo;
    private ArrayList<PayTypeItem> payTypes = new ArrayList<>();

    public PdType() {
        normalInfo = new PdTypeInfo();
        promoInfo = new PdTypeInfo();
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void addPayType(PayTypeItem item) {
        payTypes.add(item);
    }

    public ArrayList<PayTypeItem> getPayTypes() {
        return payTypes;
    }

    public PdTypeInfo getNormalInfo() {
        return normalInfo;
    }

    public PdTypeInfo getPromoInfo() {
        return promoInfo;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
