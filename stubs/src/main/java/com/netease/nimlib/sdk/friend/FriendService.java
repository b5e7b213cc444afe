package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.List;

/**
 * Stand-in for the NetEase NIM IM SDK (not served): friends and blacklist of the logged-in account.
 * The server holds back messages from a blacklisted account.
 */
public class FriendService {
    /** DIRECT_ADD (the only way offered) makes both friends at once. */
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        return NimServer.addFriend(data.getAccount());
    }

    public InvocationFuture<Void> deleteFriend(String account, boolean deleteAlias) {
        // deleteAlias is ignored here; in the real SDK, true also removes the alias set for that
        // account.
        return NimServer.deleteFriend(account);
    }

    public boolean isMyFriend(String account) {
        return NimServer.friends().contains(account);
    }

    public List<String> getFriendAccounts() {
        return NimServer.friends();
    }

    public List<String> getBlackList() {
        return NimServer.blacklist();
    }

    public boolean isInBlackList(String account) {
        return NimServer.blacklist().contains(account);
    }

    public InvocationFuture<Void> addToBlackList(String account) {
        return NimServer.setBlacklisted(account, true);
    }

    public InvocationFuture<Void> removeFromBlackList(String account) {
        return NimServer.setBlacklisted(account, false);
    }
}
