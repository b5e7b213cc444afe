package com.health.liaoyu.entity;

import java.io.Serializable;

public class MasterIncomeDetailEntity implements Serializable {

    private int amount;
    private String title;

    public int getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }
}
