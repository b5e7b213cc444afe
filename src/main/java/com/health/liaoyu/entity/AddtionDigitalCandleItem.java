/*
 * Digital-candle add-on that declares its own count, price and name fields. These hide the parent
 * fields of the same names.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class AddtionDigitalCandleItem extends AdditionItem implements Serializable, Cloneable {
    private int count;
    private double price;
    private String name;

    /**
     * The overriding getters and setters read and write only this class's fields. Values set
     * through them leave the inherited AdditionItem fields at their defaults.
     */
    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public void setPrice(double price) {
        this.price = price;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Copies through the parent clone, which copies both the hidden parent fields and these.
        // If the parent returns null, null comes back.
        AddtionDigitalCandleItem item = null;
        try {
            item = (AddtionDigitalCandleItem) super.clone();
        } catch (Exception e) {
        }
        return item;
    }

}
