package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for the NetEase NIM IM SDK (not served): transfer state of a message's file. */
public enum AttachStatusEnum {
    def, transferring, transferred, fail
}
