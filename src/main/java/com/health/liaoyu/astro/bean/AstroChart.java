/*
 * Holds the chart of a question as read-only data. Fields have getters only, so this class never
 * fills them itself. Being Serializable, it can travel as an Intent or Bundle extra. Person
 * carries birth data in two forms. One form uses year, month and day with lon and lat. The other
 * uses a whole date and time with longitude, latitude and time zone. All are strings, and any of
 * them may be null.
 */
package com.health.liaoyu.astro.bean;

import java.io.Serializable;

/**
 * The chart an astrology question was asked with: its type and the birth data of one person
 * (first) or two (first and second).
 */
public class AstroChart implements Serializable {

    /**
     * Boxed, so a chart without a type returns null rather than 0.
     */
    private Integer type;
    private Person first;
    /**
     * Null for a one-person chart, so readers should check it before use.
     */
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

    /**
     * Static and itself Serializable, so a chart can be written out together with its people.
     */
    public static class Person implements Serializable {
        private String birthYear;
        private String birthMonth;
        private String birthDay;
        private String gender;
        /**
         * The short coordinate fields, kept as text like the split date parts.
         */
        private String lon;
        private String lat;
        // The same person as the astro screens send it: date, time, place and time zone.
        private String birthDate;
        private String birthTime;
        private String longitude;
        private String latitude;
        private String timeZone;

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

        public String getBirthDate() {
            return birthDate;
        }

        public String getBirthTime() {
            return birthTime;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getTimeZone() {
            return timeZone;
        }
    }
}
