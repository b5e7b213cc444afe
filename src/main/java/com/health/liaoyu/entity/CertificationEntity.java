package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CertificationEntity implements Serializable {

    private ArrayList<String> items = new ArrayList<>();

    public ArrayList<String> getItems() {
        return items;
    }
}
