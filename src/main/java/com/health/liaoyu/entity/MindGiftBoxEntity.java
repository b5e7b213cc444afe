/*
 * Holds a gift box's price as a double, read-only.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class MindGiftBoxEntity implements Serializable {


    private double price;

    public double getPrice() {
        return price;
    }
}
