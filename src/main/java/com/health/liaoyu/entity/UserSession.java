/*
 * Every getter here reads the inherited fields. The String aliases go through getUserId, so they
 * always match it, and the token aliases share the empty-string default that a null token gets.
 */
package com.health.liaoyu.entity;

/**
 * The signed-in user's session: the uid (also read as userId, key or uuid) and the auth token
 * (also read as sessionId or sessionKey).
 */
public class UserSession extends SessionInfo {

    public UserSession(int uid, String token) {
        super(uid, token);
    }

    public int getUid() {
        return uid;
    }

    public String getKey() {
        return getUserId();
    }

    public String getUuid() {
        return getUserId();
    }

    public String getSessionId() {
        return token;
    }

    public String getSessionKey() {
        return token;
    }
}
