package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for the NetEase NIM IM SDK (not served): message types. */
public enum MsgTypeEnum {
    /**
     * The real enum also has further types, such as location and notification.
     */
    text, image, audio, video, file, tip, custom
}
