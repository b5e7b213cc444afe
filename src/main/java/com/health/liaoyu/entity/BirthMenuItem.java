package com.health.liaoyu.entity;

import java.io.Serializable;

public class BirthMenuItem implements Serializable {

    public String hasBadge;
    public String iconUrl;
    public String id;
    public String title;
    public String titleColor;
    public String url;
}
