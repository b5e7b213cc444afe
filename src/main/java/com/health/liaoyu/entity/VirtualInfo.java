/*
 * Serializable display item of a title, a url, an image and a text, each held as a string with a
 * getter and setter. Nothing is initialised, so each getter returns null until its setter or
 * another assignment fills it.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

public class VirtualInfo implements ApiModel, Serializable {

    private String title, url, image, text;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
