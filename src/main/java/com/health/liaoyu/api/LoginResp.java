package com.health.liaoyu.api;

/**
 * Has no fields, so any response body maps onto it and yields nothing.
 */
public class LoginResp {

    private String account;
    private String user;

    public String getAccount() {
        return account;
    }
    public String getUser() {
        return user;
    }
}
