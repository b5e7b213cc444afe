/*
 * The getters getImageUrl and getLink alias icon and uri, so one item type serves both the tab
 * lists and the banners.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class LuckyTabItem implements Serializable {

    // An entry of the tabs' entrance and action lists: its name, icon and the link it opens.
    private String title;
    private String icon;
    private String uri;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUri() {
        return uri;
    }

    /** The picture of a banner entry: its icon. */
    public String getImageUrl() {
        return icon;
    }

    /** The link a banner entry opens: its uri. */
    public String getLink() {
        return uri;
    }
}
