/*
 * Here UserService is a class, whereas in the SDK it is an interface.
 */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

/** Stand-in for the NetEase NIM IM SDK (not served): user profiles kept by the IM server. */
public class UserService {
    /** Null for an account the server does not know. */
    public NimUserInfo getUserInfo(String account) {
        return NimServer.userInfo(account);
    }

    /** The profiles of the known accounts among ids. */
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> ids) {
        return NimServer.fetchUserInfo(ids);
    }
}
