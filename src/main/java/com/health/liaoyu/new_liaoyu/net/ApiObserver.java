package com.health.liaoyu.new_liaoyu.net;

/**
 * The name some older screens use for {@link ResponseObserver}.
 */
public abstract class ApiObserver<T> extends ResponseObserver<T> {
}
