/*
 * Serializable API model holding a customer service contact's name and phone number, with plain
 * getters and setters for both.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

public class CustomerServiceInfo implements ApiModel, Serializable {

    private String serviceName;
    private String serviceTel;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }
}
