/*
 * Serializable pay-option record: code, name, amount, sort order, discount, remark, enabled flag,
 * count and status. Status, count, code and name have both getters and setters. Amount is
 * read-only, while sort order, discount, remark and enabled can be set but are not read in this
 * class.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class PayTypeItem implements Serializable {

    private int code;
    private String name;
    private int amount;
    private int sortOrder;
    private int discount;
    private String remark;
    private boolean enabled;
    private int count;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getAmount() {
        return amount;
    }
}
