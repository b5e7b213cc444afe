package com.health.liaoyu.entity;

import java.io.Serializable;

public class MindServiceInfo implements Serializable {

    private String giftBox;
    private String paperCard;
    private int type;
    private String voiceBlessing;

    public String getGiftBox() {
        return giftBox;
    }

    public String getPaperCard() {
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
