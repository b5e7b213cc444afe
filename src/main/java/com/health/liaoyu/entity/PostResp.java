/*
 * API model holding an untyped item list that starts empty; the class has no accessor for it.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class PostResp implements ApiModel {
    ArrayList<Object> items = new ArrayList<>();

}
