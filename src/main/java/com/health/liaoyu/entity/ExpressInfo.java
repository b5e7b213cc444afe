/*
 * Serializable API model for shipment tracking data: carrier, tracking number and status text,
 * each with a getter and a setter.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

/**
 * 快递物流信息
 */
public class ExpressInfo implements ApiModel, Serializable {

    private String company;
    private String trackingNo;
    private String status;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTrackingNo() {
        return trackingNo;
    }

    public void setTrackingNo(String trackingNo) {
        this.trackingNo = trackingNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
