/*
 * Read-only search suggestion: the keyword, a display name, an icon URL and a target URL, all
 * Strings filled only by field-level population.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class SearchAssociateEntity implements Serializable {

    private String iconUrl;
    private String keyword;
    private String name;
    private String url;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
