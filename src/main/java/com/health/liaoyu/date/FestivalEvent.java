/*
 * Calendar event for a festival or solar term on a given solar date: the year, month and day go to
 * BirthData, and getType reports 2 for this kind of event.
 */
package com.health.liaoyu.date;

import com.health.liaoyu.entity.BirthData;

public class FestivalEvent extends BirthData implements
        CalendarEvent {
    private static final long serialVersionUID = 5174132080696209527L;
    private Festival festival;

    public FestivalEvent() {

    }

    public FestivalEvent(Festival festival, SolarDate getter) {
        super(getter.getYear(), getter.getMonth(),
                getter.getDay());
        this.festival = festival;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    public Festival getFestival() {
        return this.festival;
    }

    @Override
    public int getType() {
        return 2;
    }


}
