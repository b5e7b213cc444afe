package com.netease.nimlib.sdk.media.record;

/** Stand-in for the NetEase NIM IM SDK (not served): recording formats. */
public enum RecordType {
    AMR(".amr"), AAC(".aac");

    private final String fileSuffix;

    RecordType(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }
}
