package com.netease.nimlib.sdk.media.player;

/** Stand-in for the NetEase NIM IM SDK (not served): player events, on the main thread. */
public interface OnPlayListener {
    void onPrepared();

    void onCompletion();

    void onInterrupt();

    void onError(String error);

    void onPlaying(long curPosition);
}
