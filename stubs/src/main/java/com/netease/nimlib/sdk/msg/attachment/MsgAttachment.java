package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/** Stand-in for the NetEase NIM IM SDK (not served): a message's attachment, sent as its JSON text. */
public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
