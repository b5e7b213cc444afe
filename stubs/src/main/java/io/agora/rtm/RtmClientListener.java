/** Stand-in for the Agora RTM SDK 1.x (not served): events of a client. */
package io.agora.rtm;

import java.util.Map;

public interface RtmClientListener {
    /**
     * Only this event is ever raised in this stub, unlike the Agora RTM SDK.
     */
    void onConnectionStateChanged(int state, int reason);

    void onMessageReceived(RtmMessage message, String peerId);

    void onTokenExpired();

    void onTokenPrivilegeWillExpire();

    void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus);
}
