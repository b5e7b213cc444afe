/*
 * API response carrying a message and a list of card entries, both exposed only through getters.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ECardResp implements ApiModel, Serializable {

    String message;
    ArrayList<ECardEntity> cards;

    public ArrayList<ECardEntity> getCards() {
        return cards;
    }

    public String getMessage() {
        return message;
    }
}
