/*
 * API model type with no fields or methods of its own.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

public class RecommendThemeResp implements ApiModel {
}
