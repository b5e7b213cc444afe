/*
 * Three outputs share the server's RemindResp. post sends one notification per event flagged
 * today, showReminders hands all events to one summary, and the calendar path writes events
 * through the calendar provider. The calendar path keeps the ids of the events it inserted in a
 * private preferences set. That set lets removeCalendarReminders delete exactly those events and
 * lets syncCalendar swap old events for new ones.
 */
package com.health.liaoyu.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.health.liaoyu.api.RemindApi;
import com.health.liaoyu.entity.RemindEvent;
import com.health.liaoyu.entity.RemindResp;

import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * Shows the birthday reminders the server sent: as notifications, or as events in the phone's
 * calendar (which needs the calendar permissions; the ids of the events added are kept so they
 * can be taken out again).
 */
public class ReminderNotifier {

    /**
     * The preferences file and key hold, as strings, the ids of the events inserted here.
     */
    private static final String PREFS = "reminder_calendar";
    private static final String KEY_EVENT_IDS = "event_ids";

    /** A notification for each of today's reminders. */
    public static void post(Context context, RemindResp resp) {
        if (resp == null || resp.getEvents() == null) {
            return;
        }
        for (RemindEvent event : resp.getEvents()) {
            if (event.isToday()) {
                NotificationChannels.notifyEvent(event, context);
            }
        }
    }

    public static void showRemindNotification(Context context, RemindResp resp) {
        post(context, resp);
    }

    /** Today's reminders as one summary notification. */
    public static void showReminders(Context context, RemindResp resp) {
        // A null response passes null events on to NotificationChannels.
        NotificationChannels.updateReminders(context, resp == null ? null : resp.getEvents());
    }

    /** Puts the reminders kept from the last fetch into the calendar, in place of those added before. */
    public static void syncCalendar(Context context) {
        try {
            // Parsing comes before the removal, so stored data that fails to parse throws before
            // the old events are deleted. Any exception, including one from the provider calls, is
            // only printed.
            RemindResp resp = new RemindApi().parse(PrefUtils.getRemindData());
            removeCalendarReminders(context);
            addCalendarReminders(context, resp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Adds each reminder as a calendar event with an alert at its time. */
    public static void addCalendarReminders(Context context, RemindResp resp) {
        if (resp == null || resp.getEvents() == null) {
            return;
        }
        // Without any calendar nothing is inserted and the stored ids stay unchanged.
        long calendarId = calendarId(context);
        if (calendarId < 0) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Copied into a new set because the set SharedPreferences returns must not be changed. New
        // ids are added to the ones already stored, so repeated calls accumulate.
        Set<String> ids = new HashSet<>(prefs.getStringSet(KEY_EVENT_IDS, new HashSet<String>()));
        for (RemindEvent event : resp.getEvents()) {
            // Event timestamps are in seconds, so 1000 becomes 1000000 ms; the event ends one hour
            // (3600000 ms) later.
            long start = event.getTimestamp() * 1000L;
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, TextUtils.isEmpty(event.getSubtitle()) ? event.getDescription() : event.getSubtitle());
            values.put(CalendarContract.Events.DESCRIPTION, event.getDescription());
            values.put(CalendarContract.Events.DTSTART, start);
            values.put(CalendarContract.Events.DTEND, start + 60 * 60 * 1000L);
            values.put(CalendarContract.Events.HAS_ALARM, 1);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // A failed insert gives a null uri; that event is skipped and no id or alert is kept
            // for it.
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            if (uri == null) {
                continue;
            }
            long eventId = ContentUris.parseId(uri);
            ids.add(String.valueOf(eventId));
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            // Zero minutes puts the alert at the event's start.
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        }
        prefs.edit().putStringSet(KEY_EVENT_IDS, ids).apply();
    }

    /** Deletes the calendar events this class added. */
    public static void removeCalendarReminders(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The ids are parsed back to longs to build each event's uri.
        for (String id : prefs.getStringSet(KEY_EVENT_IDS, new HashSet<String>())) {
            context.getContentResolver().delete(
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(id)), null, null);
        }
        // The key is dropped after the deletes, so a later add starts a fresh set.
        prefs.edit().remove(KEY_EVENT_IDS).apply();
    }

    /** The first calendar on the phone, or -1 when there is none. */
    private static long calendarId(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // Only the first row of an unordered query is used, so the provider decides which
            // calendar is picked; the cursor is closed on every path.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
