/*
 * Describes one country by id, display name, numeric code, dial code, sort position and pinyin.
 * The name accessors replace an empty name with "", and getId and getName are aliases that other
 * code can read instead of the longer getters.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.utils.StringUtils;

import java.io.Serializable;

/**
 * 国家
 */
public class Country implements Serializable {

    private int countryId;
    private String countryName;
    private int countryCode;
    private String dialCode;
    private int sortIndex;
    private String pinyin;

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    /**
     * Returns "" whenever StringUtils.isEmpty reports the stored name as empty, so callers can
     * concatenate or compare it without a null check.
     */
    public String getCountryName() {
        if(StringUtils.isEmpty(countryName)){
            return "";
        }
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * Same value as getCountryId.
     */
    public int getId() {
        return countryId;
    }
    /**
     * Delegates to getCountryName, so it keeps the same empty-to-"" rule.
     */
    public String getName() {
        return getCountryName();
    }
}
