package com.health.liaoyu.entity;

import java.io.Serializable;

public class UserSession implements Serializable {

    private String key;
    private String sessionId;
    private String sessionKey;
    private String token;
    private String uid;
    private String userId;
    private String uuid;

    public String getKey() {
        return key;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }
}
