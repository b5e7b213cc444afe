/*
 * Serializable group of income records: an amount and a time text alongside a list of
 * MasterIncomeDetailEntity items.
 */
package com.health.liaoyu.app.entity.response;

import java.io.Serializable;
import java.util.ArrayList;

public class MasterIncomeEntity implements Serializable {
    private int amount;
    /**
     * Null until setList is called; the amount is stored as given and is not summed from this
     * list.
     */
    private ArrayList<MasterIncomeDetailEntity> list;
    private String time;

    public int getAmount() {
        return amount;
    }

    public ArrayList<MasterIncomeDetailEntity> getList() {
        return list;
    }

    public String getTime() {
        return time;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setList(ArrayList<MasterIncomeDetailEntity> list) {
        this.list = list;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
