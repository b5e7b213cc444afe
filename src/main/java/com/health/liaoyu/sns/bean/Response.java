/*
 * Wraps one content string as both an ApiModel and a ShareResult; the constructor's argument, even
 * null, replaces the empty default.
 */
package com.health.liaoyu.sns.bean;

import com.health.liaoyu.api.ApiModel;

public class Response implements ApiModel, ShareResult {
    private String content = "";

    public Response(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }
}
