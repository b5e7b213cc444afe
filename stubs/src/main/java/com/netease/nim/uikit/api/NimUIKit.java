package com.netease.nim.uikit.api;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;

/** Stand-in for the NetEase NIM UIKit (not served): user info comes from the IM SDK's UserService. */
public class NimUIKit {
    /**
     * This stub hands back the IM SDK's UserService itself. The UIKit returns its own user-info
     * provider type instead.
     */
    public static UserService getUserInfoProvider() {
        return NIMClient.getService(UserService.class);
    }
}
