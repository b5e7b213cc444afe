package com.health.liaoyu.utils;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts page views: a page is shown from its resume to its pause.
 */
public class PageStatistics {

    private static final PageStatistics instance = new PageStatistics();

    public static PageStatistics getInstance() {
        return instance;
    }

    public void onPageCreate(String page) {
    }

    public void onPageCreated(String page) {
        onPageCreate(page);
    }

    public void onPageResume(String page) {
        if (page != null) {
            MobclickAgent.onPageStart(page);
        }
    }

    public void onPageResumed(String page) {
        onPageResume(page);
    }

    public void onPagePause(String page) {
        if (page != null) {
            MobclickAgent.onPageEnd(page);
        }
    }

    public void onPagePaused(String page) {
        onPagePause(page);
    }

    public void onPageDestroy(String page) {
    }

    public void onPageDestroyed(String page) {
        onPageDestroy(page);
    }
}
