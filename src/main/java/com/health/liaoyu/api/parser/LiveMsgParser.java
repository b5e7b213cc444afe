/*
 * Builds a LiveMsgEntity from one message's JSON text. Top-level keys are copied into its setters,
 * and the optional userInfo and gift objects become attached extras. Every read uses an opt
 * getter, so an absent key gives empty text or 0; only text that is not a JSON object throws
 * JSONException.
 */
package com.health.liaoyu.api.parser;

import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LiveMsgExtra;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a live room message received over RTM: the JSON text that the room helper
 * (app LiveChannelHelper.buildMessageJson) sends, under the same keys.
 */
public class LiveMsgParser {

    public LiveMsgEntity parse(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        LiveMsgEntity msg = new LiveMsgEntity();
        msg.setType(json.optInt("type"));
        msg.setNickname(json.optString("name"));
        msg.setContent(json.optString("text"));
        // Keys and setters do not share names here: imgUrl goes to setText, tips to setLiveId,
        // targetUid to setRole and lmId to setVipLevel, and both sender and reader depend on this
        // pairing.
        msg.setText(json.optString("imgUrl"));
        msg.setAvatar(json.optString("avatar"));
        msg.setLiveId(json.optString("tips"));
        msg.setUserId(json.optInt("uid"));
        msg.setRole(json.optInt("targetUid"));
        msg.setVipLevel(json.optInt("lmId"));
        JSONObject userInfo = json.optJSONObject("userInfo");
        // When there is no userInfo object, setAttachment is never called.
        if (userInfo != null) {
            LiveMsgExtra extra = new LiveMsgExtra();
            extra.setLevelImageUrl(userInfo.optString("lvImageUrl"));
            extra.setFanLevel(userInfo.optInt("fanLevel"));
            msg.setAttachment(extra);
        }
        msg.setLevelIcon(json.optString("lmAvatar"));
        msg.setExtraText(json.optString("lmChannel"));
        msg.setOnlineCount(json.optInt("identifier"));
        msg.setSendStatus(json.optInt("liveLMDuartionTime"));
        JSONObject gift = json.optJSONObject("gift");
        // The gift pairing is giftUrl to name, svgUrl to url, giftCnt to code and giftName to
        // description; without a gift object, setMessageExtra is never called.
        if (gift != null) {
            LiveMsgEntity.MessageExtra extra = new LiveMsgEntity.MessageExtra();
            extra.setName(gift.optString("giftUrl"));
            extra.setUrl(gift.optString("svgUrl"));
            extra.setCode(gift.optInt("giftCnt"));
            extra.setDescription(gift.optString("giftName"));
            msg.setMessageExtra(extra);
        }
        return msg;
    }
}
