/*
 * Holds a live count, a label and a list of entries, each entry a string-to-string map; the
 * entries list starts null.
 */
package com.health.liaoyu.api;

import java.util.List;
import java.util.Map;

public class LiveCountResp implements ApiModel {
    private int count;
    private String label;
    private List<Map<String, String>> entries;

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public List<Map<String, String>> getEntries() {
        return entries;
    }
}
