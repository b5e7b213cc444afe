package com.health.liaoyu.entity;

import java.io.Serializable;

public class PayResult implements Serializable {

    private String resultStatus;

    public String getResultStatus() {
        return resultStatus;
    }
}
