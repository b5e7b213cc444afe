package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/** Stand-in for the NetEase NIM IM SDK (not served): a voice clip; duration in milliseconds. */
public class AudioAttachment extends FileAttachment {
    private final long duration;

    public AudioAttachment(File file, long duration) {
        super(file, file.getName());
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    protected JSONObject json() throws JSONException {
        return super.json().put("dur", duration);
    }
}
