package com.health.liaoyu.entity;

import java.io.Serializable;

public class UserInfo2 implements Serializable {

    private String token;
    private String uid;

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
