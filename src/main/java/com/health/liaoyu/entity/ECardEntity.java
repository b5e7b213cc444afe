/*
 * Describes one electronic card: number, expiry time as a long, balance, credit limit, type and
 * the frozen and enabled flags. Expiry and credit limit can only be read, while the other fields
 * also have setters.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ECardEntity implements Serializable {

    private String cardNo;
    private long expireTime;
    private double balance;
    private double creditLimit;
    private String cardType;
    private boolean frozen;
    private boolean enabled;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * Returned as stored; nothing in this class converts or checks the value.
     */
    public long getExpireTime() {
        return expireTime;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getCreditLimit() {
        return creditLimit;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public boolean getFrozen() {
        return frozen;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
