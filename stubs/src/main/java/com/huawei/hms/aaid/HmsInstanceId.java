/** Stand-in for Huawei HMS push (not served; no HMS Core on this device): asking for a token fails as it does without HMS Core. */
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /**
     * Ignores both arguments and always throws a plain Exception; the real call returns a token
     * from HMS Core or throws ApiException.
     */
    public String getToken(String appId, String scope) throws Exception {
        throw new Exception("HMS Core is not available");
    }
}
