/*
 * Here NimUserInfo is a class with a setter, whereas in the SDK it is an interface.
 */
package com.netease.nimlib.sdk.uinfo.model;

/** Stand-in for the NetEase NIM IM SDK (not served): an account's profile as the IM server keeps it ("" when unset). */
public class NimUserInfo implements UserInfo {
    private final String account;
    private String name = "";
    private String avatar = "";
    private String extension = "";

    public NimUserInfo(String account) {
        this.account = account;
    }

    public synchronized void set(String name, String avatar, String extension) {
        this.name = name == null ? "" : name;
        this.avatar = avatar == null ? "" : avatar;
        this.extension = extension == null ? "" : extension;
    }

    public String getAccount() {
        return account;
    }

    @Override
    public synchronized String getName() {
        return name;
    }

    @Override
    public synchronized String getAvatar() {
        return avatar;
    }

    /** Free JSON text the app server puts on the profile. */
    public synchronized String getExtension() {
        return extension;
    }
}
