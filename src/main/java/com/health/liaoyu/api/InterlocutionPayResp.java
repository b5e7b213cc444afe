/*
 * Holds two untyped lists, pay items and records, both starting empty.
 */
package com.health.liaoyu.api;

import java.util.ArrayList;

public class InterlocutionPayResp implements ApiModel {
    private ArrayList<Object> payItems = new ArrayList<>();
    private ArrayList<Object> records = new ArrayList<>();
}
