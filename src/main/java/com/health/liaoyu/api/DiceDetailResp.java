/*
 * Holds a replaceable list of dice-detail entities and derives from it a list of their upload
 * results. getDetails and getResolveList return the same list.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.DiceDetailEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class DiceDetailResp implements ApiModel, Serializable {
    private ArrayList<DiceDetailEntity> details = new ArrayList<>();

    public ArrayList<DiceDetailEntity> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<DiceDetailEntity> details) {
        this.details = details;
    }

    public ArrayList<QiniuUploadResp> getImages() {
        // Builds a new list on each call, with one upload result per detail in the same order.
        ArrayList<QiniuUploadResp> uploadResps = new ArrayList<>();
        for (DiceDetailEntity detail : details) {
            uploadResps.add(detail.getUploadResult());
        }
        return uploadResps;
    }

    public ArrayList<DiceDetailEntity> getResolveList() {
        return details;
    }
}
