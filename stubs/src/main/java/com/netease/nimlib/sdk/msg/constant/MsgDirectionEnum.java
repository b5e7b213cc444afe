package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for the NetEase NIM IM SDK (not served): sent (Out) or received (In). */
public enum MsgDirectionEnum {
    Out, In
}
