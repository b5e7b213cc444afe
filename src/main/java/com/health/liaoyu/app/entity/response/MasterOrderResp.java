/*
 * Holds the details of one order: ids, a status, a master name and avatar, a price and a pay
 * price, a coupon id, name and value, an end time, a server name, an accid, a created date and a
 * list of instruction strings. It is Serializable, and every field has a getter and setter that
 * store and return values unchanged; no method derives one value from another.
 */
package com.health.liaoyu.app.entity.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单的详细信息
 */

public class MasterOrderResp implements Serializable {


    /**
     * uid and orderId are Strings here, while LiveListBean and ResponseEaseLogin keep uid as an
     * int.
     */
    private String uid;
    private String orderId;
    /**
     * status is a plain int; no code here maps it to states or checks its range.
     */
    private int status;

    private String masterName;
    /**
     * price, payPrice and couponValue are independent ints: nothing checks that payPrice equals
     * price less couponValue, so code showing a discount must read all three.
     */
    private int price;
    private String couponName;
    private String masterAvatar;


    private int payPrice;
    /**
     * endTime is an int, so its range tops out at 2,147,483,647; the setter stores any value in
     * that range unchanged.
     */
    private int endTime;

    /**
     * instructions starts as an empty list, so getInstructions returns non-null on a new object;
     * setInstructions can still replace it with null or another list.
     */
    private ArrayList<String> instructions = new ArrayList<>();

    private String couponId;
    private int couponValue;
    private String serverName;
    private String accid;
    /**
     * createdDate is kept as the raw string; nothing parses it.
     */
    private String createdDate;

    public String getAccid() {
        return accid;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public int getCouponValue() {
        return couponValue;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public int getEndTime() {
        return endTime;
    }

    public ArrayList<String> getInstructions() {
        return instructions;
    }

    public String getMasterAvatar() {
        return masterAvatar;
    }

    public String getMasterName() {
        return masterName;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public int getPrice() {
        return price;
    }

    public String getServerName() {
        return serverName;
    }

    public int getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setCouponValue(int couponValue) {
        this.couponValue = couponValue;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setInstructions(ArrayList<String> instructions) {
        this.instructions = instructions;
    }

    public void setMasterAvatar(String masterAvatar) {
        this.masterAvatar = masterAvatar;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
