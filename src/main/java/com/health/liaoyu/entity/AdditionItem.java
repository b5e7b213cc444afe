/*
 * Priced add-on with a count and a name, which can be copied through clone.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class AdditionItem implements Serializable, Cloneable {
    private static final long serialVersionUID = -3601170812476862176L;
    private int count;
    private double price;
    private String name;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the copy shares the name string. Any exception is
        // caught and ignored, and null is returned in its place.
        AdditionItem item = null;
        try {
            item = (AdditionItem) super.clone();
        } catch (Exception e) {
        }
        return item;
    }

}
