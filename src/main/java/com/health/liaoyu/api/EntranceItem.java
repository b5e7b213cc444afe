package com.health.liaoyu.api;


public class EntranceItem implements ApiModel {


}
