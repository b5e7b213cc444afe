/*
 * Payment result, both an API model and Serializable, carrying order number, transaction id,
 * timestamp, amount and a success flag. The class has setters only, so nothing in it reads these
 * values back.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

public class PayInfo implements ApiModel, Serializable {
    private String orderNo;
    private String transactionId;
    private long timestamp;
    private double amount;
    private boolean success;


    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
