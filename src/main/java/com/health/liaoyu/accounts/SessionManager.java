/*
 * Builds a UserSession from the token and user id stored through MMKVUtils and hands it to
 * callbacks. Every public request method is an alias of deliver. deliver calls onStart at once
 * and, on a later main-loop turn, reads the session and calls onSuccess or onError, always
 * followed by onFinish. The session is read when the posted task runs, not when it was requested,
 * so a login or logout in between is what the callback sees.
 */
package com.health.liaoyu.accounts;

import android.os.Handler;
import android.os.Looper;

import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils;

/**
 * Hands the signed-in user's session (uid and token kept in MMKV) to callbacks on the main
 * thread; without a login the callback gets an error instead.
 */
public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    /**
     * Bound to the main looper, so every outcome callback runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * The current session, or null when nobody is signed in.
     */
    public UserSession currentSession() {
        String token = MMKVUtils.getUserToken();
        // An empty token means nobody is signed in, and the user id is then never read. The token
        // must not be null, since isEmpty is called on it directly.
        if (token.isEmpty()) {
            return null;
        }
        // A fresh UserSession on every call; nothing is cached, so it always reflects what MMKV
        // holds at that moment.
        return new UserSession(MMKVUtils.getUserId(), token);
    }

    public void getSession(SessionCallback callback) {
        deliver(callback);
    }

    public void requestSession(SessionCallback callback) {
        deliver(callback);
    }

    public void loadSession(SessionCallback callback) {
        deliver(callback);
    }

    public void fetchSession(SessionCallback callback) {
        deliver(callback);
    }

    public void registerCallback(SessionCallback callback) {
        deliver(callback);
    }

    public void addCallback(SessionCallback callback) {
        deliver(callback);
    }

    private void deliver(final SessionCallback callback) {
        // A null callback is ignored without any error.
        if (callback == null) {
            return;
        }
        // onStart runs synchronously on the caller's thread. The rest is always posted, even from
        // the main thread, so onSuccess and onError never run inside the request call itself.
        callback.onStart();
        handler.post(new Runnable() {
            @Override
            public void run() {
                UserSession session = currentSession();
                if (session != null) {
                    callback.onSuccess(session);
                } else {
                    callback.onError(new BirthdayPlusException("请先登录"));
                }
                // onFinish follows both outcomes, making it the place for cleanup that must always
                // happen.
                callback.onFinish();
            }
        });
    }

    /**
     * Callback of a session request; implement the methods you need.
     */
    public interface SessionCallback {
        default void onStart() {
        }

        default void onSuccess(UserSession session) {
        }

        /** No one is signed in. */
        default void onError(BirthdayPlusException e) {
        }

        default void onFinish() {
        }
    }
}
