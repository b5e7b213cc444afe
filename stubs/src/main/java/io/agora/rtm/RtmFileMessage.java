/** Stand-in for the Agora RTM SDK 1.x (not served): a file message (never produced here; the type is named by listeners). */
package io.agora.rtm;

/**
 * No file name or size here, unlike the Agora RTM SDK.
 */
public class RtmFileMessage extends RtmMessage {
    protected RtmFileMessage() {
    }
}
