package com.netease.nimlib.sdk;

/** Stand-in for the NetEase NIM IM SDK (not served): result codes of the IM server. */
public class ResponseCode {
    public static final short RES_SUCCESS = 200;
    /** Wrong token at login. */
    public static final short RES_EUIDPASS = 302;
    /** Not logged in, or the call cannot be made in the current state. */
    public static final short RES_ECONNECTION = 415;
    /** The receiver has put the sender on its blacklist. */
    public static final short RES_IN_BLACK_LIST = 7101;
    public static final short RES_EXCEPTION = 1000;
}
