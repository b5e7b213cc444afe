package com.health.liaoyu.api;


/**
 * Has no fields or methods; its only content is implementing ApiModel.
 */
public class DailyForecastInfo implements ApiModel {


}
