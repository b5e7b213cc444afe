/*
 * Gives the older screens one shared object that hands off to the app-wide activity tracker and to
 * the default request queue, and it holds no state of its own.
 */
package com.health.liaoyu.utils;

import android.app.Activity;

import com.health.liaoyu.new_liaoyu.utils.ActivityManager;
import com.health.liaoyu.volley.RequestManager;

/**
 * The legacy screens' view of the running app: the activity in front, and a reload after the
 * server setting changed.
 */
public class ConfigManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return ActivityManager.getInstance().getCurrentActivity();
    }

    /** Drops the requests still queued for the server used before. */
    public void reload() {
        RequestManager.getDefault().reset();
    }
}
