/*
 * API model type that declares no fields or methods.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

public class Goods implements ApiModel {
}
