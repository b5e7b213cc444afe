package com.health.liaoyu.entity;

import com.health.liaoyu.api.BaseResp;

/**
 * 命运状态
 */
public class DestinyStatusEntity extends BaseResp {
}
