/*
 * Immutable session pair. A null token is stored as an empty string, so getToken never returns
 * null, and getUserId turns the int uid into its decimal string.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

/**
 * The signed-in user's id and auth token.
 */
public class SessionInfo implements Serializable {

    protected final int uid;
    protected final String token;

    public SessionInfo(int uid, String token) {
        this.uid = uid;
        this.token = token == null ? "" : token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return String.valueOf(uid);
    }
}
