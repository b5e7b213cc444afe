/*
 * Holds tarot detail entries and turns them into upload records. It also holds separate cards and
 * images lists that stay null until populated.
 */
package com.health.liaoyu.api;

import java.util.List;

import java.io.Serializable;
import java.util.ArrayList;

public class TarotDisabuseResp implements ApiModel, Serializable {
    private ArrayList<TarotDetailResp> details;
    public TarotDisabuseResp() {
        details = new ArrayList<TarotDetailResp>();
    }

    public ArrayList<TarotDetailResp> getDetails() {
        return details;
    }

    /**
     * Builds a new list with one QiniuUploadResp per entry in details, in the same order, copying
     * tid, position, url, width, height and orientation. Two details give a two-element list, an
     * empty details list gives an empty one, and details itself is not changed.
     */
    public ArrayList<QiniuUploadResp> toUploadList(){
        ArrayList<QiniuUploadResp> _return = new ArrayList<QiniuUploadResp>();
        for (TarotDetailResp tdr:details){
            QiniuUploadResp qu = new QiniuUploadResp();
            qu.setTid(tdr.getTid());
            qu.setPosition(tdr.getPosition());
            qu.setUrl(tdr.getUrl());
            qu.setWidth(tdr.getWidth());
            qu.setHeight(tdr.getHeight());
            qu.setOrientation(tdr.getOrientation());
            _return.add(qu);
        }
        return _return;
    }

    private ArrayList<TarotDetailResp> cards;
    private ArrayList<QiniuUploadResp> images;

    public ArrayList<TarotDetailResp> getCards() {
        return cards;
    }
    public ArrayList<QiniuUploadResp> getImages() {
        return images;
    }
}
