package com.health.liaoyu.date;

/**
 * An entry shown on a calendar day: a person's birthday or a festival.
 */
public interface CalendarEvent {

    /**
     * The entry's sort value within its day.
     */
    int getValue();

    /**
     * The kind of entry; festivals are 2.
     */
    int getType();
}
