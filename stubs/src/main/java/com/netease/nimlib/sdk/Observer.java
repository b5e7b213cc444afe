package com.netease.nimlib.sdk;

import java.io.Serializable;

/** Stand-in for the NetEase NIM IM SDK (not served): an event observer; events arrive on the main thread. */
public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
