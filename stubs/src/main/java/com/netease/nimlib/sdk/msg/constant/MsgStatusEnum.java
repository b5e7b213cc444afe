package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for the NetEase NIM IM SDK (not served): message states. */
public enum MsgStatusEnum {
    draft, sending, success, fail, read, unread
}
