/*
 * Serializable bean for one income record, with amount and pay_amount as integers and created_at,
 * name, pay_status and time as text; every getter and setter stores and returns the value
 * unchanged.
 */
package com.health.liaoyu.app.entity.response;

import java.io.Serializable;

public class MasterIncomeDetailEntity implements Serializable {
    private int amount;
    private String created_at;
    private String name;
    private int pay_amount;
    private String pay_status;
    private String time;
    /**
     * Starts false and changes only through setFirst; nothing here derives it from time or
     * created_at.
     */
    private boolean isFirst=false;

    public int getAmount() {
        return amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getName() {
        return name;
    }

    public int getPay_amount() {
        return pay_amount;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getTime() {
        return time;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPay_amount(int pay_amount) {
        this.pay_amount = pay_amount;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
