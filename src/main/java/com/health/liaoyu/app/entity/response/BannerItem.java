/*
 * Holds one banner's image and link, each readable under two getter names (getImage/getImageUrl,
 * getLink/getUrl) that return the same field.
 */
package com.health.liaoyu.app.entity.response;

import java.io.Serializable;

/**
 * One banner: its image and the link it opens.
 */
public class BannerItem implements Serializable {

    private String image;
    private String link;

    public String getImage() {
        return image;
    }

    public String getImageUrl() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getUrl() {
        return link;
    }
}
