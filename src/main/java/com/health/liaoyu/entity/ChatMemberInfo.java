/*
 * Wraps a chat member's user info, of which only the avatar link is kept; getUserInfo returns null
 * until it is set.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ChatMemberInfo implements Serializable {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static class UserInfo implements Serializable {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
