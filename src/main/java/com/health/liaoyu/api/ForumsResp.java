/*
 * Holds a list of forums and an Android SparseArray of strings keyed by int, created with an
 * initial capacity of 10.
 */
package com.health.liaoyu.api;

import android.util.SparseArray;

import com.health.liaoyu.entity.Forums;

import java.util.ArrayList;

public class ForumsResp implements ApiModel {
    // 论坛列表
    private ArrayList<Forums> forums = new ArrayList<>();
    // 名字索引
    private SparseArray<String> forumNames = new SparseArray<>(10);
}
