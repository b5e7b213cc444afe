/*
 * Keeps weak references to the legacy screens in one static list with the newest at the end, so
 * tracking never keeps a closed screen alive. addActivity, popActivity and finishActivities edit
 * that list, while the notify methods only send broadcasts limited to this app's package.
 */
package com.health.liaoyu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The legacy screens' stack of open activities, and the broadcasts they send when the people,
 * the profile or the alarms changed (the lists, the center page and the alarm service listen).
 */
public class ActivityHelper {

    private static final ArrayList<WeakReference<Activity>> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // Removing first keeps each screen in the list once and moves a re-added one to the end.
        popActivity(activity);
        activities.add(new WeakReference<>(activity));
    }

    public static void attach(Activity activity) {
        addActivity(activity);
    }

    public static void popActivity(Activity activity) {
        // Walking backwards lets entries be removed by index without skipping any; references
        // already cleared are pruned on the way.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }

    /** Finishes every tracked screen but the given one. */
    public static void finishActivities(Activity keep) {
        // The loop walks a copy, so a change to the list during finish does not break the walk.
        for (WeakReference<Activity> ref : new ArrayList<>(activities)) {
            Activity a = ref.get();
            if (a != null && a != keep && !a.isFinishing()) {
                a.finish();
            }
        }
        // Afterwards the kept screen is the only entry, and a null keep leaves the list empty.
        activities.clear();
        if (keep != null) {
            activities.add(new WeakReference<>(keep));
        }
    }

    /** Closes the screen without a transition. */
    public static void finishSilently(Activity activity) {
        if (activity == null) {
            return;
        }
        popActivity(activity);
        activity.finish();
        // Called after finish, this replaces the closing animation with none.
        activity.overridePendingTransition(0, 0);
    }

    public static void restartActivity(Activity activity) {
        activity.recreate();
    }

    public static void notifyDataChanged(Context context) {
        // This method and notifyProfileUpdated send the same action, so their receivers cannot
        // tell them apart.
        send(context, "com.health.person.update");
    }

    public static void notifyProfileUpdated(Context context) {
        send(context, "com.health.person.update");
    }

    public static void notifyProfileSaved(Context context) {
        send(context, "com.health.updateforuminfo");
    }

    public static void refreshAlarm(Context context) {
        send(context, "com.health.alarmchanged");
    }

    private static void send(Context context, String action) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }
}
