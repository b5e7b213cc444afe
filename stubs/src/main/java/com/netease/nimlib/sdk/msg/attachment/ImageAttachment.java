package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

/** Stand-in for the NetEase NIM IM SDK (not served): a picture; its thumbnail is the picture itself. */
public class ImageAttachment extends FileAttachment {
    public ImageAttachment(File file, String displayName) {
        super(file, displayName);
    }

    public String getThumbUrl() {
        return url;
    }

    public String getThumbPath() {
        return path;
    }
}
