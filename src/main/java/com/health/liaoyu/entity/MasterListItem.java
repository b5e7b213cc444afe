/*
 * One row of a master list: uid, nickname, avatar, intro and price, all strings; price is text, so
 * it must be parsed before any arithmetic.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class MasterListItem implements Serializable {

    private String uid;
    private String nickname;
    private String avatar;
    private String intro;
    private String price;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntro() {
        return intro;
    }

    public String getPrice() {
        return price;
    }
}
