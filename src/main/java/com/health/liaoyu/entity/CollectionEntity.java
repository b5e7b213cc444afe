/*
 * Describes one collection card: id, title, info, words, an image, a left and a right corner
 * element each with icon, text and text colour, both a link and a url, and a list of products.
 * Colours are kept as strings, so turning them into colours is up to the reader.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionEntity implements Serializable {

    private String id;
    private String imageUrl;
    private String info;
    private String leftIcon;
    private String leftText;
    private String leftTextColor;
    private String link;
    /**
     * Starts as an empty list, so a collection with no products can be iterated without a null
     * check.
     */
    private ArrayList<ShopListItemEntity> products = new ArrayList<>();
    private String rightIcon;
    private String rightText;
    private String rightTextColor;
    private String title;
    private String url;
    private String words;

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getInfo() {
        return info;
    }

    public String getLeftIcon() {
        return leftIcon;
    }

    public String getLeftText() {
        return leftText;
    }

    public String getLeftTextColor() {
        return leftTextColor;
    }

    public String getLink() {
        return link;
    }

    public ArrayList<ShopListItemEntity> getProducts() {
        return products;
    }

    public String getRightIcon() {
        return rightIcon;
    }

    public String getRightText() {
        return rightText;
    }

    public String getRightTextColor() {
        return rightTextColor;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getWords() {
        return words;
    }
}
