package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for the NetEase NIM IM SDK (not served): session types (one-to-one, team). */
public enum SessionTypeEnum {
    P2P, Team
}
