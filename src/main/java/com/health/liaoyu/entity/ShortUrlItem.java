/*
 * Holds one shortened URL string, which is read-only and null until filled.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ShortUrlItem implements Serializable {

    private String shortUrl;

    public String getShortUrl() {
        return shortUrl;
    }
}
