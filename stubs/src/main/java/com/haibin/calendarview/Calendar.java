/** Stand-in for CalendarView (com.haibin.calendarview, not served): a day, with an optional mark
 *  (scheme text and colour), under the shipped (minified) member names: a/b/c = year, month, day
 *  (get with no argument, set with one), c(String) = scheme, d(int) = scheme colour. */
package com.haibin.calendarview;

import java.io.Serializable;

public class Calendar implements Serializable {
    private int year;
    private int month;
    private int day;
    private String scheme;
    private int schemeColor;

    public Calendar() {
    }

    public Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int a() {
        return year;
    }

    public void a(int year) {
        this.year = year;
    }

    public int b() {
        return month;
    }

    public void b(int month) {
        this.month = month;
    }

    public int c() {
        return day;
    }

    public void c(int day) {
        this.day = day;
    }

    public String getScheme() {
        return scheme;
    }

    public void c(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void d(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    boolean sameDay(Calendar other) {
        return other != null && year == other.year && month == other.month && day == other.day;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
