/*
 * Holds a paper card's price as a double, read-only.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class MindCardEntity implements Serializable {


    private double price;

    public double getPrice() {
        return price;
    }
}
