/*
 * Carries an upload token with its expiry, an action and a uid, and checks whether the token can
 * still be used.
 */
package com.health.liaoyu.api;

import android.text.TextUtils;

public class UploadTokenResp {

    private String uploadToken;
    private long expires;
    private String action;
    private String uid;

    public UploadTokenResp() {
    }

    public String getAction() {
        return action;
    }

    public String getUid() {
        return uid;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    /**
     * 简单的校验一下
     */
    public boolean validate() {
        // True only when uploadToken is non-null and non-empty and expires, compared with
        // System.currentTimeMillis as epoch milliseconds, is still in the future; an unset expires
        // of 0 fails.
        return (!TextUtils.isEmpty(uploadToken) && (expires > System.currentTimeMillis()));
    }

}
