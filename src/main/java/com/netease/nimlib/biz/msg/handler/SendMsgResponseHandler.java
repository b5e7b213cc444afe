/*
 * Completes a message send when the server answers. It looks up the pending SendMsgTask and stops
 * early with a result code for server-side shielding, for a message that can be neither found nor
 * built, or for a non-empty antispam result. Otherwise it copies the server's returned fields onto
 * the message, saves it, re-announces it when it is the session's newest, and reports through the
 * task's callback. Every exit after the task lookup calls onResult and then forCode(...).send(),
 * but only when a callback exists.
 */
package com.netease.nimlib.biz.msg.handler;

import com.netease.nimlib.biz.DatabaseCorruptionStore;
import com.netease.nimlib.biz.request.msg.SendMsgTask;
import com.netease.nimlib.biz.packet.BasePacket;
import com.netease.nimlib.biz.packet.msg.SendMsgPacket;
import com.netease.nimlib.biz.response.BaseResponseHandler;
import com.netease.nimlib.notify.MsgCallback;
import com.netease.nimlib.notify.MsgNotifier;
import com.netease.nimlib.util.StringUtil;
import com.netease.nimlib.push.packet.model.NetPacket;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgConverter;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.MsgEncoder;
import com.netease.nimlib.session.model.MsgResult;
import com.netease.nimlib.session.model.AntispamInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.enums.NIMClientAntispamOperateType;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;

public class SendMsgResponseHandler extends BaseResponseHandler {
    @Override
    public void handle(BasePacket basePacket) {
        if (!basePacket.isValid()) {
            sendResponse(basePacket, (Object) null);
            return;
        }
        SendMsgPacket response = (SendMsgPacket) basePacket;
        // The task from findHandler supplies the callback, the antispam info and the request
        // packet. The callback may be null, so each reply below is guarded.
        SendMsgTask task = (SendMsgTask) findHandler(basePacket);
        MsgCallback callback = (MsgCallback) task.getCallback();
        AntispamInfo antispamInfo = task.getAntispamInfo();
        // A task whose antispam info requests server shielding ends with code 195001 before the
        // response body is read, so nothing is saved.
        if (antispamInfo != null && NIMClientAntispamOperateType.NIM_CLIENT_ANTISPAM_OPERATE_SERVER_SHIELD == antispamInfo.getOperateType()) {
            if (callback != null) {
                callback.onResult(new MsgResult(null, 195001, null, antispamInfo));
                callback.forCode(basePacket.getResponseCode()).send();
            }
            return;
        }
        NetPacket requestPacket = task.getPacket();
        NetPacket packet = response.getPacket();
        // The uuid comes from the request packet rather than the response, so the lookup uses the
        // id the client sent.
        String uuid = requestPacket.getString(11);
        IMMessageImpl impl = (IMMessageImpl) MsgDBHelper.queryMessageByUuid(uuid);
        boolean existsLocally = impl != null;
        // With no local copy the message is rebuilt from the response packet; existsLocally keeps
        // track of which case applied for the save below.
        if (impl == null) {
            impl = MsgConverter.convertPacket(packet, false, false);
        }
        // If neither the lookup nor the conversion yields a message, the callback gets code 404
        // with no message attached.
        if (impl == null) {
            if (callback != null) {
                callback.onResult(new MsgResult(null, 404, null, antispamInfo));
                callback.forCode(basePacket.getResponseCode()).send();
            }
            return;
        }
        // This is the same response packet as packet, and its fields overwrite the local message
        // below.
        NetPacket modifiedPacket = response.getPacket();
        int subtype = modifiedPacket.getInt(41);
        String content = modifiedPacket.getString(9);
        String attach = modifiedPacket.getString(10);
        String remoteExtension = modifiedPacket.getString(15);
        long modifyTime = modifiedPacket.getLong(62);
        String modifyAccountId = modifiedPacket.getString(63);
        String antispamResult = modifiedPacket.getString(45);
        short responseCode = basePacket.getResponseCode();
        // A non-empty antispam result ends the send with code 195002 and leaves the local message
        // unchanged.
        if (!StringUtil.isEmpty(antispamResult)) {
            if (callback != null) {
                callback.onResult(new MsgResult(null, 195002, antispamResult, antispamInfo));
                callback.forCode(basePacket.getResponseCode()).send();
            }
            return;
        }
        // The server modify time is recorded under the super-team record for SUPER_TEAM sessions
        // and under the team record otherwise, only after every early exit has been passed.
        if (impl.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
            DatabaseCorruptionStore.recordSuperTeamTime(modifyTime);
        } else {
            DatabaseCorruptionStore.recordTeamTime(modifyTime);
        }
        impl.setSubtype(subtype);
        impl.setContent(content);
        impl.setAttachStr(attach);
        impl.setRemoteExtensionStr(remoteExtension);
        impl.setModifyTime(modifyTime);
        impl.setModifyAccountId(modifyAccountId);
        impl.setPushContent(modifiedPacket.getString(17));
        impl.setPushPayloadStr(modifiedPacket.getString(16));
        // The push flags follow the same rule as modify notices: fields 107 and 110 apply only
        // when present, with 1 meaning true.
        CustomMessageConfig config = impl.getConfig();
        if (config == null) {
            config = new CustomMessageConfig();
        }
        if (modifiedPacket.hasField(107)) {
            config.enablePush = modifiedPacket.getInt(107) == 1;
        }
        if (modifiedPacket.hasField(110)) {
            config.enablePushNick = modifiedPacket.getInt(110) == 1;
        }
        impl.setConfig(config);
        MsgConverter.updateMessage(modifiedPacket, impl);
        // The save flag mirrors whether the message was found locally or rebuilt from the
        // response.
        MsgDBHelper.insertOrUpdateMessage(impl, existsLocally);
        IMMessageImpl latestMessage = MsgDBHelper.queryLatestMessage(impl.getSessionId(), impl.getSessionType().getValue());
        // Only when the saved message is the newest in its session is it also announced as
        // received.
        if (latestMessage != null && uuid.equals(latestMessage.getUuid())) {
            MsgNotifier.notifyReceived(MsgEncoder.encode(impl));
        }
        if (callback != null) {
            // The success result carries the saved message and the packet's response code.
            // antispamResult is null or empty here, since a non-empty one returned earlier.
            callback.onResult(new MsgResult(impl, responseCode, antispamResult, antispamInfo));
            callback.forCode(basePacket.getResponseCode()).send();
        }
    }
}
