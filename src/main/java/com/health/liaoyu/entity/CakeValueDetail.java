/*
 * Serializable, read-only record of four strings (key, value, type and bindUri), each exposed
 * through its own getter.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class CakeValueDetail implements Serializable {

    private String bindUri;
    private String key;
    private String type;
    private String value;

    public String getBindUri() {
        return bindUri;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
