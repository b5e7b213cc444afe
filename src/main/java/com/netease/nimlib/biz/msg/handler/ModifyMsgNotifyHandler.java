/*
 * Applies a server notice that a message was modified to the locally stored copy. It records the
 * server modify time, skips messages flagged as deleted, and, when there is no local copy, may
 * clear session-cache entries and apply the packet instead. For a local copy it rejects stale or
 * unchanged updates, then copies the new fields and AI and stream state onto the message. It then
 * saves the message and notifies listeners, also re-announcing it as received when it is the
 * newest in its session.
 */
package com.netease.nimlib.biz.msg.handler;

import android.os.SystemClock;

import com.netease.nimlib.ai.AIRagParser;
import com.netease.nimlib.biz.DatabaseCorruptionStore;
import com.netease.nimlib.biz.packet.BasePacket;
import com.netease.nimlib.biz.packet.msg.ModifyMsgPacket;
import com.netease.nimlib.biz.response.BaseResponseHandler;
import com.netease.nimlib.notify.MsgNotifier;
import com.netease.nimlib.log.core.impl.NimLogger;
import com.netease.nimlib.push.packet.model.NetPacket;
import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.netease.nimlib.sdk.msg.enums.NIMMessageAIStreamStatus;
import com.netease.nimlib.sdk.msg.enums.NIMMessageStreamStatus;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.NIMMessageAIConfig;
import com.netease.nimlib.sdk.msg.model.NIMMessageStreamConfig;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgConverter;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.MsgEncoder;
import com.netease.nimlib.session.MsgRecordManager;
import com.netease.nimlib.session.SessionCache;

import java.util.Collections;
import java.util.List;

public class ModifyMsgNotifyHandler extends BaseResponseHandler {

    /**
     * Called only for AI stream updates past the placeholder status. It marks the uuid finished
     * and drops its session, ack and timeout entries from SessionCache before sending the change
     * notification.
     */
    private static void notifyMessageChanged(IMMessageImpl message) {
        SessionCache.getInstance().markFinished(message.getUuid());
        SessionCache.getInstance().removeSession(message.getUuid());
        SessionCache.getInstance().removeAck(message.getUuid());
        SessionCache.getInstance().removeTimeout(message.getUuid());
        MsgNotifier.notifyChanged(Collections.singletonList(message));
    }

