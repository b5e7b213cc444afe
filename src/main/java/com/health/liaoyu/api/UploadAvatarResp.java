/*
 * Avatar upload response; only avatarUrl is readable, through its getter.
 */
package com.health.liaoyu.api;

/**
 * 上传头像
 */
public class UploadAvatarResp implements ApiModel{

    private long version = 0;
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

}
