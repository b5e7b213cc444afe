package com.health.liaoyu.utils.RTM;

import com.health.liaoyu.new_liaoyu.manager.AgoraManager;
import com.health.statistics.log.LogUtils;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The RTM login and the live-room channel of the v1 screens. The login is the app's one RTM
 * session (AgoraManager); this class adds the channel a live room joins and its messages.
 */
public class RtmManager {

    private static final String TAG = "RtmManager";
    private static RtmManager instance;

    private final Session session = new Session();
    private RtmChannel channel;

    public static synchronized RtmManager getInstance() {
        if (instance == null) {
            instance = new RtmManager();
        }
        return instance;
    }

    /**
     * The uid the RTM session logs in with.
     */
    public static class Session {
        private int uid;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }

    /**
     * The older name of this manager's login calls.
     */
    public static class RtmClient {
        public static RtmManager getInstance() {
            return RtmManager.getInstance();
        }
    }

    public Session getClient() {
        return session;
    }

    public Session getConfig() {
        return session;
    }

    public void init() {
        LogUtils.info(TAG, "init");
    }

    public void login() {
        AgoraManager.Companion.getInstance().initRtm(false);
    }

    public void reconnect() {
        AgoraManager.Companion.getInstance().initRtm(true);
    }

    public void checkOnlineAndLogin() {
        AgoraManager.Companion.getInstance().checkOnlineStatus();
    }

    public void checkOnline() {
        checkOnlineAndLogin();
    }

    public void reset() {
        AgoraManager.Companion.getInstance().reset();
    }

    public void logout() {
        release();
        AgoraManager.Companion.getInstance().logout2();
        reset();
    }

    /**
     * Joins the channel of a live room; onJoined runs once joined, onFail with the error code.
     */
    public void joinChannel(String channelId, RtmChannelListener listener, Function0<Unit> onJoined,
                            Function1<Integer, Unit> onFail) {
        io.agora.rtm.RtmClient client = AgoraManager.Companion.getRtmClient();
        if (client == null) {
            onFail.invoke(-1);
            return;
        }
        release();
        channel = client.createChannel(channelId, listener);
        if (channel == null) {
            onFail.invoke(-1);
            return;
        }
        channel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                onJoined.invoke();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                onFail.invoke(errorInfo == null ? -1 : errorInfo.getErrorCode());
            }
        });
    }

    /**
     * Sends a message to the channel joined last.
     */
    public void sendMessage(RtmMessage message, Function0<Unit> onSent, Function1<Integer, Unit> onFail) {
        if (channel == null) {
            onFail.invoke(-1);
            return;
        }
        channel.sendMessage(message, new SendMessageOptions(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                onSent.invoke();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                onFail.invoke(errorInfo == null ? -1 : errorInfo.getErrorCode());
            }
        });
    }

    /**
     * Leaves and releases the live-room channel.
     */
    public void release() {
        if (channel != null) {
            channel.leave(null);
            channel.release();
            channel = null;
        }
    }
}
