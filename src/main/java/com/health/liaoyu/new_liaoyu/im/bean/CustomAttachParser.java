/*
 * Parses the raw JSON text of a custom IM message into a CustomAttachment, as the SDK's
 * MsgAttachmentParser hook. The raw text is stored before parsing, so toJson on the result returns
 * it unchanged. Each known key is then copied with org.json opt getters, which fall back to empty
 * text, 0 or NaN when a key is missing. For gift_card and expert_card types, the nested card value
 * is read as text and passed to Gson to build the matching bean.
 */
package com.health.liaoyu.new_liaoyu.im.bean;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONObject;

public class CustomAttachParser implements MsgAttachmentParser {
    private static final String KEY_MSG = "msg";
    private static final String KEY_COLOR = "color";
    private static final String KEY_INNER_MSG = "inner_msg";
    private static final String KEY_INNER_COLOR = "inner_color";
    private static final String KEY_TYPE = "type";
    private static final String KEY_UID = "uid";
    private static final String KEY_SRC = "src";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_URI = "uri";
    private static final String KEY_GIFT_CARD = "gift_card";
    private static final String KEY_EXPERT_CARD = "expert_card";

    @Override
    public MsgAttachment parse(String content) {
        CustomAttachment attachment = new CustomAttachment();
        attachment.setContent(content);
        try {
            // Malformed text throws here and jumps to the catch, leaving only content set and
            // every other field at its default.
            JSONObject object = new JSONObject(content);
            attachment.setMsg(object.optString(KEY_MSG));
            attachment.setColor(object.optString(KEY_COLOR));
            attachment.setInnerMsg(object.optString(KEY_INNER_MSG));
            attachment.setInnerColor(object.optString(KEY_INNER_COLOR));
            attachment.setType(object.optString(KEY_TYPE));
            attachment.setUid(object.optInt(KEY_UID));
            attachment.setSrc(object.optString(KEY_SRC));
            attachment.setWidth(object.optDouble(KEY_WIDTH));
            attachment.setHeight(object.optDouble(KEY_HEIGHT));
            attachment.setUri(object.optString(KEY_URI));
            // optString on a nested object returns its JSON text, so Gson can parse the card
            // whether it was sent as an object or as a string.
            if (object.optString("type").equals("gift_card")) {
                Gson gson = new Gson();
                ImGiftCardBean imGiftCardBean = gson.fromJson(object.optString(KEY_GIFT_CARD), ImGiftCardBean.class);
                attachment.setImGiftCardBean(imGiftCardBean);
            }
            if (object.optString("type").equals("expert_card")) {
                Gson gson = new Gson();
                ImExpertCardBean expertCardBean = gson.fromJson(object.optString(KEY_EXPERT_CARD), ImExpertCardBean.class);
                attachment.setImExpertCardBean(expertCardBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return attachment;
    }
}
