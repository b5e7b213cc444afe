package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Stand-in for the NetEase NIM IM SDK (not served): a file sent with a message. Its url is the
 * file's file:// address on this machine; a receiver is handed the IM server's own copy ({@link #at}).
 */
public class FileAttachment implements MsgAttachment, Cloneable {
    protected String path;
    protected String url;
    private final String displayName;

    public FileAttachment(File file, String displayName) {
        path = file.getPath();
        url = "file://" + file.getAbsolutePath();
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    /** This attachment with its file at stored, as the server hands it to a receiver. */
    public FileAttachment at(File stored) {
        try {
            FileAttachment copy = (FileAttachment) clone();
            copy.path = stored.getPath();
            copy.url = "file://" + stored.getAbsolutePath();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected JSONObject json() throws JSONException {
        return new JSONObject().put("name", displayName).put("url", url);
    }

    @Override
    public String toJson(boolean send) {
        try {
            return json().toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
