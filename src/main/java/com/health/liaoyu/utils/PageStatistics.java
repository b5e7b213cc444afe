/*
 * Tracks pages by a name string. onPageResume stamps the time and starts the page in
 * MobclickAgent. onPagePause takes the stamp back, logs how long the page was shown and ends the
 * page. onPageDestroy drops any stamp left over. The methods ending in -ed forward to these, and
 * one instance is shared through getInstance.
 */
package com.health.liaoyu.utils;

import android.os.SystemClock;

import com.health.statistics.log.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Page statistics of the screens: a page is reported to Umeng as started while it is in front
 * (resume to pause), and its time on screen is logged when it goes to the background.
 */
public class PageStatistics {

    private static final String TAG = "PageStatistics";
    private static PageStatistics instance;

    /**
     * Maps each page name to the elapsedRealtime of its last resume. That clock does not jump when
     * the user changes the wall time. A second resume without a pause overwrites the first stamp.
     */
    private final HashMap<String, Long> resumedAt = new HashMap<>();

    public static synchronized PageStatistics getInstance() {
        if (instance == null) {
            instance = new PageStatistics();
        }
        return instance;
    }

    public void onPageCreate(String page) {
        LogUtils.debug(TAG, "create " + page);
    }

    public void onPageResume(String page) {
        resumedAt.put(page, SystemClock.elapsedRealtime());
        MobclickAgent.onPageStart(page);
    }

    public void onPagePause(String page) {
        // For example, a page resumed at 10000 and paused at 13500 logs "shown 3500 ms". A pause
        // with no stamp logs nothing but still ends the page below.
        Long start = resumedAt.remove(page);
        if (start != null) {
            LogUtils.debug(TAG, page + " shown " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
        MobclickAgent.onPageEnd(page);
    }

    public void onPageDestroy(String page) {
        resumedAt.remove(page);
        LogUtils.debug(TAG, "destroy " + page);
    }


    public void onPageCreated(String page) {
        onPageCreate(page);
    }

    public void onPageResumed(String page) {
        onPageResume(page);
    }

    public void onPagePaused(String page) {
        onPagePause(page);
    }

    public void onPageDestroyed(String page) {
        onPageDestroy(page);
    }
}
