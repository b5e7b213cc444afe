/*
 * One consumption record: when it happened as a long, its value as a double, and its order id.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ConsumeItem implements Serializable {

    private long consumeTime;
    private double consumeValue;
    private String orderId;

    public long getConsumeTime() {
        return consumeTime;
    }

    public double getConsumeValue() {
        return consumeValue;
    }

    public String getOrderId() {
        return orderId;
    }
}
