/*
 * Read-only wish text with content, id and uuid. SmsDao.getFavoriteSms fills a list of these from
 * the stored favourites JSON.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class BirthdayWishEntity implements Serializable {

    private String content;
    private String id;
    private String uuid;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }
}
