package com.health.liaoyu.entity;

import java.io.Serializable;

public class SessionInfo implements Serializable {

    private String token;
    private String userId;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
