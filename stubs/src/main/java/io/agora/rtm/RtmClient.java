/** Stand-in for the Agora RTM SDK 1.x (not served): a client of a messaging system that lives in this
 *  process. Clients that log in here meet in channels and invite each other to calls; every event
 *  reaches its listener on the main thread, in order.
 *  Nothing leaves the process. */
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RtmClient {
    static final int STATE_DISCONNECTED = 1;
    static final int STATE_CONNECTING = 2;
    static final int STATE_CONNECTED = 3;
    static final int STATE_ABORTED = 5;
    static final int REASON_LOGIN = 1;
    static final int REASON_LOGIN_SUCCESS = 2;
    static final int REASON_LOGOUT = 6;
    static final int REASON_REMOTE_LOGIN = 8;
    static final int ERR_INVALID_ARGUMENT = 3;
    static final int ERR_ALREADY_LOGIN = 8;
    static final int ERR_NOT_LOGGEDIN = 102;

    /** The logged-in clients of this process, by user id. */
    static final Map<String, RtmClient> ONLINE = new HashMap<>();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final RtmClientListener listener;
    private final RtmCallManager callManager = new RtmCallManager(this);
    final List<RtmChannel> channels = new ArrayList<>();
    private String userId;

    protected RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (appId == null || appId.trim().isEmpty()) throw new Exception("invalid appId");
        return new RtmClient(listener);
    }

    /**
     * Every result callback and listener event runs on the main thread here, in posting order,
     * unlike the Agora RTM SDK, which calls back on a worker thread of its own.
     */
    static void post(Runnable r) {
        MAIN.post(r);
    }

    static void fail(ResultCallback<?> cb, int code, String why) {
        if (cb != null) post(() -> cb.onFailure(new ErrorInfo(code, why)));
    }

    static <T> void succeed(ResultCallback<T> cb, T value) {
        if (cb != null) post(() -> cb.onSuccess(value));
    }

    void notifyState(int state, int reason) {
        if (listener != null) post(() -> listener.onConnectionStateChanged(state, reason));
    }

    String getUserId() {
        return userId;
    }

    boolean isLoggedIn() {
        return userId != null;
    }

    /**
     * The token is never checked here, unlike the Agora RTM SDK, which can refuse a login for an
     * invalid or expired token.
     */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        synchronized (ONLINE) {
            if (userId == null || userId.trim().isEmpty()) {
                fail(callback, ERR_INVALID_ARGUMENT, "invalid user id");
                return;
            }
            if (this.userId != null) {
                fail(callback, ERR_ALREADY_LOGIN, "already logged in");
                return;
            }
            notifyState(STATE_CONNECTING, REASON_LOGIN);
            RtmClient previous = ONLINE.get(userId);
            if (previous != null) {
                previous.dropSession();
                previous.notifyState(STATE_ABORTED, REASON_REMOTE_LOGIN);
            }
            this.userId = userId;
            ONLINE.put(userId, this);
            notifyState(STATE_CONNECTED, REASON_LOGIN_SUCCESS);
            succeed(callback, null);
        }
    }

    private void dropSession() {
        for (RtmChannel channel : new ArrayList<>(channels)) channel.leaveSilently();
        ONLINE.remove(userId);
        userId = null;
    }

    public void logout(ResultCallback<Void> callback) {
        synchronized (ONLINE) {
            if (userId == null) {
                fail(callback, ERR_NOT_LOGGEDIN, "not logged in");
                return;
            }
            dropSession();
            notifyState(STATE_DISCONNECTED, REASON_LOGOUT);
            succeed(callback, null);
        }
    }

    /**
     * Any non-empty token succeeds here without a check, unlike the Agora RTM SDK, which verifies
     * the renewed token.
     */
    public void renewToken(String token, ResultCallback<Void> callback) {
        if (userId == null) {
            fail(callback, ERR_NOT_LOGGEDIN, "not logged in");
        } else if (token == null || token.isEmpty()) {
            fail(callback, ERR_INVALID_ARGUMENT, "invalid token");
        } else {
            succeed(callback, null);
        }
    }

    /**
     * The path is ignored and no log is written here, unlike the Agora RTM SDK, which writes its
     * log to that file.
     */
    public int setLogFile(String filePath) {
        return 0;
    }

    public int setLogFilter(int filter) {
        return 0;
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    public RtmMessage createMessage(String text) {
        RtmMessage message = new RtmMessage();
        message.setText(text);
        return message;
    }

    public void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback) {
        synchronized (ONLINE) {
            if (userId == null) {
                fail(callback, ERR_NOT_LOGGEDIN, "not logged in");
                return;
            }
            Map<String, Boolean> result = new HashMap<>();
            for (String id : peerIds) result.put(id, ONLINE.containsKey(id));
            succeed(callback, result);
        }
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        if (channelId == null || channelId.isEmpty()) return null;
        return new RtmChannel(this, channelId, listener);
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    public void release() {
        synchronized (ONLINE) {
            if (userId != null) dropSession();
        }
    }
}
