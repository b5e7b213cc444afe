/*
 * Holds an accessory's display data: a price, several text fields, an image, a count and a list of
 * item strings. Three accessor pairs read and write a field other than the one in their name:
 * getTitle/setTitle use remark, getRemark/setRemark use cover, and getCover/setCover use title.
 * getDesc and getRemark return "" in place of a value that StringUtils.isEmpty reports empty.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class AccessoryInfo implements ApiModel, Serializable {

    private String cover;
    private double price;
    private String title;
    private ArrayList<String> items;
    private int count;
    private String remark;
    private String desc;
    private String image;
    private String subtitle;
    private String note;

    public String getTitle() {
        return remark;
    }

    public void setTitle(String title) {
        this.remark = title;
    }

    public String getDesc() {
        if (StringUtils.isEmpty(desc)) {
            return "";
        }
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRemark() {
        if (StringUtils.isEmpty(cover)) {
            return "";
        }
        return cover;
    }

    public void setRemark(String remark) {
        this.cover = remark;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCover() {
        return title;
    }

    public void setCover(String cover) {
        this.title = cover;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    {
        // The instance initializer runs for every constructed object, so items starts as an empty
        // list and addItem can append without a null check.
        items = new ArrayList<>();
    }

    public void addItem(String item) {
        items.add(item);
    }

    public ArrayList<String>  getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

    public String getSubtitle(){
        return subtitle;
    }
    public String getNote(){
        return note;
    }
}
