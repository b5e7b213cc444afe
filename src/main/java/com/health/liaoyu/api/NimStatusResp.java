/*
 * Holds a map from string keys to JSONObject statuses, starting empty.
 */
package com.health.liaoyu.api;

import java.util.HashMap;

import org.json.JSONObject;

public class NimStatusResp implements ApiModel {
    private HashMap<String, JSONObject> statuses = new HashMap<>();
}
