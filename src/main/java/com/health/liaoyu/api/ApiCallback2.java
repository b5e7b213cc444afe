/*
 * Every implementation must handle six reports. The three default methods do nothing unless
 * overridden, so errors, RTM error codes and topic changes are dropped by implementations that
 * leave them out.
 */
package com.health.liaoyu.api;

import android.content.Intent;
import android.view.SurfaceView;

import com.health.liaoyu.entity.LiveMsgEntity;

/**
 * What the v1 live channel reports to the room around it: the video view to show, the join, the
 * channel messages, a chosen background and the intent to hand back on exit. Errors, RTM errors
 * and topic changes are optional.
 */
public interface ApiCallback2 {

    void onVideoView(SurfaceView surfaceView);

    void onJoined(String channel, int userId);

    void onMessage(LiveMsgEntity msgEntity);

    void onChannelReady(String channel);

    void onBackgroundUrl(String url);

    void onExitIntent(Intent intent);

    default void onError(String message) {
    }

    default void onRtmError(String code) {
    }

    default void onTopic(String topic) {
    }
}
