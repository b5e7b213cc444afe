/*
 * One step of a logistics trace: title, description and an int status code.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class LogisticsItem implements Serializable {

    private String desc;
    private int status;
    private String title;

    public String getDesc() {
        return desc;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }
}
