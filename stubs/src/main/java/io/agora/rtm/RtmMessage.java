/** Stand-in for the Agora RTM SDK 1.x (not served): a text message. */
package io.agora.rtm;

/**
 * Text only here, without the Agora RTM SDK's message type or raw bytes.
 */
public class RtmMessage {
    private String text = "";
    private long serverReceivedTs;

    protected RtmMessage() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getServerReceivedTs() {
        return serverReceivedTs;
    }

    /** The copy a receiver gets: later changes to the sender's object do not reach it. */
    RtmMessage delivered(long receivedTs) {
        RtmMessage copy = new RtmMessage();
        copy.text = text;
        copy.serverReceivedTs = receivedTs;
        return copy;
    }
}
