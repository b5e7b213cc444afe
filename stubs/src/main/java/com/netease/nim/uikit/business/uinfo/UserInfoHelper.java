package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/** Stand-in for the NetEase NIM UIKit (not served): the title shown for a session. */
public class UserInfoHelper {
    /** The user's name, or the account when the name is unknown. */
    public static String getUserTitleName(String account, SessionTypeEnum sessionType) {
        // This stub ignores sessionType and always looks the account up as a user. The UIKit names
        // team sessions from the team instead.
        UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(account);
        return info == null || TextUtils.isEmpty(info.getName()) ? account : info.getName();
    }
}
