/*
 * Subclass of BaseResp that adds no fields or methods.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.BaseResp;

public class ShopItemRecommendEntity extends BaseResp {
}
