package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Stand-in for the NetEase NIM IM SDK (not served): messages and conversations of the logged-in
 * account, kept by {@link NimServer}. "Local" calls change this device's store, "server" calls the
 * roaming history that pullMessageHistory reads.
 */
public class MsgService {
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        return NimServer.sendMessage(message, resend);
    }

    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        return NimServer.sendReceipt(sessionId, message);
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        NimServer.setAttachmentParser(parser);
    }

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        NimServer.clearUnreadCount(account, sessionType);
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return NimServer.queryRecentContacts();
    }

    public RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType) {
        return NimServer.queryRecentContact(contactId, sessionType);
    }

    /** Writes the contact's tag back. */
    public void updateRecent(RecentContact recent) {
        NimServer.updateRecent(recent);
    }

    public void deleteRecentContact(RecentContact recent) {
        if (recent != null) {
            NimServer.deleteRecentContact(recent.getContactId(), recent.getSessionType());
        }
    }

    public void deleteRecentContact2(String contactId, SessionTypeEnum sessionType) {
        NimServer.deleteRecentContact(contactId, sessionType);
    }

    /** Local history of the session. */
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        NimServer.clearHistory(account, sessionType, true, false);
    }

    /** Roaming history of the session on the server. */
    public void clearServerHistory(String sessionId, SessionTypeEnum sessionType) {
        NimServer.clearHistory(sessionId, sessionType, false, true);
    }

    /** Roaming history of a one-to-one session; sync is kept by the real server only. */
    public void clearServerHistory(String sessionId, boolean sync) {
        NimServer.clearHistory(sessionId, SessionTypeEnum.P2P, false, true);
    }

    /** All local messages, and the conversations too when clearRecent. */
    public void clearMsgDatabase(boolean clearRecent) {
        NimServer.clearMsgDatabase(clearRecent);
    }

    /** Roaming messages before the anchor, newest first. */
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist, boolean persistClear) {
        // persist and persistClear are ignored, so nothing pulled here is written to the local
        // store; in the real SDK, persist true saves the pulled messages locally.
        return NimServer.pullMessageHistory(anchor, limit);
    }

    /** Local messages of the session, newest first, skipping offset of them. */
    public InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType, long offset, int limit) {
        return NimServer.queryMessageList(account, sessionType, (int) offset, limit);
    }
}
