/*
 * isEvent is true only when both arguments are non-null and the name equals the event's action;
 * otherwise it returns false.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.BaseResp;

/**
 * Tells the app's named events apart: an event is a BaseResp made with its name as its text and
 * posted on the event bus.
 */
public class EventHelper {

    public static boolean isEvent(BaseResp event, String name) {
        return event != null && name != null && name.equals(event.getAction());
    }
}
