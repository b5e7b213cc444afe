/*
 * Holds the details of one reading as private fields exposed only through getters: several text
 * values, three link fields (imageUrl, relativeImg, url), an int height and width, a position kept
 * both as an int and as text, and date parts kept as text. Nothing in the class assigns a field,
 * so every value comes from outside it.
 */
package com.health.liaoyu.api;


public class TarotDetailResp implements ApiModel {

    private String anyu;
    private String day;
    private String description;
    /**
     * The int fields height, width and position read 0, and every String field reads null,
     * whenever nothing has written them, so a 0 here cannot be told apart from a missing value.
     */
    private int height;
    private String imageUrl;
    private String ji;
    private String lunarDate;
    private String mingyunzhilun;
    private String name;
    private String orientation;
    private int position;
    private String positionStr;
    private String relativeImg;
    private String solarMonth;
    private String subtitle;
    private String tid;
    private String url;
    private int width;
    private String year;
    private String yi;

    public String getAnyu() {
        return anyu;
    }

    public String getDay() {
        return day;
    }

    public String getDescription() {
        return description;
    }

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJi() {
        return ji;
    }

    public String getLunarDate() {
        return lunarDate;
    }

    public String getMingyunzhilun() {
        return mingyunzhilun;
    }

    public String getName() {
        return name;
    }

    public String getOrientation() {
        return orientation;
    }

    public int getPosition() {
        return position;
    }

    public String getPositionStr() {
        return positionStr;
    }

    public String getRelativeImg() {
        return relativeImg;
    }

    public String getSolarMonth() {
        return solarMonth;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTid() {
        return tid;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public String getYear() {
        return year;
    }

    public String getYi() {
        return yi;
    }
}
