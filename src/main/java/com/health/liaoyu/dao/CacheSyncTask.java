/*
 * Runs on the caller's thread. CacheHelper.update gets the context held by ActivityManager, and
 * the time is stored only after update returns, so an exception thrown by it leaves the old time
 * in place.
 */
package com.health.liaoyu.dao;

import com.health.liaoyu.new_liaoyu.utils.ActivityManager;
import com.health.liaoyu.utils.CacheHelper;
import com.health.liaoyu.utils.PrefUtils;

/**
 * Brings what shows from the kept reminder data (today's reminder notification) up to date and
 * keeps the time of this check.
 */
public class CacheSyncTask {

    public void execute() {
        CacheHelper.update(ActivityManager.getInstance().getContext());
        PrefUtils.setLastCacheTime(System.currentTimeMillis());
    }
}
