/*
 * Read-only sender record: uid is a primitive int, so it reads 0 when absent, while nickname and
 * avatar read null.
 */
package com.health.liaoyu.app.entity.response;

import java.io.Serializable;

/**
 * The sender of a received gift.
 */
public class GiftReceiveUser implements Serializable {

    private int uid;
    private String nickname;
    private String avatar;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
