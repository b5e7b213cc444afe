package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

/** Stand-in for the NetEase NIM IM SDK (not served): what any user info shows. */
public interface UserInfo extends Serializable {
    String getName();

    String getAvatar();
}
