package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 数据集合实体
 */
public class ForumEntity implements Serializable {

    /**
     * The list is created and dropped straight away, so it has no effect.
     */
    public ForumEntity() {
        new ArrayList<>();
    }

    //查询关键字
    public void setKeyword(String keyword) {
    }

}
