/*
 * API model type with an empty body and nothing of its own.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

public class SelecterHelperResp implements ApiModel {

}
