/*
 * Holds calendar events and a list of integer reminder ids, both starting empty; only the events
 * have a getter.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.CalendarEvent;

import java.util.ArrayList;

public class CalendarEventResp implements ApiModel {

    private ArrayList<CalendarEvent> events = new ArrayList<>();
    private ArrayList<Integer> reminderIds = new ArrayList<>();

    public ArrayList<CalendarEvent> getEvents() {
        return events;
    }
}
