package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NetEase NIM IM SDK (not served): the SDK entry. The IM server's work is done on
 * this machine by {@link NimServer}; getService hands out one working instance of each service.
 */
public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static Context context;
    private static SDKOptions options;

    public static void config(Context context, LoginInfo info, SDKOptions options) {
        NIMClient.context = context == null ? null : context.getApplicationContext();
        NIMClient.options = options == null ? new SDKOptions() : options;
        if (info != null) {
            NimServer.login(info);
        }
    }

    /** Second half of a lazy start (config first, initSDK after the privacy consent). */
    public static void initSDK() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        synchronized (services) {
            Object service = services.get(clazz);
            if (service == null) {
                try {
                    service = clazz.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("no such NIM service: " + clazz, e);
                }
                services.put(clazz, service);
            }
            return (T) service;
        }
    }

    public static StatusCode getStatus() {
        return NimServer.status();
    }

    /** The stand-in posts no status-bar notices of its own; the app posts its own. */
    public static void toggleNotification(boolean on) {
    }
}
