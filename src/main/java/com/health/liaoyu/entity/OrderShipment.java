/*
 * Read-only serializable record of one shipment: status, receiver address, phone and name,
 * shipping date, offered pay types, item count and freight. There are no setters and no
 * initializers, so payTypes and shippingDate stay null unless something fills them.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderShipment implements Serializable {

    private int status;
    private String address;
    private String phone;
    private String receiverName;
    private ShippingDateResp shippingDate;
    private ArrayList<PayTypeItem> payTypes;
    private int count;
    private double freight;

    public int getStatus() {
        return status;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public ShippingDateResp getShippingDate() {
        return shippingDate;
    }

    public ArrayList<PayTypeItem> getPayTypes() {
        return payTypes;
    }

    public int getCount() {
        return count;
    }

    public double getFreight() {
        return freight;
    }
}
