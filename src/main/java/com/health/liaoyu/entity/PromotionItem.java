/*
 * Read-only promotion entry holding a type, a title, a count, an image URL, sale and market
 * prices, a sort value, a link and an enabled flag. The class has no setters or constructor
 * arguments, so its fields keep their defaults unless filled by reflection or deserialization.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class PromotionItem implements Serializable {
    private int type;
    private String title;
    private int count;
    private String imageUrl;
    /**
     * Both prices are doubles, so sums or differences of them carry binary rounding.
     */
    private double salePrice;
    private double marketPrice;
    private int sort;
    private String link;
    private boolean enabled;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public int getSort() {
        return sort;
    }

    public String getLink() {
        return link;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
