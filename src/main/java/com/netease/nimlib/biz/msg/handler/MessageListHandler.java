/*
 * Replies to a MessageListResponse with its raw packets converted to messages one by one. Any
 * other packet type is ignored and gets no reply.
 */
package com.netease.nimlib.biz.msg.handler;

import com.netease.nimlib.biz.packet.BasePacket;
import com.netease.nimlib.biz.packet.msg.MessageListResponse;
import com.netease.nimlib.biz.response.BaseResponseHandler;
import com.netease.nimlib.push.packet.model.NetPacket;
import com.netease.nimlib.session.MsgConverter;

import java.util.ArrayList;
import java.util.List;

public class MessageListHandler extends BaseResponseHandler {

    @Override
    public void handle(BasePacket basePacket) {
        if (basePacket instanceof MessageListResponse) {
            handleMessageList((MessageListResponse) basePacket);
        }
    }

    private void handleMessageList(MessageListResponse response) {
        List messages = response.getMessages();

        // A missing list is reported as a null result, which callers can tell apart from an empty
        // list; an empty list yields an empty converted list.
        if (messages == null) {
            sendResponse(response, (Object) null);
            return;
        }

        // Presized to the input, so the result keeps the input order with one converted entry per
        // packet.
        ArrayList converted = new ArrayList<>(messages.size());

        for (NetPacket packet : (List<NetPacket>) messages) {
            converted.add(MsgConverter.convertPacket(packet, false, false));
        }

        sendResponse(response, converted);
    }
}
