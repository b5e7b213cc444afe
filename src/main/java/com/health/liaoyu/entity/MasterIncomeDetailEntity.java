/*
 * One income line: a title and an int amount, fixed at construction.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class MasterIncomeDetailEntity implements Serializable {

    private int amount;
    private String title;

    /**
     * Takes title first, then amount, the reverse of the field order.
     */
    public MasterIncomeDetailEntity(String title, int amount) {
        this.title = title;
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }
}
