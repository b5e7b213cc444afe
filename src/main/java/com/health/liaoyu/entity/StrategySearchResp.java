/*
 * Response type with no fields or methods; it only implements ApiModel.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

public class StrategySearchResp implements ApiModel {
}
