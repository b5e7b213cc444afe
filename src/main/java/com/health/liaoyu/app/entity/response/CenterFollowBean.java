/*
 * Plain pair of an avatar string and a uri string, both null until their setters run and returned
 * unchanged.
 */
package com.health.liaoyu.app.entity.response;

public class CenterFollowBean {

    private String avatar;
    private String uri;

    public String getAvatar() {
        return avatar;
    }

    public String getUri() {
        return uri;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
