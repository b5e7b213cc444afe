/*
 * Turns a history query response into a list of messages for the waiting request. An invalid
 * packet is answered with null. A HistoryMsgPacket has each raw packet converted through
 * MsgConverter, and the list is sent back as the result.
 */
package com.netease.nimlib.biz.msg.handler;

import com.netease.nimlib.biz.packet.BasePacket;
import com.netease.nimlib.biz.packet.msg.HistoryMsgPacket;
import com.netease.nimlib.biz.response.BaseResponseHandler;
import com.netease.nimlib.util.PacketUtils;
import com.netease.nimlib.push.packet.model.NetPacket;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.session.MsgConverter;

public class HistoryMsgHandler extends BaseResponseHandler {

    /**
     * Both conversion flags are false, the same arguments the message list and roam handlers pass.
     */
    private static IMMessage convertToMessage(NetPacket netPacket) {
        return MsgConverter.convertPacket(netPacket, false, false);
    }

    private void handleQueryResult(HistoryMsgPacket historyMsgPacket) {
        sendResponse(historyMsgPacket, PacketUtils.convertList(historyMsgPacket.getPackets(), true, packet -> convertToMessage(packet)));
    }

    @Override
    public void handle(BasePacket basePacket) {
        if (!basePacket.isValid()) {
            sendResponse(basePacket, (Object) null);
        } else if (basePacket instanceof HistoryMsgPacket) {
            handleQueryResult((HistoryMsgPacket) basePacket);
        }
    }
}
