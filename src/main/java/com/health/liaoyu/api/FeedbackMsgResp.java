/*
 * Holds a feedback summary, a phone string and a list of feedback messages. The list starts null,
 * so callers must handle a null result.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.FeedbackMsg;

import java.util.ArrayList;

public class FeedbackMsgResp implements ApiModel {
    private String summary;
    private ArrayList<FeedbackMsg> messages = null;

    public String getSummary() {
        return summary;
    }

    public ArrayList<FeedbackMsg> getMessages() {
        return messages;
    }

    private String phone;

    public String getPhone() {
        return phone;
    }
}
