/*
 * Routes each Rx event to an overridable hook: subscribing calls onStart and then onRequestStart,
 * each value goes to onSuccess, and both an error and completion end with onFinish and then
 * onFinished. Rx ends a stream with either onError or onComplete, never both, so the finish hooks
 * run once per request.
 */
package com.health.liaoyu.new_liaoyu.net;

import androidx.annotation.Nullable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Observer of the older screens' requests (ApiClient): forwards each event to the hook its caller
 * overrides; every hook does nothing unless overridden. Written in Java so that Kotlin callers
 * may take the value as nullable or not.
 */
public abstract class ResponseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
        onStart();
        onRequestStart();
    }

    @Override
    public void onNext(@Nullable T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
        onFinish();
        onFinished();
    }

    @Override
    public void onComplete() {
        onFinish();
        onFinished();
    }

    public void onStart() {
    }

    public void onRequestStart() {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable e) {
    }

    /** Runs after the last event, on completion or after an error. */
    public void onFinish() {
    }

    /** Runs right after onFinish. */
    public void onFinished() {
    }
}
