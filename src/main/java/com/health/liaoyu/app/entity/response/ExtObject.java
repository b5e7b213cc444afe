/*
 * Plain holder of profile values: an avatar, a country code, full and given names, and a gender
 * int, with getters and setters that store and return them unchanged.
 */
package com.health.liaoyu.app.entity.response;

public class ExtObject {

    private String avatar;
    private String countryCode;
    /**
     * fullName and givenName are kept apart; neither is derived from the other.
     */
    private String fullName;
    /**
     * gender is an int with no range check; a new object reads 0 until setGender runs.
     */
    private int gender;
    private String givenName;

    public String getAvatar() {
        return avatar;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getFullName() {
        return fullName;
    }

    public int getGender() {
        return gender;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }
}
