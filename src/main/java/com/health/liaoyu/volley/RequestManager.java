/*
 * Keeps one manager per timeout value in a static map, so forTimeout with the same value always
 * returns the same instance. add gives each request a no-retry policy with that timeout and tags
 * it with the manager.
 */
package com.health.liaoyu.volley;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.util.HashMap;

/**
 * Sends requests on the shared queue with one timeout; reset cancels the requests this manager
 * has sent that are still pending.
 */
public class RequestManager {

    private static final int DEFAULT_TIMEOUT_MS = 15000;

    private static final HashMap<Integer, RequestManager> managers = new HashMap<>();

    private final int timeoutMs;

    private RequestManager(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public static RequestManager getDefault() {
        return forTimeout(DEFAULT_TIMEOUT_MS);
    }

    /**
     * Synchronized because the map is a plain HashMap shared by every caller.
     */
    public static synchronized RequestManager forTimeout(int timeoutMs) {
        RequestManager manager = managers.get(timeoutMs);
        if (manager == null) {
            manager = new RequestManager(timeoutMs);
            managers.put(timeoutMs, manager);
        }
        return manager;
    }

    public <T> Request<T> add(Request<T> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(this);
        return VolleyManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Cancels everything tagged with this instance, including requests sent by other callers that
     * asked for the same timeout.
     */
    public void reset() {
        VolleyManager.getInstance().getRequestQueue().cancelAll(this);
    }
}
