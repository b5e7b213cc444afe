/*
 * Weixin gift share type with no fields or methods; it only implements ApiModel and Serializable.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

public class WeixinGiftShareEntity implements ApiModel, Serializable {
}
