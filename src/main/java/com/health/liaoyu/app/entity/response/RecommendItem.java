/*
 * Read-only consultant card; button and voice are nested objects that stay null when the response
 * leaves them out, so the card must check both before use.
 */
package com.health.liaoyu.app.entity.response;

import java.io.Serializable;

/**
 * A recommended consultant: avatar, name, title, introduction, the page it opens, an optional
 * button and an optional voice introduction.
 */
public class RecommendItem implements Serializable {

    private String avatar;
    private String name;
    private String title;
    private String introduction;
    private String url;
    private AppButtonBean button;
    /**
     * Its playPosition is transient, so it lives only as long as this instance.
     */
    private Voice voice;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getUrl() {
        return url;
    }

    public AppButtonBean getButton() {
        return button;
    }

    public Voice getVoice() {
        return voice;
    }
}
