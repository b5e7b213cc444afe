/** Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, not served): the settings of a Weibo login. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
