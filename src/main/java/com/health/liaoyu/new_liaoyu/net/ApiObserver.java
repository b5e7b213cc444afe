package com.health.liaoyu.new_liaoyu.net;

/**
 * A {@link ResponseObserver}.
 */
public abstract class ApiObserver<T> extends ResponseObserver<T> {
}
