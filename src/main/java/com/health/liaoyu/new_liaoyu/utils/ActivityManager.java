package com.health.liaoyu.new_liaoyu.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the application and the stack of live activities (created, not yet destroyed; the most
 * recently resumed one on top). {@link #register} is called once from MyApplication.
 */
public class ActivityManager {

    public static final ActivityManager instance = new ActivityManager();

    /** Gives callers the tracker that ActivityLifecycleTracker keeps. */
    public static final ActivityManager provider = instance;

    private final List<Activity> activities = new ArrayList<>();
    private final Set<Class<?>> activityClasses = new HashSet<>();
    private Application application;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return instance;
    }

    public static ActivityManager current() {
        return instance;
    }

    /** Kotlin-style access: {@code ActivityManager.Companion.getInstance()}. */
    public static final class Companion {
        private Companion() {
        }

        public static ActivityManager getInstance() {
            return instance;
        }
    }

    public void register(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (activities) {
                    activities.remove(activity);
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                synchronized (activities) {
                    if (activities.remove(activity)) {
                        activities.add(activity);
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activities) {
                    activities.remove(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    /** The top live activity, or null when none is open. */
    public Activity getCurrentActivity() {
        synchronized (activities) {
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    public Activity currentActivity() {
        return getCurrentActivity();
    }

    public Activity getActivity() {
        return getCurrentActivity();
    }

    public Activity getTopActivity() {
        return getCurrentActivity();
    }

    public List<Activity> getActivityList() {
        synchronized (activities) {
            return new ArrayList<>(activities);
        }
    }

    public ActivityTracker getTracker() {
        return ActivityTracker.instance;
    }

    public void addActivityClass(Class<?> cls) {
        activityClasses.add(cls);
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public AppStartHandler getAppStartHandler() {
        return appStartHandler;
    }

    private final AppConfig appConfig = new AppConfig();
    private final AppStartHandler appStartHandler = new AppStartHandler();

    public final class AppConfig {
        /** The test-environment switch MyApplication reads from the "isTestUrl" preference. */
        public Boolean isTestEnvironment() {
            return application instanceof com.health.liaoyu.MyApplication ? ((com.health.liaoyu.MyApplication) application).getTestUrl() : null;
        }
    }

    public final class AppStartHandler {
        /** Starts the SDKs that wait for privacy consent. */
        public void onPrivacyAgreed() {
            if (application instanceof com.health.liaoyu.MyApplication) {
                ((com.health.liaoyu.MyApplication) application).initOnce();
            }
        }
    }
}
