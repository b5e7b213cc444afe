package com.health.liaoyu.api;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResp implements ApiModel {
    private String body;
    private JSONObject json;

    public BaseResp() {
    }

    public BaseResp(String json) {
        this.body = json;
    }

    public String getBody() {
        return body;
    }

    /**
     * Set only through setJson; it is not derived from body.
     */
    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    /**
     * Created lazily by putParam, so getParams returns null until the first put.
     */
    private HashMap<String, String> params = null;

    public void putParam(String k, String v) {
        if (params == null) {
            params = new HashMap<>();
        }
        // A repeated key replaces its earlier value.
        params.put(k, v);
    }

    public String getParam(String k) {
        return params == null ? null : params.get(k);
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * Parses body on every call. A malformed body yields an empty object instead of an exception.
     */
    public JSONObject toJsonObject() {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
