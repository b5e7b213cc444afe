/*
 * Holds an audio link, an audio_mins value and a playPosition, each kept exactly as given.
 */
package com.health.liaoyu.app.entity.response;

public class AppAudioBean {
    private int audio_mins;
    private String audio_url;
    /**
     * No code ties playPosition to audio_mins: the setter takes any int, negatives and values past
     * the end included, and a new bean starts at 0.
     */
    private int playPosition;

    public int getAudio_mins() {
        return audio_mins;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setAudio_mins(int audio_mins) {
        this.audio_mins = audio_mins;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }
}
