/*
 * Read-only order record for the order list: each getter returns its field unchanged, and there
 * are no setters, so values arrive only through field-level population such as deserialization.
 * The product list starts empty rather than null. getProducts hands back that same live list, so a
 * caller that adds to it or clears it changes the entity itself. Deletion can be checked two ways,
 * isDeletable and canDelete, and both read the one deletable flag.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderEntity implements Serializable {

    private String actionText;
    private int actionType;
    private int cityId;
    private boolean deletable;
    private String desc;
    private String detailUri;
    private boolean expirable;
    private long expireTime;
    private String icon;
    private String iconUrl;
    private String image;
    private int itemId;
    private String name;
    private String orderId;
    private int orderType;
    private double price;
    private int productCount;
    /**
     * Starts as an empty list, so getProducts returns a list even when no products were filled,
     * unless population writes null here.
     */
    private ArrayList<ShopEntity> products = new ArrayList<>();
    private int statusColor;
    private String statusText;
    private String uri;
    private boolean weixinOrder;

    public String getActionText() {
        return actionText;
    }

    public int getActionType() {
        return actionType;
    }

    public int getCityId() {
        return cityId;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public String getDesc() {
        return desc;
    }

    public String getDetailUri() {
        return detailUri;
    }

    public boolean isExpirable() {
        return expirable;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImage() {
        return image;
    }

    public int getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderType() {
        return orderType;
    }

    public double getPrice() {
        return price;
    }

    public int getProductCount() {
        return productCount;
    }

    public ArrayList<ShopEntity> getProducts() {
        return products;
    }

    public int getStatusColor() {
        return statusColor;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getUri() {
        return uri;
    }

    public boolean isWeixinOrder() {
        return weixinOrder;
    }

    /**
     * Gives the same result as isDeletable, since both read the deletable flag, so either can be
     * called.
     */
    public boolean canDelete() {
        return deletable;
    }
}
