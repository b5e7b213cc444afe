package com.health.liaoyu.api;

/**
 *answer赛事问答 
 */
public class RaceAnswerResp implements ApiModel {

}
