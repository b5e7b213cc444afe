/*
 * A static flag and a single static pending runnable tie all presenters together. show parks one
 * runnable with AppSessionManager until the session has loaded, and that runnable opens the popup
 * url at most once until reset. release removes the parked runnable from the manager. show always
 * releases the previous runnable first, so only the latest show waits.
 */
package com.health.liaoyu.utils;

import android.content.Context;
import android.text.TextUtils;

import com.health.liaoyu.MyApplication;

/**
 * The activity popup of the legacy screens: the page of the running activity that the session
 * names (AppSessionManager's popup url) is opened once per run of the main screen. A show asked
 * for before the session has loaded waits for it, unless it is released first.
 */
public class ActivityPresenter {

    /** Whether the popup was already opened in this run; reset lets it open again. */
    private static boolean shown;
    /**
     * The waiting show, shared by every presenter, so release on any instance drops it.
     */
    private static Runnable pendingShow;

    private final Context context;

    /** A null context means the application's. */
    public ActivityPresenter(Context context) {
        this.context = context != null ? context.getApplicationContext() : MyApplication.getInstance();
    }

    /** Starts the session (its first fetch). */
    public void start() {
        AppSessionManager.getInstance().start();
    }

    /** The main screen was created: starts the session and shows the popup once it is there. */
    public void init() {
        start();
        show();
    }

    /** Fetches the session again (tab icons, activity and popup pages). */
    public void refresh() {
        AppSessionManager.update();
    }

    /** Opens the popup page, once per run; waits for the session if it has not loaded yet. */
    public void show() {
        AppSessionManager manager = AppSessionManager.getInstance();
        release();
        pendingShow = new Runnable() {
            @Override
            public void run() {
                // Cleared when it runs, so a later release does not try to remove a runnable that
                // has already fired.
                pendingShow = null;
                String url = AppSessionManager.getInstance().getPopupUrl();
                if (shown || TextUtils.isEmpty(url)) {
                    return;
                }
                // Marked before the link opens, so a second runnable that finds the same url does
                // nothing.
                shown = true;
                CommonUtils.openLink(context, url);
            }
        };
        manager.start();
        manager.whenLoaded(pendingShow);
    }

    /** Lets the popup open again on the next show. */
    public void reset() {
        // A show still waiting is left in place; only release drops it.
        shown = false;
    }

    /** Drops a show that still waits for the session. */
    public void release() {
        if (pendingShow != null) {
            AppSessionManager.getInstance().removeLoadListener(pendingShow);
            pendingShow = null;
        }
    }
}
