/*
 * Holds an upload token with its expiry, an action and a uid, with a setter for each; validate
 * tells whether the token may still be used.
 */
package com.health.liaoyu.app.entity.response;

import android.text.TextUtils;

public class UploadTokenResp {

    /**
     * The field is named upload_token while its getter is getUploadToken and its setter
     * setUpload_token, so lookups by field name see upload_token.
     */
    private
    String upload_token;
    private long expires;
    private String action;
    private String uid;

    public String getAction() {
        return action;
    }

    public long getExpires() {
        return expires;
    }

    public String getUid() {
        return uid;
    }

    public String getUploadToken() {
        return upload_token;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpload_token(String upload_token) {
        this.upload_token = upload_token;
    }

    /**
     * 简单的校验一下
     */
    public boolean validate() {
        // True only when upload_token is neither null nor empty and expires, compared as epoch
        // milliseconds, is later than now; for example an unset expires of 0 gives false.
        return (!TextUtils.isEmpty(upload_token) && (expires > System.currentTimeMillis()));
    }

    public UploadTokenResp() {
    }

}
