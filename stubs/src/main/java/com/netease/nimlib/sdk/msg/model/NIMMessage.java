package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** Stand-in for the NetEase NIM IM SDK (not served): the read side of a message, which IMMessage implements. */
public interface NIMMessage {
    MsgAttachment getAttachment();

    long getTime();
}
