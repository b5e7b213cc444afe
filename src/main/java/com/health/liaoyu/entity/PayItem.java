/*
 * Payment option entry, read through getters; only the enable flag can change after population. It
 * holds two separate flags, enable and enabled, that never affect each other: setEnable changes
 * only the first, and isEnabled keeps whatever the second was filled with. Both icon lists start
 * empty, and their getters return those same live lists.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PayItem implements Serializable {

    private double balance;
    private String balanceText;
    private boolean enable;
    private boolean enabled;
    private String icon;
    private ArrayList<String> iconList = new ArrayList<>();
    private String iconUrl;
    private ArrayList<String> icons = new ArrayList<>();
    private int id;
    private String name;
    private int payType;
    private boolean show;
    private String subTitle;
    private String title;
    private int type;

    public double getBalance() {
        return balance;
    }

    public String getBalanceText() {
        return balanceText;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * This is the only mutator in the class, so a screen can switch an option on or off without
     * touching the enabled field.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getIcon() {
        return icon;
    }

    public ArrayList<String> getIconList() {
        return iconList;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public ArrayList<String> getIcons() {
        return icons;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPayType() {
        return payType;
    }

    public boolean isShow() {
        return show;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
