package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase NIM IM SDK (not served): the pending result of a service call. The work
 * is done when the call returns; the callback is delivered on the main thread, before any observer
 * event the same call posted.
 */
public class InvocationFuture<T> {
    private final int code;
    private final T result;
    private RequestCallback<T> callback;
    private boolean delivered;

    InvocationFuture(int code, T result) {
        this.code = code;
        this.result = result;
        NimServer.post(this::deliver);
    }

    public void setCallback(RequestCallback<T> callback) {
        synchronized (this) {
            this.callback = callback;
            if (!delivered || callback == null) {
                return;
            }
        }
        NimServer.post(() -> call(callback));
    }

    private void deliver() {
        RequestCallback<T> cb;
        synchronized (this) {
            delivered = true;
            cb = callback;
        }
        if (cb != null) {
            call(cb);
        }
    }

    /**
     * Only onSuccess or onFailed is ever called here; the real SDK also reports a call that threw
     * through onException.
     */
    private void call(RequestCallback<T> cb) {
        if (code == ResponseCode.RES_SUCCESS) {
            cb.onSuccess(result);
        } else {
            cb.onFailed(code);
        }
    }
}
