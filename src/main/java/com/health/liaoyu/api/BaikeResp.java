/*
 * Wraps a single encyclopedia entity, which is null when never set.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.BaikeEntity;

/*
 * 百科响应
 */
public class BaikeResp implements ApiModel {
    // 百科实体
    private BaikeEntity baike;

    public BaikeEntity getBaike() {
        return baike;
    }
}
