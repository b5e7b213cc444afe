/*
 * Holds an anniversary or birthday record: a date key and type, a lunar date, labels and notes,
 * repeat and remind settings, birth data, a person's profile fields, a sort order and a ringtone.
 * The two lunar-text getters fall back to the AvatarLookup singleton when their own field is
 * empty. getLunarDate looks up dateKey and getLunarText looks up birthKey, so both depend on that
 * lookup being usable when called. getBirthKeyText returns calendarType, the field that
 * setCalendarType writes. Many profile fields, such as nickname, age, gender, month, day, hour and
 * the place fields, have getters only.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.dao.AvatarLookup;
import com.health.liaoyu.utils.StringUtils;

import java.io.Serializable;

public class AnniEntity implements ApiModel, Serializable {

    private String name;
    private String dateKey;
    private int type;
    private String lunarDate;
    private String label;
    private String note;
    private String location;
    private String memo;
    private String tag;
    /**
     * Starts at 1, so an instance that is never given a repeat type through setRepeatType reports
     * 1 rather than 0.
     */
    private int repeatType=1;
    private int remindDays;
    private String remindTime;
    private BirthData birthData;
    private String calendarType;
    private String birthKey;
    private String lunarText;
    private String nickname;
    private String avatar;
    private int age;
    private String gender;
    private int month;
    private int day;
    private int hour;
    private String country;
    private String province;
    private String city;
    private String birthplace;
    private int sortOrder;
    private String ringtone;

    public String getName() {
        return name;
    }

    public String getDateKey() {
        return dateKey;
    }

    public void setDateKey(String dateKey) {
        this.dateKey = dateKey;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * When lunarDate is empty, the looked-up value is returned but not stored. Each such call
     * repeats the lookup using whatever dateKey holds at that moment.
     */
    public String getLunarDate() {
        if (StringUtils.isEmpty(lunarDate)) {
            return AvatarLookup.getInstance().lookup(dateKey);
        }
        return lunarDate;
    }

    public void setLunarDate(String lunarDate) {
        this.lunarDate = lunarDate;
    }

    public String getNote() {
       return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLocation() {
        // Returns "" whenever StringUtils.isEmpty reports the location empty, so callers get a
        // string in place of an empty value.
        if (StringUtils.isEmpty(location)) {
            return "";
        }
        return location;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public int getRemindDays() {
        return remindDays;
    }

    public void setRemindDays(int remindDays) {
        this.remindDays = remindDays;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public BirthData getBirthData() {
        return birthData;
    }

    public void setBirthData(BirthData birthData) {
        this.birthData = birthData;
    }
    /**
     * Returns calendarType, not birthKey.
     */
    public String getBirthKeyText(){
        return calendarType;
    }

    public void setCalendarType(String calendarType) {
        this.calendarType = calendarType;
    }

    public String getBirthKey() {
        return birthKey;
    }

    public void setBirthKey(String birthKey) {
        this.birthKey = birthKey;
    }

    /**
     * Same fallback as getLunarDate, but keyed by birthKey. The result is not cached in lunarText.
     */
    public String getLunarText() {
        if (StringUtils.isEmpty(lunarText)) {
            return AvatarLookup.getInstance().lookup(birthKey);
        }
        return lunarText;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    public int getSortOrder() {
        return sortOrder;
    }
    public String getRingtone(){
        return ringtone;
    }

    public void setRingtone(String ringtone) {
        this.ringtone = ringtone;
    }

    /**
     * Has a getter but no setter in this class, so it is 0 on a freshly constructed instance.
     */
    private int contactNum;

    public int getContactNum() {
        return contactNum;
    }
}
