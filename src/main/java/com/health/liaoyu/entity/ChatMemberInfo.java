package com.health.liaoyu.entity;

import java.io.Serializable;

public class ChatMemberInfo implements Serializable {

    private String userInfo;

    public String getUserInfo() {
        return userInfo;
    }
}
