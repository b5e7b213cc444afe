/*
 * Wraps one list of chat-member records; both getters hand back that same list object, so changes
 * made through either show in the other.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.ChatMemberInfo;

import java.util.ArrayList;

/*
 * 陪聊历史响应
 */
public class AccompanyHistoryResp implements ApiModel {
    // 历史列表
    private ArrayList<ChatMemberInfo> histories = new ArrayList<>();

    public ArrayList<ChatMemberInfo> getHistories() {
        return histories;
    }

    public ArrayList<ChatMemberInfo> getList() {
        return histories;
    }
}
