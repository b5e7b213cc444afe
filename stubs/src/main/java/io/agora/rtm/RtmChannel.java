/** Stand-in for the Agora RTM SDK 1.x (not served): a channel of the in-process messaging system (see
 *  RtmClient). Members get each other's messages and join/leave events. */
package io.agora.rtm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtmChannel {
    private static final int ERR_ALREADY_JOINED = 6;
    private static final int ERR_NOT_IN_CHANNEL = 5;
    /** The joined channel objects of this process, by channel id. */
    private static final Map<String, List<RtmChannel>> JOINED = new HashMap<>();

    private final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;
    private String memberId;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    private List<RtmChannel> members() {
        List<RtmChannel> list = JOINED.get(channelId);
        return list == null ? Collections.emptyList() : list;
    }

    public void join(ResultCallback<Void> callback) {
        synchronized (RtmClient.ONLINE) {
            if (!client.isLoggedIn()) {
                RtmClient.fail(callback, RtmClient.ERR_NOT_LOGGEDIN, "not logged in");
                return;
            }
            if (memberId != null) {
                RtmClient.fail(callback, ERR_ALREADY_JOINED, "already joined");
                return;
            }
            memberId = client.getUserId();
            List<RtmChannel> list = JOINED.computeIfAbsent(channelId, k -> new ArrayList<>());
            RtmChannelMember me = new RtmChannelMember(memberId, channelId);
            for (RtmChannel other : list) other.emit(l -> l.onMemberJoined(me));
            list.add(this);
            client.channels.add(this);
            RtmClient.succeed(callback, null);
            int count = list.size();
            for (RtmChannel member : list) member.emit(l -> l.onMemberCountUpdated(count));
        }
    }

    private void emit(java.util.function.Consumer<RtmChannelListener> event) {
        if (listener != null) RtmClient.post(() -> event.accept(listener));
    }

    public void leave(ResultCallback<Void> callback) {
        synchronized (RtmClient.ONLINE) {
            if (memberId == null) {
                RtmClient.fail(callback, ERR_NOT_IN_CHANNEL, "not in channel");
                return;
            }
            leaveSilently();
            RtmClient.succeed(callback, null);
        }
    }

    /** Leaves without a result callback (logout, release). */
    void leaveSilently() {
        if (memberId == null) return;
        List<RtmChannel> list = JOINED.get(channelId);
        RtmChannelMember me = new RtmChannelMember(memberId, channelId);
        memberId = null;
        client.channels.remove(this);
        if (list == null) return;
        list.remove(this);
        int count = list.size();
        for (RtmChannel other : list) {
            other.emit(l -> l.onMemberLeft(me));
            other.emit(l -> l.onMemberCountUpdated(count));
        }
        if (list.isEmpty()) JOINED.remove(channelId);
    }

    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        sendMessage(message, null, callback);
    }

    public void sendMessage(RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        synchronized (RtmClient.ONLINE) {
            if (memberId == null) {
                RtmClient.fail(callback, ERR_NOT_IN_CHANNEL, "not in channel");
                return;
            }
            if (message == null) {
                RtmClient.fail(callback, RtmClient.ERR_INVALID_ARGUMENT, "no message");
                return;
            }
            RtmChannelMember from = new RtmChannelMember(memberId, channelId);
            long now = System.currentTimeMillis();
            for (RtmChannel other : members()) {
                if (other == this) continue;
                RtmMessage copy = message.delivered(now);
                other.emit(l -> l.onMessageReceived(copy, from));
            }
            RtmClient.succeed(callback, null);
        }
    }

    public void release() {
        synchronized (RtmClient.ONLINE) {
            leaveSilently();
        }
    }
}
