package com.health.liaoyu.api;

/**
 * Callback of a BirthdayApi request, called on the main thread: onStart and onRequestStart before
 * the request, then onSuccess with the HTTP status and the parsed bean, or the error methods with
 * the failure, then onFinish and onComplete.
 */
public abstract class ApiCallback<T> {

    public void onStart() {
    }

    public void onRequestStart() {
    }

    public void onSuccess(int code, T t) {
    }

    public void onError(BirthdayPlusException e) {
    }

    public void onFailure(BirthdayPlusException e) {
    }

    public void onFail(BirthdayPlusException e) {
    }

    public void onFinish() {
    }

    public void onComplete() {
    }

    public final void start() {
        onStart();
        onRequestStart();
    }

    public final void fail(BirthdayPlusException e) {
        onError(e);
        onFailure(e);
        onFail(e);
    }

    public final void finish() {
        onFinish();
        onComplete();
    }
}