    @Override
    public void handle(BasePacket basePacket) {
        boolean valid = basePacket.isValid();
        
        // An invalid packet gets a null reply and changes nothing locally.
        if (!valid) {
            sendResponse(basePacket, (Object) null);
            return;
        }
        
        NetPacket rawPacket = ((ModifyMsgPacket) basePacket).getPacket();
        // The record is built from the raw packet before the database lookup and then updated with
        // the lookup result. Its isResetNeeded flag later decides whether a message with no local
        // copy gets its cache reset.
        MsgRecordManager.MsgRecord msgRecord = MsgRecordManager.getInstance().createRecord(rawPacket);
        String uuid = rawPacket.getString(11);
        
        int sessionType = rawPacket.getInt(0);
        long serverModifyTime = rawPacket.getLong(62);
        // Session type 5 has the server modify time recorded through the super-team record, and
        // every other type goes to the team record. This runs before the deletion check, so the
        // time is recorded even for deleted messages.
        if (sessionType == 5) {
            DatabaseCorruptionStore.recordSuperTeamTime(serverModifyTime);
        } else {
            DatabaseCorruptionStore.recordTeamTime(serverModifyTime);
        }
        
        boolean isDeleted = MsgDBHelper.hasDeleteTag(uuid);
        NimLogger.d("ModifyMsgNotifyHandler",
                "ModifyMsgNotifyHandler processResponse uuid:" + uuid + " isDeleted:" + isDeleted);
        // A message flagged as deleted locally is not revived by a modify notice, and no reply is
        // sent.
        if (isDeleted) {
            return;
        }
        
        IMMessageImpl message = (IMMessageImpl) MsgDBHelper.queryMessageByUuid(uuid);
        MsgRecordManager.getInstance().updateRecord(msgRecord, message);
        
        // Without a local copy, the packet is applied only when the record asks for a reset;
        // otherwise the notice is dropped.
        if (message == null) {
            if (msgRecord.isResetNeeded()) {
                resetSessionCache(rawPacket, basePacket);
            }
        } else {
            long modifyTime = message.getModifyTime();
            int subtype = rawPacket.getInt(41);
            String content = rawPacket.getString(9);
            String attach = rawPacket.getString(10);
            String remoteExtension = rawPacket.getString(15);
            String modifyAccountId = rawPacket.getString(63);
            NIMMessageAIStreamStatus mAIStreamStatus = NIMMessageAIStreamStatus.typeOfValue(rawPacket.getInt(67));

            NimLogger.d("ModifyMsgNotifyHandler",
                    "ModifyMsgNotifyHandler processResponse aiStreamStatus:" + mAIStreamStatus);

            // Ordering guard: a local modify time of 200 against a server time of 150 means the
            // notice is older than what is stored, so it is discarded.
            if (modifyTime > serverModifyTime) {
                NimLogger.d("ModifyMsgNotifyHandler",
                        message.getUuid() + " modify msg time:" + modifyTime + " is newer than server:" + serverModifyTime + ", ignore it.");
                return;
            }

            // Equal times are treated as a duplicate and ignored, but an AI stream status other
            // than NONE still passes. A stream update that carries the same modify time is
            // therefore applied.
            if (modifyTime == serverModifyTime && mAIStreamStatus == NIMMessageAIStreamStatus.NIM_MESSAGE_AI_STREAM_STATUS_NONE) {
                NimLogger.d("ModifyMsgNotifyHandler",
                        message.getUuid() + " modify msg time:" + modifyTime + " is same as server:" + serverModifyTime + ", ignore it.");
                return;
            }

            // One parsed rag list is shared by the AI config and the stream config, and both
            // configs have their last chunk cleared.
            List<NIMAIRAGInfo> rags = AIRagParser.parseRags(rawPacket.getString(66));
            NIMMessageAIConfig aIConfig = message.getAIConfig();
            if (aIConfig != null) {
                aIConfig.setAIRAGs(rags);
                aIConfig.setAIStreamStatus(mAIStreamStatus);
                aIConfig.setAIStreamLastChunk(null);
            }

            NIMMessageStreamConfig streamConfig = message.getStreamConfig();
            if (streamConfig != null) {
                // The stream status is looked up by the numeric value of the AI stream status, so
                // the two enums must keep matching values.
                streamConfig.setStatus(NIMMessageStreamStatus.typeOfValue(mAIStreamStatus.getValue()));
                streamConfig.setRags(rags);
                streamConfig.setLastChunk(null);
            }

            // The error code is set only when field 61 is present, so an earlier code stays when
            // the notice omits it.
            if (rawPacket.hasField(61)) {
                int errorCode = rawPacket.getInt(61);
                message.setAIErrorCode(errorCode);
                NimLogger.d("ModifyMsgNotifyHandler", message.getUuid() + " modify msg ai error code:" + errorCode);
            }

            message.setSubtype(subtype);
            message.setContent(content);
            message.setAttachStr(attach);
            message.setRemoteExtensionStr(remoteExtension);
            message.setModifyTime(serverModifyTime);
            message.setModifyAccountId(modifyAccountId);
            message.setPushContent(rawPacket.getString(17));
            message.setPushPayloadStr(rawPacket.getString(16));

            // A missing config is created so the push flags can be written. Fields 107 and 110
            // override enablePush and enablePushNick only when present, with 1 meaning true and
            // any other value false.
            CustomMessageConfig config = message.getConfig();
            if (config == null) {
                config = new CustomMessageConfig();
            }

            if (rawPacket.hasField(107)) {
                config.enablePush = rawPacket.getInt(107) == 1;
            }
            if (rawPacket.hasField(110)) {
                config.enablePushNick = rawPacket.getInt(110) == 1;
            }
            message.setConfig(config);
            
            // MsgConverter merges the remaining packet fields after the explicit setters, and then
            // the message is saved; the flag is true because this branch only runs for a message
            // found locally.
            MsgConverter.updateMessage(rawPacket, message);
            MsgDBHelper.insertOrUpdateMessage(message, true);
            
            // The session's newest message is queried again after saving. Only when it is this
            // message is a received notification sent as well.
            IMMessageImpl latestMessage = MsgDBHelper.queryLatestMessage(message.getSessionId(), message.getSessionType().getValue());
            
            if (latestMessage != null && uuid.equals(latestMessage.getUuid())) {
                MsgNotifier.notifyReceived(MsgEncoder.encode(message));
            }

            // Dispatch message changed notification
            if (mAIStreamStatus.getValue() > NIMMessageAIStreamStatus.NIM_MESSAGE_AI_STREAM_STATUS_PLACEHOLDER.getValue()) {
                long startTime = SessionCache.getInstance().getStartTime(message.getUuid());
                NimLogger.d("AIStreamMessage",
                        "receive ModifyMsgNotify post, delta = " + (SystemClock.elapsedRealtime() - startTime));
                
                notifyMessageChanged(message);
            } else {
                MsgNotifier.notifyChanged(Collections.singletonList(message));
            }
        }
    }

    /**
     * Clears the uuid's session, ack and timeout cache entries first. MsgConverter then applies
     * the packet with the incoming packet's extra and flag, so the applied message starts with no
     * cache entries left for that uuid.
     */
    private static void resetSessionCache(NetPacket netPacket, BasePacket basePacket) {
        String uuid = netPacket.getString(11);
        SessionCache instance = SessionCache.getInstance();
        
        instance.removeSession(uuid);
        instance.removeAck(uuid);
        instance.removeTimeout(uuid);
        
        MsgConverter.applyPacket(netPacket, basePacket.getExtra(), basePacket.getFlag());
    }
}
