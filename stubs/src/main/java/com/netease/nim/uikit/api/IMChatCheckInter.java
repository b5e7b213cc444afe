package com.netease.nim.uikit.api;

/** Stand-in for the NetEase NIM UIKit (not served): the chat screen's host, asked before each send and told after it. */
public interface IMChatCheckInter {
    void checkChatNumber(ChatCheckListener listener);

    void updateChatNumber();
}
