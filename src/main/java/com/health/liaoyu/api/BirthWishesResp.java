/*
 * Holds a list of birthday-wish entities, which starts empty.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.BirthWishesEntity;

import java.util.ArrayList;

public class BirthWishesResp implements ApiModel {
    private ArrayList<BirthWishesEntity> wishes = new ArrayList<>();
}
