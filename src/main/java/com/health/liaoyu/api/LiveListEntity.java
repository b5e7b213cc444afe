/*
 * Holds a package-private CommonArrayResp of live list items and a map of string extras. Both are
 * null by default and are returned unchanged.
 */
package com.health.liaoyu.api;

import java.io.Serializable;
import java.util.HashMap;

public class LiveListEntity implements ApiModel, Serializable {
    CommonArrayResp<LiveListItemEntity> items;
    private HashMap<String, String> extras;

    public CommonArrayResp<LiveListItemEntity> getItems() {
        return items;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }
}
