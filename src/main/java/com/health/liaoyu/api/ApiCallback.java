/*
 * Subclasses override only the hooks they need; each is a no-op otherwise. BirthdayApi.send drives
 * them through the final start, fail and finish wrappers and calls onSuccess directly.
 */
package com.health.liaoyu.api;

/**
 * Callback of a BirthdayApi request, called on the main thread: onStart before the request, then
 * onSuccess with the HTTP status and the parsed bean, or onError with the failure, then onFinish.
 */
public abstract class ApiCallback<T> {

    public void onStart() {
    }

    public void onSuccess(int code, T t) {
    }

    public void onError(BirthdayPlusException e) {
    }

    public void onFinish() {
    }

    /**
     * The wrappers are final, so the sending code always reaches the hooks in the same way.
     */
    public final void start() {
        onStart();
    }

    public final void fail(BirthdayPlusException e) {
        onError(e);
    }

    public final void finish() {
        onFinish();
    }
}
