package com.health.liaoyu.api;


/**
 * Empty model with no fields or methods; it only implements ApiModel.
 */
public class ConsultListResp implements ApiModel {


}
