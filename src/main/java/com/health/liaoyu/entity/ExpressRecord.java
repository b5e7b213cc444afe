package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

/**
 * 物流信息
 */
public class ExpressRecord implements ApiModel {
}
