/** Stand-in for the Agora RTM SDK 1.x (not served): an image message (never produced here; the type is named by listeners). */
package io.agora.rtm;

/**
 * No width, height or thumbnail here, unlike the Agora RTM SDK.
 */
public class RtmImageMessage extends RtmMessage {
    protected RtmImageMessage() {
    }
}
