/*
 * Read-only key–value pair describing one detail parameter.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

/**
 * 参数信息
 */
public class DetailParamsInfo implements Serializable {

    private String paramKey;
    private String paramValue;

    public String getParamKey() {
        return paramKey;
    }

    public String getParamValue() {
        return paramValue;
    }
}
