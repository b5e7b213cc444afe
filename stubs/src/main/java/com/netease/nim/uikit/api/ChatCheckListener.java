package com.netease.nim.uikit.api;

/** Stand-in for the NetEase NIM UIKit (not served): the host's answer whether one more message may be sent. */
public interface ChatCheckListener {
    void hasChatNumber(int number);

    void noChatNumber();

    void onException();
}
