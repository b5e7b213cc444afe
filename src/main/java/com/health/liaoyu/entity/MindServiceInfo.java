/*
 * Groups a mind service's gift box, paper card, voice blessing text and an int type. giftBox and
 * paperCard stay null until set, and type is the only field with a setter.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class MindServiceInfo implements Serializable {

    private MindGiftBoxEntity giftBox;
    private MindCardEntity paperCard;
    private int type;
    private String voiceBlessing;

    public MindGiftBoxEntity getGiftBox() {
        return giftBox;
    }

    public MindCardEntity getPaperCard() {
        return paperCard;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVoiceBlessing() {
        return voiceBlessing;
    }
}
