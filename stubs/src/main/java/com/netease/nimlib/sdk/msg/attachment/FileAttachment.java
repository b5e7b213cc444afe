package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Stand-in for the NetEase NIM IM SDK (not served): a file sent with a message. The local server
 * keeps files where they are, so the url of a sent file is its file:// address on this machine.
 */
public class FileAttachment implements MsgAttachment {
    protected final String path;
    protected final String url;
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
