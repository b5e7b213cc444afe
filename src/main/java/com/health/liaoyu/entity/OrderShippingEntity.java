/*
 * Serializable summary of one order: number, time, quantity, item count, total price and its list
 * of OrderShipment entries. The scalar fields have getters and setters, while shipments has only a
 * getter.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderShippingEntity implements Serializable {

    private String orderNo;
    private String orderTime;
    private int quantity;
    private int itemCount;
    private double totalPrice;
    /**
     * Has no initializer, so getShipments returns null unless the field was filled. Callers should
     * check it before iterating.
     */
    private ArrayList<OrderShipment> shipments;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public ArrayList<OrderShipment> getShipments() {
        return shipments;
    }

    private int shipmentStatus;

    public void setShipmentStatus(int shipmentStatus) {
        this.shipmentStatus = shipmentStatus;
    }
}
