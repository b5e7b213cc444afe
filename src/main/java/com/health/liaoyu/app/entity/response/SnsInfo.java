/*
 * Holds one sns entry: an avatar, a nickname, an sns_id string and an sns_type int, each stored
 * and returned unchanged.
 */
package com.health.liaoyu.app.entity.response;

public class SnsInfo {


    private String avatar;
    private String nickname;
    private String sns_id;
    /**
     * sns_type is a plain int with no range check, and sns_id is a String, so ids with leading
     * zeros or letters are kept as given.
     */
    private int sns_type;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSns_id() {
        return sns_id;
    }

    public int getSns_type() {
        return sns_type;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSns_id(String sns_id) {
        this.sns_id = sns_id;
    }

    public void setSns_type(int sns_type) {
        this.sns_type = sns_type;
    }
}
