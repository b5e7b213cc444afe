/** Stand-in for the Agora RTM SDK 1.x (not served): a text message. */
package io.agora.rtm;

public class RtmMessage {
    private String text = "";
    private long serverReceivedTs;
    private boolean offlineMessage;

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

    public boolean isOfflineMessage() {
        return offlineMessage;
    }

    /** The copy a receiver gets: later changes to the sender's object do not reach it. */
    RtmMessage delivered(long receivedTs, boolean offline) {
        RtmMessage copy = new RtmMessage();
        copy.text = text;
        copy.serverReceivedTs = receivedTs;
        copy.offlineMessage = offline;
        return copy;
    }
}
