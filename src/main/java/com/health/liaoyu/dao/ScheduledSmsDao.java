/*
 * Keeps scheduled SMSData records as Gson JSON in the private "scheduled_sms" preferences, keyed
 * by the record's id as text, behind one lazily created shared instance. Insert, query and delete
 * each look up the preferences through the application context on every call, and the two delete
 * methods share one path.
 */
package com.health.liaoyu.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.health.liaoyu.entity.SMSData;

/**
 * The texts scheduled to be sent later from the phone, one JSON record per local id in the
 * app's "scheduled_sms" preferences.
 */
public class ScheduledSmsDao {

    private static ScheduledSmsDao instance;
    private final Gson gson = new Gson();

    public static synchronized ScheduledSmsDao getInstance() {
        if (instance == null) {
            instance = new ScheduledSmsDao();
        }
        return instance;
    }

    private SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences("scheduled_sms", Context.MODE_PRIVATE);
    }

    public void insert(Context context, SMSData sms) {
        // A record whose id is already stored replaces the old one, and apply returns before the
        // write reaches disk.
        sp(context).edit().putString(String.valueOf(sms.getId()), gson.toJson(sms)).apply();
    }

    public SMSData queryByLocalId(Context context, long id) {
        String json = sp(context).getString(String.valueOf(id), null);
        // An id that was never stored gives null, not an empty record.
        return json == null ? null : gson.fromJson(json, SMSData.class);
    }

    public void deleteByLocalId(Context context, long id) {
        deleteSchedule(context, String.valueOf(id));
    }

    public void deleteSchedule(Context context, String id) {
        sp(context).edit().remove(id).apply();
    }
}
