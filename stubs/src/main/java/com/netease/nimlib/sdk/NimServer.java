package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the NetEase NIM IM server (not served): the IM server's work done in memory on this
 * machine, plus the one client session of this process (the logged-in account, its observers).
 * The SDK stand-in classes call it; the backend stand-in registers the accounts and tokens it
 * issues here ({@link #registerAccount}), and tests or peers act as other accounts through the
 * server-side calls (deliver, deliverText, deliverCustom, notify, markRead, revoke). Thread-safe; results
 * and events are posted on the main looper, as the real SDK does.
 */
public final class NimServer {
    public static final String EVENT_STATUS = "status";
    public static final String EVENT_RECEIVE = "receive";
    public static final String EVENT_MSG_STATUS = "msgStatus";
    public static final String EVENT_RECEIPT = "receipt";
    public static final String EVENT_REVOKE = "revoke";
    public static final String EVENT_RECENT = "recent";
    public static final String EVENT_RECENT_DELETED = "recentDeleted";
    public static final String EVENT_CUSTOM_NOTIFICATION = "customNotification";

    /** A custom attachment as it travels, until the client's parser reads it. */
    private static final class RawAttachment implements MsgAttachment {
        final String json;

        RawAttachment(String json) {
            this.json = json;
        }

        @Override
        public String toJson(boolean send) {
            return json;
        }
    }

    /** What the server keeps for one account. */
    private static final class Account {
        String token;
        final NimUserInfo info;
        /** This device's store and the server's roaming history, the account's copies. */
        final List<IMMessage> local = new ArrayList<>();
        final List<IMMessage> roaming = new ArrayList<>();
        final Map<String, RecentContact> recents = new LinkedHashMap<>();
        final Set<String> friends = new LinkedHashSet<>();
        final Set<String> blacklist = new LinkedHashSet<>();

        Account(String account) {
            info = new NimUserInfo(account);
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, CopyOnWriteArrayList<Observer<?>>> observers = new HashMap<>();
    private static StatusCode status = StatusCode.UNLOGIN;
    private static String current;
    private static MsgAttachmentParser parser;
    private static boolean pushEnabled;

    private NimServer() {
    }

    // ---- server side: accounts and other parties ----

    /** The backend stand-in issued this token for the account; a later token replaces it. */
    public static void registerAccount(String account, String token) {
        synchronized (LOCK) {
            account(account).token = token;
        }
    }

    public static void setUserInfo(String account, String name, String avatar, String extension) {
        synchronized (LOCK) {
            account(account).info.set(name, avatar, extension);
        }
    }

    /** The backend put account on owner's blacklist (or took it off): its messages stop reaching owner. */
    public static void setBlacklisted(String owner, String account, boolean black) {
        synchronized (LOCK) {
            if (black) {
                account(owner).blacklist.add(account);
            } else {
                account(owner).blacklist.remove(account);
            }
        }
    }

    /** A text message from another account; null when the receiver has blacklisted the sender. */
    public static IMMessage deliverText(String from, String to, String text) {
        IMMessage message = new IMMessage(to, SessionTypeEnum.P2P, MsgTypeEnum.text);
        message.setContent(text);
        return deliver(from, message);
    }

    /** A custom message (text and JSON attachment) from another account, parsed by the registered parser. */
    public static IMMessage deliverCustom(String from, String to, String content, String json) {
        IMMessage message = new IMMessage(to, SessionTypeEnum.P2P, MsgTypeEnum.custom);
        message.setContent(content);
        message.setAttachment(new RawAttachment(json));
        return deliver(from, message);
    }

    /** A custom notification (not stored) to the account. */
    public static void notify(String from, String to, String content) {
        synchronized (LOCK) {
            if (to.equals(current) && status == StatusCode.LOGINED) {
                emit(EVENT_CUSTOM_NOTIFICATION, new CustomNotification(from, content, System.currentTimeMillis()));
            }
        }
    }

    /** reader has read what owner sent to it (on reader's device): owner's messages show as read and owner gets a receipt. */
    public static void markRead(String reader, String owner) {
        synchronized (LOCK) {
            for (IMMessage m : account(owner).local) {
                if (reader.equals(m.getSessionId()) && m.getDirect() == MsgDirectionEnum.Out) {
                    m.setRemoteRead(true);
                }
            }
            if (owner.equals(current) && status == StatusCode.LOGINED) {
                emit(EVENT_RECEIPT, Collections.singletonList(new MessageReceipt(reader)));
            }
        }
    }

    /** The sender takes a message back: it leaves both parties' stores. */
    public static void revoke(String uuid) {
        synchronized (LOCK) {
            for (Account a : accounts.values()) {
                IMMessage removed = null;
                for (IMMessage m : new ArrayList<>(a.local)) {
                    if (m.getUuid().equals(uuid)) {
                        a.local.remove(m);
                        removed = m;
                    }
                }
                a.roaming.removeIf(m -> m.getUuid().equals(uuid));
                if (removed != null && a.info.getAccount().equals(current) && status == StatusCode.LOGINED) {
                    emit(EVENT_REVOKE, new RevokeMsgNotification(removed));
                }
            }
        }
    }

    /** The messages an account keeps with a peer, oldest first (for tests and peers). */
    public static List<IMMessage> history(String account, String peer) {
        synchronized (LOCK) {
            List<IMMessage> out = new ArrayList<>();
            for (IMMessage m : account(account).roaming) {
                if (peer.equals(m.getSessionId())) {
                    out.add(m);
                }
            }
            return out;
        }
    }

    /** Forgets every account, message and session (between tests). */
    public static void reset() {
        synchronized (LOCK) {
            accounts.clear();
            observers.clear();
            status = StatusCode.UNLOGIN;
            current = null;
            parser = null;
            pushEnabled = false;
        }
    }

    // ---- client session: called by the SDK stand-in ----

    public static StatusCode status() {
        synchronized (LOCK) {
            return status;
        }
    }

    public static void observe(String event, Observer<?> observer, boolean register) {
        if (observer == null) {
            return;
        }
        synchronized (LOCK) {
            CopyOnWriteArrayList<Observer<?>> list = observers.get(event);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                observers.put(event, list);
            }
            if (register) {
                list.addIfAbsent(observer);
            } else {
                list.remove(observer);
            }
        }
    }

    /** The login callback runs first, then observers see LOGINED (as after the real data sync). */
    public static InvocationFuture<LoginInfo> login(LoginInfo info) {
        synchronized (LOCK) {
            // Status observers see only LOGINING, then LOGINED or PWD_ERROR; the real SDK also
            // reports CONNECTING first and SYNCING before LOGINED.
            setStatus(StatusCode.LOGINING);
            Account a = info == null ? null : accounts.get(info.getAccount());
            if (a == null || a.token == null || !a.token.equals(info.getToken())) {
                setStatus(StatusCode.PWD_ERROR);
                return new InvocationFuture<>(ResponseCode.RES_EUIDPASS, null);
            }
            current = info.getAccount();
            InvocationFuture<LoginInfo> future = new InvocationFuture<>(ResponseCode.RES_SUCCESS, info);
            setStatus(StatusCode.LOGINED);
            return future;
        }
    }

    /** A logout the user asked for; like the real SDK it is not told to the status observers. */
    public static void logout() {
        synchronized (LOCK) {
            status = StatusCode.UNLOGIN;
            current = null;
        }
    }

    /** Messages that arrived before the parser was registered are read with it now. */
    public static void setAttachmentParser(MsgAttachmentParser attachmentParser) {
        synchronized (LOCK) {
            parser = attachmentParser;
            for (Account a : accounts.values()) {
                for (IMMessage m : a.local) {
                    parse(m);
                }
                for (IMMessage m : a.roaming) {
                    parse(m);
                }
                for (IMMessage m : a.local) {
                    RecentContact recent = a.recents.get(key(m.getSessionId(), m.getSessionType()));
                    if (recent != null && m.getUuid().equals(recent.getRecentMessageId())) {
                        recent.setLastMessage(m);
                    }
                }
            }
        }
    }

    public static InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        synchronized (LOCK) {
            if (status != StatusCode.LOGINED || message == null || message.getSessionId() == null) {
                return new InvocationFuture<>(ResponseCode.RES_ECONNECTION, null);
            }
            Account me = account(current);
            message.setFromAccount(current);
            message.setFromNick(me.info.getName());
            message.setDirect(MsgDirectionEnum.Out);
            if (message.getTime() == 0 || !resend) {
                message.setTime(System.currentTimeMillis());
            }
            me.local.removeIf(m -> m.getUuid().equals(message.getUuid()));
            me.local.add(message);
            Account peer = account(message.getSessionId());
            int code = ResponseCode.RES_SUCCESS;
            if (peer.blacklist.contains(current)) {
                code = ResponseCode.RES_IN_BLACK_LIST;
                message.setStatus(MsgStatusEnum.fail);
            } else {
                message.setStatus(MsgStatusEnum.success);
                if (message.getAttachment() instanceof FileAttachment) {
                    message.setAttachStatus(AttachStatusEnum.transferred);
                }
                me.roaming.add(message);
                if (peer != me) {
                    store(peer, receiverCopy(message));
                }
            }
            InvocationFuture<Void> future = new InvocationFuture<>(code, null);
            emit(EVENT_MSG_STATUS, message);
            emit(EVENT_RECENT, Collections.singletonList(updateRecent(me, message, false).copy()));
            return future;
        }
    }

    /** This client read the session up to message: the peer's copies show as read. */
    public static InvocationFuture<Void> sendReceipt(String sessionId, IMMessage message) {
        synchronized (LOCK) {
            if (status != StatusCode.LOGINED || sessionId == null || message == null) {
                return new InvocationFuture<>(ResponseCode.RES_ECONNECTION, null);
            }
            for (IMMessage m : account(sessionId).local) {
                if (current.equals(m.getSessionId()) && m.getDirect() == MsgDirectionEnum.Out
                        && m.getTime() <= message.getTime()) {
                    m.setRemoteRead(true);
                }
            }
            return new InvocationFuture<>(ResponseCode.RES_SUCCESS, null);
        }
    }

    public static void clearUnreadCount(String contactId, SessionTypeEnum type) {
        synchronized (LOCK) {
            if (current == null || contactId == null) {
                return;
            }
            Account me = account(current);
            for (IMMessage m : me.local) {
                if (contactId.equals(m.getSessionId()) && m.getDirect() == MsgDirectionEnum.In
                        && m.getStatus() == MsgStatusEnum.unread) {
                    m.setStatus(MsgStatusEnum.read);
                }
            }
            RecentContact recent = me.recents.get(key(contactId, type));
            if (recent != null && recent.getUnreadCount() != 0) {
                recent.setUnreadCount(0);
                emit(EVENT_RECENT, Collections.singletonList(recent.copy()));
            }
        }
    }

    /** The conversations, newest first. */
    public static InvocationFuture<List<RecentContact>> queryRecentContacts() {
        synchronized (LOCK) {
            List<RecentContact> out = new ArrayList<>();
            if (current != null) {
                for (RecentContact r : account(current).recents.values()) {
                    out.add(r.copy());
                }
                Collections.sort(out, (a, b) -> Long.compare(b.getTime(), a.getTime()));
            }
            return new InvocationFuture<>(ResponseCode.RES_SUCCESS, out);
        }
    }

    public static RecentContact queryRecentContact(String contactId, SessionTypeEnum type) {
        synchronized (LOCK) {
            if (current == null) {
                return null;
            }
            RecentContact recent = account(current).recents.get(key(contactId, type));
            return recent == null ? null : recent.copy();
        }
    }

    public static void updateRecent(RecentContact changed) {
        synchronized (LOCK) {
            if (current == null || changed == null) {
                return;
            }
            RecentContact recent = account(current).recents.get(key(changed.getContactId(), changed.getSessionType()));
            if (recent != null) {
                recent.setTag(changed.getTag());
                emit(EVENT_RECENT, Collections.singletonList(recent.copy()));
            }
        }
    }

    public static void deleteRecentContact(String contactId, SessionTypeEnum type) {
        synchronized (LOCK) {
            if (current == null) {
                return;
            }
            RecentContact removed = account(current).recents.remove(key(contactId, type));
            if (removed != null) {
                emit(EVENT_RECENT_DELETED, removed);
            }
        }
    }

    public static void clearHistory(String contactId, SessionTypeEnum type, boolean local, boolean roaming) {
        synchronized (LOCK) {
            if (current == null || contactId == null) {
                return;
            }
            Account me = account(current);
            if (local) {
                me.local.removeIf(m -> contactId.equals(m.getSessionId()) && m.getSessionType() == type);
            }
            if (roaming) {
                me.roaming.removeIf(m -> contactId.equals(m.getSessionId()) && m.getSessionType() == type);
            }
        }
    }

    public static void clearMsgDatabase(boolean clearRecent) {
        synchronized (LOCK) {
            if (current == null) {
                return;
            }
            Account me = account(current);
            me.local.clear();
            if (clearRecent) {
                me.recents.clear();
            }
        }
    }

    public static InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit) {
        synchronized (LOCK) {
            List<IMMessage> out = new ArrayList<>();
            if (current != null && anchor != null) {
                List<IMMessage> roaming = account(current).roaming;
                for (int i = roaming.size() - 1; i >= 0 && out.size() < limit; i--) {
                    IMMessage m = roaming.get(i);
                    if (m.getSessionId().equals(anchor.getSessionId()) && m.getSessionType() == anchor.getSessionType()
                            && m.getTime() <= anchor.getTime() && !m.getUuid().equals(anchor.getUuid())) {
                        out.add(m);
                    }
                }
            }
            return new InvocationFuture<>(ResponseCode.RES_SUCCESS, out);
        }
    }

    public static InvocationFuture<List<IMMessage>> queryMessageList(String contactId, SessionTypeEnum type, int offset, int limit) {
        synchronized (LOCK) {
            List<IMMessage> out = new ArrayList<>();
            if (current != null) {
                List<IMMessage> local = account(current).local;
                int skipped = 0;
                for (int i = local.size() - 1; i >= 0 && out.size() < limit; i--) {
                    IMMessage m = local.get(i);
                    if (m.getSessionId().equals(contactId) && m.getSessionType() == type && skipped++ >= offset) {
                        out.add(m);
                    }
                }
            }
            return new InvocationFuture<>(ResponseCode.RES_SUCCESS, out);
        }
    }

    // friends, blacklist and user info of the logged-in account

    /** Adds each to the other's friends (no verification asked for). */
    public static InvocationFuture<Void> addFriend(String account) {
        synchronized (LOCK) {
            if (current == null || !accounts.containsKey(account)) {
                return new InvocationFuture<>(current == null ? ResponseCode.RES_ECONNECTION : 404, null);
            }
            account(current).friends.add(account);
            account(account).friends.add(current);
            return new InvocationFuture<>(ResponseCode.RES_SUCCESS, null);
        }
    }

    public static InvocationFuture<Void> deleteFriend(String account) {
        synchronized (LOCK) {
            if (current == null) {
                return new InvocationFuture<>(ResponseCode.RES_ECONNECTION, null);
            }
            account(current).friends.remove(account);
            account(account).friends.remove(current);
            return new InvocationFuture<>(ResponseCode.RES_SUCCESS, null);
        }
    }

    public static List<String> friends() {
        synchronized (LOCK) {
            return current == null ? new ArrayList<>() : new ArrayList<>(account(current).friends);
        }
    }

    public static List<String> blacklist() {
        synchronized (LOCK) {
            return current == null ? new ArrayList<>() : new ArrayList<>(account(current).blacklist);
        }
    }

    public static InvocationFuture<Void> setBlacklisted(String account, boolean black) {
        synchronized (LOCK) {
            if (current == null || account == null) {
                return new InvocationFuture<>(ResponseCode.RES_ECONNECTION, null);
            }
            setBlacklisted(current, account, black);
            return new InvocationFuture<>(ResponseCode.RES_SUCCESS, null);
        }
    }

    /** Known user info of an account, or null. */
    public static NimUserInfo userInfo(String account) {
        synchronized (LOCK) {
            Account a = account == null ? null : accounts.get(account);
            return a == null ? null : a.info;
        }
    }

    public static InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> ids) {
        synchronized (LOCK) {
            List<NimUserInfo> out = new ArrayList<>();
            if (ids != null) {
                for (String id : ids) {
                    NimUserInfo info = userInfo(id);
                    if (info != null) {
                        out.add(info);
                    }
                }
            }
            return new InvocationFuture<>(ResponseCode.RES_SUCCESS, out);
        }
    }

    /**
     * Only the flag is kept, and nothing is ever pushed; the real SDK's push switch turns push
     * delivery on or off.
     */
    public static InvocationFuture<Void> enablePush(boolean enable) {
        synchronized (LOCK) {
            pushEnabled = enable;
            return new InvocationFuture<>(ResponseCode.RES_SUCCESS, null);
        }
    }

    public static boolean isPushEnabled() {
        synchronized (LOCK) {
            return pushEnabled;
        }
    }

    // ---- internals ----

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static Account account(String account) {
        Account a = accounts.get(account);
        if (a == null) {
            a = new Account(account);
            accounts.put(account, a);
        }
        return a;
    }

    private static String key(String contactId, SessionTypeEnum type) {
        return contactId + "/" + type;
    }

    private static void setStatus(StatusCode code) {
        status = code;
        emit(EVENT_STATUS, code);
    }

    /** Observers are read when the event is handed out, so one registered meanwhile gets it too. */
    @SuppressWarnings("unchecked")
    private static void emit(String event, Object value) {
        post(() -> {
            CopyOnWriteArrayList<Observer<?>> list;
            synchronized (LOCK) {
                list = observers.get(event);
            }
            if (list != null) {
                for (Observer<?> o : list) {
                    ((Observer<Object>) o).onEvent(value);
                }
            }
        });
    }

    /** A message built for to (its session) from another account; null when to has blacklisted the sender. */
    public static IMMessage deliver(String from, IMMessage message) {
        synchronized (LOCK) {
            Account sender = account(from);
            Account receiver = account(message.getSessionId());
            if (receiver.blacklist.contains(from)) {
                return null;
            }
            message.setFromAccount(from);
            message.setFromNick(sender.info.getName());
            message.setDirect(MsgDirectionEnum.Out);
            message.setStatus(MsgStatusEnum.success);
            message.setTime(System.currentTimeMillis());
            sender.local.add(message);
            sender.roaming.add(message);
            updateRecent(sender, message, false);
            IMMessage copy = receiverCopy(message);
            store(receiver, copy);
            return copy;
        }
    }

    /** The receiver's copy of a message: a file in it is the server's own copy of the sender's file. */
    private static IMMessage receiverCopy(IMMessage message) {
        IMMessage copy = message.copyForReceiver();
        if (message.getAttachment() instanceof FileAttachment) {
            FileAttachment sent = (FileAttachment) message.getAttachment();
            try {
                File stored = File.createTempFile("nim-server-", "-" + new File(sent.getPath()).getName());
                stored.deleteOnExit();
                Files.copy(new File(sent.getPath()).toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
                copy.setAttachment(sent.at(stored));
                copy.setAttachStatus(AttachStatusEnum.transferred);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return copy;
    }

    /** Puts a received copy in the receiver's stores and, when the receiver is this client, tells it. */
    private static void store(Account receiver, IMMessage copy) {
        boolean online = receiver.info.getAccount().equals(current) && status == StatusCode.LOGINED;
        parse(copy);
        receiver.local.add(copy);
        receiver.roaming.add(copy);
        RecentContact recent = updateRecent(receiver, copy, true);
        if (online) {
            emit(EVENT_RECEIVE, Collections.singletonList(copy));
            emit(EVENT_RECENT, Collections.singletonList(recent.copy()));
        }
    }

    private static void parse(IMMessage m) {
        if (parser != null && m.getAttachment() instanceof RawAttachment) {
            m.setAttachment(parser.parse(((RawAttachment) m.getAttachment()).json));
        }
    }

    private static RecentContact updateRecent(Account owner, IMMessage message, boolean countUnread) {
        String k = key(message.getSessionId(), message.getSessionType());
        RecentContact recent = owner.recents.get(k);
        if (recent == null) {
            recent = new RecentContact(message.getSessionId(), message.getSessionType());
            owner.recents.put(k, recent);
        }
        recent.setLastMessage(message);
        if (countUnread) {
            recent.setUnreadCount(recent.getUnreadCount() + 1);
        }
        return recent;
    }
}
