package com.health.liaoyu.api;


/**
 * Has no fields or methods; it exists only as an ApiModel type.
 */
public class HistoryResp implements ApiModel {


}
