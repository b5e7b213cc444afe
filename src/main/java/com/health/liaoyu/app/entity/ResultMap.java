/*
 * Gives a posted message's result the key-by-key reads of ResponseData, adding no behaviour of its
 * own.
 */
package com.health.liaoyu.app.entity;

import org.json.JSONException;

/**
 * The key/value result of a posted live message (e.g. "filter_content", the text as the server
 * filtered it).
 */
public class ResultMap extends ResponseData {

    public ResultMap(String body) throws JSONException {
        super(body);
    }
}
