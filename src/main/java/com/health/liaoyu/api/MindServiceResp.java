/*
 * Groups three independent parts, a card, a voice entity and a gift box. Each is null unless set
 * and is returned by its own getter.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.MindCardEntity;
import com.health.liaoyu.entity.MindGiftBoxEntity;
import com.health.liaoyu.entity.MindVoiceEntity;

public class MindServiceResp implements ApiModel {
    // 卡片
    private MindCardEntity card;
    // 语音
    private MindVoiceEntity voice;
    // 礼盒
    private MindGiftBoxEntity giftBox;

    public MindCardEntity getCard() {
        return card;
    }

    public MindVoiceEntity getVoice() {
        return voice;
    }

    public MindGiftBoxEntity getGiftBox() {
        return giftBox;
    }
}
