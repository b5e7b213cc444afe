package com.health.liaoyu.api;

import com.google.gson.annotations.SerializedName;
import com.health.liaoyu.entity.UserAccount;

/**
 * Answer of the legacy sign-in calls: the signed-in account (uid and token) and the user's state
 * (a status of 1 comes with the text that tells why the account is held).
 */
public class LoginResp {

    private UserAccount account;
    private User user;

    public LoginResp() {
    }

    public LoginResp(UserAccount account) {
        this.account = account;
    }

    public UserAccount getAccount() {
        return account;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        private int uid;
        private int status;
        @SerializedName("status_info")
        private String statusInfo;

        public int getUid() {
            return uid;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusInfo() {
            return statusInfo;
        }
    }
}
