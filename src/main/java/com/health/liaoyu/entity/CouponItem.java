package com.health.liaoyu.entity;

import com.health.liaoyu.utils.StringUtils;

import java.io.Serializable;

/**
 * Carries one coupon's display text, prices, stock and limits, validity times as strings, and
 * state flags such as selected, used, expired and available. Identity depends only on itemId:
 * equals and hashCode both use it, so collections treat two instances with the same id as one
 * coupon even when their flags or prices differ. The second group of fields holds further display
 * data that is exposed only through getters.
 */
public class CouponItem implements Serializable {

    private int itemId;
    private String title;
    private String subtitle;
    private String rangeText;
    private String startTime;
    private String endTime;
    private double originalPrice;
    private double discountPrice;
    private int stock;
    private int limitCount;
    /**
     * UI state that callers toggle through setSelected; it plays no part in equality.
     */
    private boolean selected;
    private boolean used;
    private double faceValue;
    private String description;
    private String usageRule;
    private boolean expired;
    private boolean available;

    public int getLimitCount() {
        return limitCount;
    }
    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public boolean getUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public double getFaceValue() {
        return faceValue;
    }

    public void setFaceValue(double faceValue) {
        this.faceValue = faceValue;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    /**
     * Returns "" when StringUtils.isEmpty reports the range text as empty, so it can go straight
     * into a text view.
     */
    public String getRangeText() {
        if(StringUtils.isEmpty(rangeText)){
            return "";
        }
        return rangeText;
    }

    public void setRangeText(String rangeText) {
        this.rangeText = rangeText;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDescription() {
        return description;
    }

    public boolean getExpired(){
        return expired;
    }

    public boolean getAvailable(){
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null){
            return false;
        }
        CouponItem ci = (CouponItem) obj;
        return itemId == ci.getItemId();
    }

    @Override
    public int hashCode() {
        return itemId;
    }

    public String getUsageRule() {
        return usageRule;
    }

    private int discount;
    private String info;
    private String num;
    private String src;
    private int status;
    private String time;
    private String url;
    private boolean disabled;
    private boolean locked;

    public int getDiscount() {
        return discount;
    }
    public String getInfo() {
        return info;
    }
    public String getNum() {
        return num;
    }
    public String getSrc() {
        return src;
    }
    public int getStatus() {
        return status;
    }
    public String getTime() {
        return time;
    }
    public String getUrl() {
        return url;
    }
    public boolean isDisabled() {
        return disabled;
    }
    public boolean isLocked() {
        return locked;
    }
}
