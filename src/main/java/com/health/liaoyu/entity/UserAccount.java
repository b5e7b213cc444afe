/*
 * Mutable account record that screens read under several names: getUid, getUserId and getId all
 * return userId, getPhone and getMobile both return phone, and the three sns getters return one
 * live list. Strings and the sns list start empty, and setSnsList keeps the list non-null by
 * putting a fresh list in place of null. Social accounts stay one per type as long as they are
 * added through addSns.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The signed-in account as the legacy screens keep it: ids, token, phone and email with their
 * states, and the bound social accounts.
 */
public class UserAccount implements Serializable {

    private int userId;
    private String token = "";
    private String account = "";
    private String loginName = "";
    private String passwordHash = "";
    private int accountType;
    private boolean loggedIn;
    private String phone = "";
    private boolean phoneVerified;
    private String email = "";
    private int emailStatus;
    private ArrayList<SnsEntity> snsList = new ArrayList<>();

    public int getUid() {
        return userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isPhoneVerified() {
        return phoneVerified;
    }

    public boolean isPhoneBound() {
        // Checks only that a phone is present: any non-empty string counts as bound, and
        // verification is tracked separately in phoneVerified.
        return phone != null && !phone.isEmpty();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * 1 once the email is verified.
     */
    public int getEmailStatus() {
        return emailStatus;
    }

    public ArrayList<SnsEntity> getSnsList() {
        return snsList;
    }

    public ArrayList<SnsEntity> getSnsEntities() {
        return snsList;
    }

    public ArrayList<SnsEntity> getBoundAccounts() {
        return snsList;
    }

    public void setSnsList(ArrayList<SnsEntity> snsList) {
        this.snsList = snsList == null ? new ArrayList<SnsEntity>() : snsList;
    }

    /**
     * Adds a social account, replacing a bound one of the same type.
     */
    public void addSns(SnsEntity sns) {
        // Removing first keeps one entry per type, so binding a second account of type 2 replaces
        // the first rather than adding a duplicate. A null sns throws here, before the list is
        // touched.
        removeSns(sns.getType());
        snsList.add(sns);
    }

    public void addSnsEntity(SnsEntity sns) {
        addSns(sns);
    }

    public void removeSns(int type) {
        // Walks backward so that a removal does not shift the indexes still to be visited, and it
        // removes every entry of the type, not just the first.
        for (int i = snsList.size() - 1; i >= 0; i--) {
            if (snsList.get(i).getType() == type) {
                snsList.remove(i);
            }
        }
    }

    /**
     * An account without a verified phone has to bind one before ordering.
     */
    public boolean needBindPhone() {
        // Returns true unless there is both a non-empty phone and the verified flag, so an empty
        // phone and a stored but unverified phone both return true.
        return !isPhoneBound() || !phoneVerified;
    }
}
