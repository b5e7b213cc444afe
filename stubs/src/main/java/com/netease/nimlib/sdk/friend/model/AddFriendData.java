package com.netease.nimlib.sdk.friend.model;

import com.netease.nimlib.sdk.friend.constant.VerifyType;

/** Stand-in for the NetEase NIM IM SDK (not served): a friend request (added directly, see VerifyType). */
public class AddFriendData {
    private final String account;

    public AddFriendData(String account, VerifyType verifyType) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
