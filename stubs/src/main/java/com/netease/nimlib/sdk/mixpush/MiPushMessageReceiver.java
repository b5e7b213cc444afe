package com.netease.nimlib.sdk.mixpush;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * Stand-in for the NetEase NIM IM SDK (not served): the Xiaomi push receiver the IM SDK hands its
 * offline messages through; no vendor push reaches this machine, so it adds nothing to the Xiaomi one.
 */
public class MiPushMessageReceiver extends PushMessageReceiver {
}
