package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Stand-in for the NetEase NIM IM SDK (not served): a file sent with a message. The local server
 * keeps files where they are, so the url of a sent file is its file:// address on this machine.
 */
public class FileAttachment implements MsgAttachment {
    protected String path;
    protected long size;
    protected String url;
    protected String displayName;

    public FileAttachment() {
    }

    public FileAttachment(File file, String displayName) {
        path = file.getPath();
        size = file.length();
        url = "file://" + file.getAbsolutePath();
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    protected JSONObject json(boolean send) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("name", displayName);
        o.put("size", size);
        o.put("url", url);
        if (!send) {
            o.put("path", path);
        }
        return o;
    }

    @Override
    public String toJson(boolean send) {
        try {
            return json(send).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
