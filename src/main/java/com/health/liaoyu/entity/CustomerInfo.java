/*
 * Response model for one customer's id, name, phone and avatar, all set only through the
 * constructor.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

public class CustomerInfo implements ApiModel {

    private String customerId;
    private String customerName;
    private String customerPhone;
    private String customerAvatar;

    public String getCustomerAvatar() {
        return customerAvatar;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    /**
     * Stores the four values as given; afterwards only name, phone and avatar can be read back,
     * and nothing here changes any of them.
     */
    public CustomerInfo(String customerId, String customerName, String customerPhone, String customerAvatar) {
        this.customerId = customerId;
        this.customerName = customerName;
        this.customerPhone = customerPhone;
        this.customerAvatar = customerAvatar;
    }
}
