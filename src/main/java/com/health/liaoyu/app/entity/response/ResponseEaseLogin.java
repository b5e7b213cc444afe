/*
 * Holds user account values as one object: uid and token, an avatar, nickname, phone and gender, a
 * birth date split into year, month and day ints, an is_register value and a list of SnsInfo
 * entries. Every field has a plain getter and setter; none checks or derives a value.
 */
package com.health.liaoyu.app.entity.response;

import java.util.ArrayList;

public class ResponseEaseLogin {
    private String avatar;
    /**
     * The birth date is split into three ints with no range check, so a day of 31 with a month of
     * 2 is stored as given; each part reads 0 until set.
     */
    private int birth_d;
    private int birth_m;
    private int birth_y = 0;
    private int gender;
    /**
     * is_register is an int, not a boolean; no code here limits it to 0 and 1.
     */
    private int is_register;
    private String nickname;
    private String phone;
    /**
     * snsInfo is null until setSnsInfo runs; the getter returns the stored list itself.
     */
    private ArrayList<SnsInfo> snsInfo;
    /**
     * token is kept as the raw string with no expiry beside it, unlike UploadTokenResp, which
     * checks an expires value.
     */
    private String token;
    private int uid;

    public String getAvatar() {
        return avatar;
    }

    public int getBirth_d() {
        return birth_d;
    }

    public int getBirth_m() {
        return birth_m;
    }

    public int getBirth_y() {
        return birth_y;
    }

    public int getGender() {
        return gender;
    }

    public int getIs_register() {
        return is_register;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public ArrayList<SnsInfo> getSnsInfo() {
        return snsInfo;
    }

    public String getToken() {
        return token;
    }

    public int getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirth_d(int birth_d) {
        this.birth_d = birth_d;
    }

    public void setBirth_m(int birth_m) {
        this.birth_m = birth_m;
    }

    public void setBirth_y(int birth_y) {
        this.birth_y = birth_y;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIs_register(int is_register) {
        this.is_register = is_register;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSnsInfo(ArrayList<SnsInfo> snsInfo) {
        this.snsInfo = snsInfo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }


}
