/*
 * Holds one contact's type code, name, address and phone as a serializable value object, read and
 * written through plain accessors; its text form shows only the name and the phone.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

/**
 * 地址联系人信息
 */
public class ContactEntity implements Serializable {
    
    /**
     * Fixed at 1L so that Java serialization accepts stored instances whose stream carries the
     * same value; changing it makes those streams fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    
    private int contactType;
    private String name;
    private String address;
    private String phone;

    public void setAddress(String address) {
        this.address = address;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        return name + "  " + phone;
    }
}
