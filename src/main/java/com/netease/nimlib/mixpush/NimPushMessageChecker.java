/*
 * Tells pushes sent by the SDK apart from others: only a map whose "nim" value is exactly "1"
 * counts.
 */
package com.netease.nimlib.mixpush;

import java.util.Map;

public class NimPushMessageChecker {

    /**
     * 判断推送消息是否来自SDK自身的推送
     *
     * @param data 远端透传数据key-value
     */
    public static boolean isNimMessage(Map<String,String> data) {
        if (data == null) {
            return false;
        }
        String nimKey = data.get("nim");
        return "1".equals(nimKey);
    }

}
