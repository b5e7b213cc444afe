/*
 * Declares no fields or methods; it carries only the ApiModel and Serializable types.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

public class ShopResp implements ApiModel, Serializable {
}
