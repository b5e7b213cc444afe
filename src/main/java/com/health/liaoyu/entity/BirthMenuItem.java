/*
 * Serializable menu entry with public, mutable fields; titleColor starts at -1 rather than 0.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class BirthMenuItem implements Serializable {

    public boolean hasBadge;
    public String iconUrl;
    public int id;
    public String title;
    public int titleColor = -1;
    public String url;
}
