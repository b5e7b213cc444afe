/*
 * Carries a card's id, name and the links of its front, back and thumbnail images; with no
 * constructor or setters, the fields stay null unless filled reflectively, as by a JSON parser.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class CardEntity implements Serializable {

    private String backUrl;
    private String frontUrl;
    private String id;
    private String name;
    private String thumbUrl;

    public String getBackUrl() {
        return backUrl;
    }

    public String getFrontUrl() {
        return frontUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
