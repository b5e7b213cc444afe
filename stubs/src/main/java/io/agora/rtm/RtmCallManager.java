/** Stand-in for the Agora RTM SDK 1.x (not served): call invitations between clients of the in-process
 *  messaging system (see RtmClient). An invitation reaches the callee only while the callee is
 *  logged in; accept, refuse and cancel reach both sides. */
package io.agora.rtm;

public class RtmCallManager {
    static final int LOCAL_SENT_TO_REMOTE = 1;
    static final int LOCAL_RECEIVED_BY_REMOTE = 2;
    static final int LOCAL_ACCEPTED_BY_REMOTE = 3;
    static final int LOCAL_REFUSED_BY_REMOTE = 4;
    static final int LOCAL_CANCELED = 5;
    static final int LOCAL_FAILURE = 6;
    static final int REMOTE_RECEIVED = 1;
    static final int REMOTE_REFUSED = 3;
    static final int REMOTE_ACCEPTED = 4;
    static final int REMOTE_CANCELED = 5;
    static final int ERR_PEER_OFFLINE = 1;
    static final int ERR_INVALID_STATE = 2;

    private final RtmClient client;
    private RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    private void emit(java.util.function.Consumer<RtmCallEventListener> event) {
        RtmCallEventListener l = listener;
        if (l != null) RtmClient.post(() -> event.accept(l));
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    /**
     * A pending invitation waits here until it is accepted, refused or canceled, unlike the Agora
     * RTM SDK, which fails it with an expiry error after a timeout.
     */
    public void sendLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        synchronized (RtmClient.ONLINE) {
            if (!client.isLoggedIn()) {
                RtmClient.fail(callback, RtmClient.ERR_NOT_LOGGEDIN, "not logged in");
                return;
            }
            if (invitation == null || invitation.getState() != 0) {
                RtmClient.fail(callback, ERR_INVALID_STATE, "invitation already sent");
                return;
            }
            invitation.caller = this;
            invitation.setState(LOCAL_SENT_TO_REMOTE);
            RtmClient.succeed(callback, null);
            RtmClient callee = RtmClient.ONLINE.get(invitation.getCalleeId());
            if (callee == null) {
                invitation.setState(LOCAL_FAILURE);
                emit(l -> l.onLocalInvitationFailure(invitation, ERR_PEER_OFFLINE));
                return;
            }
            RemoteInvitation remote = new RemoteInvitation(client.getUserId(), invitation);
            remote.callee = callee.getRtmCallManager();
            remote.setState(REMOTE_RECEIVED);
            invitation.remote = remote;
            invitation.setState(LOCAL_RECEIVED_BY_REMOTE);
            remote.callee.emit(l -> l.onRemoteInvitationReceived(remote));
            emit(l -> l.onLocalInvitationReceivedByPeer(invitation));
        }
    }

    public void cancelLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        synchronized (RtmClient.ONLINE) {
            int state = invitation == null ? 0 : invitation.getState();
            if (state != LOCAL_SENT_TO_REMOTE && state != LOCAL_RECEIVED_BY_REMOTE) {
                RtmClient.fail(callback, ERR_INVALID_STATE, "invitation not pending");
                return;
            }
            invitation.setState(LOCAL_CANCELED);
            RtmClient.succeed(callback, null);
            emit(l -> l.onLocalInvitationCanceled(invitation));
            RemoteInvitation remote = invitation.remote;
            if (remote != null && remote.getState() == REMOTE_RECEIVED) {
                remote.setState(REMOTE_CANCELED);
                remote.callee.emit(l -> l.onRemoteInvitationCanceled(remote));
            }
        }
    }

    public void acceptRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, callback, true);
    }

    public void refuseRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, callback, false);
    }

    private void answer(RemoteInvitation invitation, ResultCallback<Void> callback, boolean accept) {
        synchronized (RtmClient.ONLINE) {
            if (invitation == null || invitation.callee != this || invitation.getState() != REMOTE_RECEIVED) {
                RtmClient.fail(callback, ERR_INVALID_STATE, "invitation not pending");
                return;
            }
            LocalInvitation local = invitation.local;
            local.setResponse(invitation.getResponse());
            RtmClient.succeed(callback, null);
            if (accept) {
                invitation.setState(REMOTE_ACCEPTED);
                local.setState(LOCAL_ACCEPTED_BY_REMOTE);
                emit(l -> l.onRemoteInvitationAccepted(invitation));
                local.caller.emit(l -> l.onLocalInvitationAccepted(local, local.getResponse()));
            } else {
                invitation.setState(REMOTE_REFUSED);
                local.setState(LOCAL_REFUSED_BY_REMOTE);
                emit(l -> l.onRemoteInvitationRefused(invitation));
                local.caller.emit(l -> l.onLocalInvitationRefused(local, local.getResponse()));
            }
        }
    }
}
