/*
 * Serializable write-only holder of a remark and an image list for an order confirmation. images
 * starts as an empty list, but setImages may replace it with null.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderConfirmItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String remark;
    private ArrayList<String> images = new ArrayList<>();

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}
