/*
 * Parsed audio link and duration plus a playPosition the player stores; only audioUrl needs a key
 * mapping.
 */
package com.health.liaoyu.app.entity.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A consultant's voice introduction; playPosition keeps where playback was paused.
 */
public class Voice implements Serializable {

    @SerializedName("audio_url")
    private String audioUrl;
    private int duration;
    /**
     * Transient, so Gson and Java serialization skip it; a serialized copy starts back at 0.
     */
    private transient int playPosition;

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getDuration() {
        return duration;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }
}
