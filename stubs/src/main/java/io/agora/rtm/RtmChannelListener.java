/** Stand-in for the Agora RTM SDK 1.x (not served): events of a joined channel. */
package io.agora.rtm;

import java.util.List;

public interface RtmChannelListener {
    void onMemberCountUpdated(int memberCount);

    /**
     * Never raised in this stub, unlike the Agora RTM SDK, which reports attribute changes here.
     */
    void onAttributesUpdated(List<RtmChannelAttribute> attributes);

    void onMessageReceived(RtmMessage message, RtmChannelMember fromMember);

    default void onImageMessageReceived(RtmImageMessage message, RtmChannelMember fromMember) {
    }

    default void onFileMessageReceived(RtmFileMessage message, RtmChannelMember fromMember) {
    }

    void onMemberJoined(RtmChannelMember member);

    void onMemberLeft(RtmChannelMember member);
}
