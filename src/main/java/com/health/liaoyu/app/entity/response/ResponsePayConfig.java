/*
 * Wraps a list of PayConfig entries kept in a field named types, while its accessors are
 * getPayConfigs and setPayConfigs, so lookups by field name see types.
 */
package com.health.liaoyu.app.entity.response;

import java.util.ArrayList;

public class ResponsePayConfig {

    private ArrayList<PayConfig> types;

    public ArrayList<PayConfig> getPayConfigs() {
        return types;
    }

    public void setPayConfigs(ArrayList<PayConfig> types) {
        this.types = types;
    }
}
