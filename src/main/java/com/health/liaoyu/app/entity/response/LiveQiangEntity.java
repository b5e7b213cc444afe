/*
 * Read-only grab-mic answer; field names match the JSON keys as written, including
 * recharge_config, whose items reuse VoiceConnectedEntity.Config.
 */
package com.health.liaoyu.app.entity.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer to a grab-mic request: status 0 starts the call on channel, 3 and 7 ask for a recharge
 * (time is what the balance still buys), any other status only carries msg.
 */
public class LiveQiangEntity implements Serializable {

    /**
     * An int, so an absent status reads 0, the value that starts the call.
     */
    private int status;
    private String msg;
    private int time;
    private String channel;
    private ArrayList<VoiceConnectedEntity.Config> recharge_config;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public int getTime() {
        return time;
    }

    public String getChannel() {
        return channel;
    }

    public ArrayList<VoiceConnectedEntity.Config> getRecharge_config() {
        return recharge_config;
    }
}
