/*
 * Holds only a forum topic's id string, read through getTopicId.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ForumTopicEntity implements Serializable {

    private String topicId;

    public String getTopicId() {
        return topicId;
    }
}
