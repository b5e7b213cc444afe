/*
 * A consult message's description and time, both kept as strings, read-only.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ConsultMessage implements Serializable {

    private String desc;
    private String time;

    public String getDesc() {
        return desc;
    }

    public String getTime() {
        return time;
    }
}
