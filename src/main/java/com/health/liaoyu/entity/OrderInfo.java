/*
 * Serializable holder exposing one order number, read-only; it has no setter.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
