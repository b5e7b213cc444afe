/*
 * Collects the fields of one request in a LinkedHashMap, so getParamString, and encode, which only
 * calls it, emit them in insertion order. A JSON body given to the constructor is only stored and
 * returned, separate from the fields.
 */
package com.health.liaoyu.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of one request: form fields kept in insertion order, or a JSON body.
 */
public class RequestParams {

    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    private String jsonBody;

    public RequestParams() {
    }

    /**
     * Params that are sent as this JSON body instead of form fields.
     */
    public RequestParams(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    /**
     * A null value is sent as an empty string.
     */
    public void put(String key, String value) {
        // Putting an existing key replaces its value but keeps the key's original position.
        params.put(key, value == null ? "" : value);
    }

    public void putAll(Map<String, String> map) {
        for (Map.Entry<String, String> e : map.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    /**
     * URL-encoded "k1=v1&k2=v2", in insertion order.
     */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Key and value are encoded separately; for example, a=1 and b=x y give a=1&b=x+y.
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    public String encode() {
        return getParamString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this raw-text fallback is not expected to run.
            return s;
        }
    }
}
