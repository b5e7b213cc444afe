/*
 * Wraps a response body as a JSON object; every reader goes through getJson(), so the accessors
 * differ only in name.
 */
package com.health.liaoyu.app.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A response that the v1 screens read key by key: the JSON object of the body, whose values are
 * read as text ("" when a key is absent).
 */
public class ResponseData implements Serializable {

    private final String body;
    /**
     * Transient, so it is null after deserialization; getJson() then reparses body, using an empty
     * object if that fails.
     */
    private transient JSONObject json;

    public ResponseData(String body) throws JSONException {
        this.body = body == null ? "" : body;
        // A null or blank body gives an empty object; any other body that does not parse makes the
        // constructor throw.
        this.json = this.body.trim().isEmpty() ? new JSONObject() : new JSONObject(this.body);
    }

    public JSONObject getJson() {
        if (json == null) {
            try {
                json = new JSONObject(body);
            } catch (JSONException e) {
                json = new JSONObject();
            }
        }
        return json;
    }

    public JSONObject getData() {
        return getJson();
    }

    public String getString(String key) {
        return getJson().optString(key);
    }

    public String get(String key) {
        return getString(key);
    }

    public String getValue(String key) {
        return getString(key);
    }

    @Override
    public String toString() {
        return body;
    }
}
