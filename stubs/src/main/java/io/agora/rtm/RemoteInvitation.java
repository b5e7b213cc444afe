/** Stand-in for the Agora RTM SDK 1.x (not served): a call invitation as the callee sees it. */
package io.agora.rtm;

public class RemoteInvitation {
    private final String callerId;
    private final String content;
    private final String channelId;
    /**
     * Stays empty, because there is no setResponse for the callee here, unlike in the Agora RTM
     * SDK.
     */
    private String response = "";
    private int state;
    final LocalInvitation local;
    RtmCallManager callee;

    RemoteInvitation(String callerId, LocalInvitation local) {
        this.callerId = callerId;
        this.content = local.getContent();
        this.channelId = local.getChannelId();
        this.local = local;
    }

    public String getContent() {
        return content;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getResponse() {
        return response;
    }

    public int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }
}
