/*
 * Holds an untyped list of records, created empty at construction.
 */
package com.health.liaoyu.api;

import java.util.ArrayList;

public class LuckyCoinRecordResp implements ApiModel {
    // 记录列表
    private ArrayList<Object> records = new ArrayList<>();
}
