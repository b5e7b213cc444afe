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
        if (body == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** An event's name: BaseResp also travels on the event bus, made with the name as its text. */
    public String getAction() {
        return body;
    }

    public String getType() {
        return body;
    }

    public String getEvent() {
        return body;
    }

    public void putString(String k, String v) {
        putParam(k, v);
    }

    public void putValue(String k, String v) {
        putParam(k, v);
    }

    public JSONObject getJsonObject() {
        return json != null ? json : toJsonObject();
    }

    /** The answer's "data" object, or the whole answer when it has none. */
    public JSONObject getData() {
        JSONObject all = getJsonObject();
        JSONObject data = all.optJSONObject("data");
        return data != null ? data : all;
    }

    /**
     * A value as text: an event's param, else the field of the answer's data, else of the whole
     * answer; "" when absent.
     */
    public String getString(String k) {
        if (params != null && params.containsKey(k)) {
            return params.get(k);
        }
        JSONObject data = getData();
        return data.has(k) ? data.optString(k) : getJsonObject().optString(k);
    }

    public String getValue(String k) {
        return getString(k);
    }

    public String get(String k) {
        return getString(k);
    }

    public String getField(String k) {
        return getString(k);
    }

    public String getData(String k) {
        return getString(k);
    }
}
