/*
 * Callers get onStart first, then one of onError, onComplete or onCancel with the outcome.
 */
package com.health.liaoyu.sns.bean;

import com.health.liaoyu.sns.SnsException;

/**
 * Hears how an authorization or a share on a social network goes.
 */
public interface SnsCallback<T extends ShareResult> {
    void onStart();

    void onError(SnsException e);

    void onComplete(T result);

    void onCancel();
}
