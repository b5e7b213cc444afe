package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

/** Stand-in for the NetEase NIM IM SDK (not served): login-state changes. */
public class AuthServiceObserver {
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        NimServer.observe(NimServer.EVENT_STATUS, observer, register);
    }
}
