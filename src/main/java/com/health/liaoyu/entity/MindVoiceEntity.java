/*
 * A voice recording's local file path, both readable and writable, and its remote url, which has a
 * setter but no getter here.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class MindVoiceEntity implements Serializable {

    private String localPath;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    private String voiceUrl;

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }
}
