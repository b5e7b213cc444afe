/*
 * A delivery area's county name and area code. The constructor stores the code as decimal text.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class DeliveryArea implements Serializable {

    private String areaCode;
    private String county;

    public DeliveryArea(int areaCode, String county) {
        // An int cannot keep leading zeros, so 1024 becomes "1024" and nothing more.
        this.areaCode = String.valueOf(areaCode);
        this.county = county;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getCounty() {
        return county;
    }
}
