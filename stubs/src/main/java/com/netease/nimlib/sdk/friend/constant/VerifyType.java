package com.netease.nimlib.sdk.friend.constant;

/** Stand-in for the NetEase NIM IM SDK (not served): how a friend is added; the app only adds directly. */
public enum VerifyType {
    DIRECT_ADD
}
