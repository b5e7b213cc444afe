/*
 * Turns the stored authorisation JSON into a TokenInfo that holds the token and its expiry time.
 */
package com.health.liaoyu.api.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the authorisation a web page was granted (kept per host and key in PrefUtils):
 * {"token": ..., "expireTime": seconds since the epoch}.
 */
public class TokenInfoParser {

    public static class TokenInfo {
        private String token;
        private long expireTime;

        public String getToken() {
            return token;
        }

        public long getExpireTime() {
            return expireTime;
        }
    }

    public TokenInfo parse(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        TokenInfo info = new TokenInfo();
        // A missing token becomes empty text, but expireTime is required: getLong throws
        // JSONException when it is absent or not a number.
        info.token = json.optString("token");
        info.expireTime = json.getLong("expireTime");
        return info;
    }
}
