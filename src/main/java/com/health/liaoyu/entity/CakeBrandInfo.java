/*
 * Serializable, read-only pair of a numeric brand id and a brand name.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class CakeBrandInfo implements Serializable {

    private int brandId;
    private String brandName;

    public int getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }
}
