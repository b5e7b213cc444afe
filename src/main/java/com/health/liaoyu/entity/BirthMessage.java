/*
 * Holds a birthday-related message: optional message text, a type code, birth date parts, contact
 * details, a gender code, an avatar and a channel code with an optional suffix. getDisplayText
 * picks what text to show, and toPerson copies the birth and contact fields into a new Person with
 * a channel string. The later fields, content, person, source and status, are read independently.
 * getPerson returns the stored person, not the result of toPerson.
 */
package com.health.liaoyu.entity;

import android.text.TextUtils;

import com.health.liaoyu.utils.StringUtils;

import java.io.Serializable;

public class BirthMessage implements Serializable {
    private static final long serialVersionUID = -8844186960998532576L;

    private int id;
    private String message;

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    private int type;
    private String name;
    private int year;
    private int month;
    private int day;
    private int hour;
    private String nickname;
    private String address;
    private String phone;
    private int age;
    private long timestamp;
    private int gender;
    private String avatar;
    private int channel;
    private String suffix;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender=gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * A non-empty message always wins. Otherwise type 4 shows a birthday line, type 5 shows a
     * fixed request text, and any other type gives "".
     */
    public String getDisplayText(){
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        if(type==4){
            // Builds a BirthData from year, month and day, then sets the hour before formatting,
            // so the hour is in place for getFormattedDate.
            BirthData birthData = new BirthData(year, month, day);
            birthData.setHour(hour);
            return "生日：" + birthData.getFormattedDate();
        }else if(type==5){
            return "您的好友想知道您的生日";
        }
        return "";
    }
    /**
     * Builds a new Person on each call. Gender, avatar and timestamp are not copied.
     */
    public Person toPerson(){
        Person p = new Person();
        p.setYear(year);
        p.setMonth(month);
        p.setDay(day);
        p.setHour(hour);
        p.setName(name);
        p.setNickname(nickname);
        p.setAddress(address);
        p.setPhone(phone);
        p.setAge(age);
        // Channel codes 0 to 6 map to short strings. Any other code leaves the string empty.
        String channel = "";
        if (getChannel() == 0) {
            channel = "oi";
        } else if (getChannel() == 1) {
            channel = "sina";
        } else if (getChannel() == 2) {
            channel = "txwb";
        } else if (getChannel() == 3) {
            channel = "wx";
        } else if (getChannel() == 4) {
            channel = "qq";
        } else if (getChannel() == 5) {
            channel = "pyq";
        } else if (getChannel() == 6) {
            channel = "ab";
        }
        // A non-empty suffix is joined with an underscore. Example: channel 3 with suffix "abc"
        // gives "wx_abc", and channel 9 with suffix "x" gives "_x".
        if (StringUtils.isNotEmpty(suffix)) {
            channel = channel + "_" + suffix;
        }
        p.setChannel(channel);
        return p;
    }

    private String content;
    private Person person;
    private String source;
    private int status;

    public String getContent() {
        return content;
    }
    public Person getPerson() {
        return person;
    }
    public String getSource() {
        return source;
    }
    public int getStatus() {
        return status;
    }
    /**
     * Returns the same timestamp as getTimestamp.
     */
    public long getTime() {
        return timestamp;
    }
}
