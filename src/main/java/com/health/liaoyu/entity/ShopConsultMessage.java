/*
 * API model type with nothing declared in its body.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

public class ShopConsultMessage implements ApiModel {

}
