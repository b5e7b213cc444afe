/*
 * Add-on item that adds an integer length to the count, price and name it inherits.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class AdditionWithLengthItem extends AdditionItem implements Serializable, Cloneable {
    private static final long serialVersionUID = -4366909124325834845L;

    private int length;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Delegates to the parent clone, which copies length along with the inherited fields. If
        // the parent returns null, this returns null too.
        AdditionWithLengthItem item = null;
        try {
            item = (AdditionWithLengthItem) super.clone();
        } catch (Exception e) {
        }
        return item;
    }

}
