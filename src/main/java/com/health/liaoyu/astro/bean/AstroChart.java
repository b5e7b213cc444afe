package com.health.liaoyu.astro.bean;

import java.io.Serializable;

/**
 * The chart an astrology question was asked with: its type and the birth data of one person
 * (first) or two (first and second).
 */
public class AstroChart implements Serializable {

    private Integer type;
    private Person first;
    private Person second;

    public Integer getType() {
        return type;
    }

    public Person getFirst() {
        return first;
    }

    public Person getSecond() {
        return second;
    }

    public static class Person implements Serializable {
        private String birthYear;
        private String birthMonth;
        private String birthDay;
        private String gender;
        private String lon;
        private String lat;

        public String getBirthYear() {
            return birthYear;
        }

        public String getBirthMonth() {
            return birthMonth;
        }

        public String getBirthDay() {
            return birthDay;
        }

        public String getGender() {
            return gender;
        }

        public String getLon() {
            return lon;
        }

        public String getLat() {
            return lat;
        }
    }
}
