/*
 * Keeps only the resultStatus entry of a result map; every other key is dropped.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.Map;

public class PayResult implements Serializable {

    private String resultStatus;

    public PayResult() {
    }

    /** The result map the Alipay SDK's payV2 returns ("resultStatus", "result", "memo"). */
    public PayResult(Map<String, String> raw) {
        // A null map leaves resultStatus null, the same as the no-argument constructor does.
        if (raw != null) {
            resultStatus = raw.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
