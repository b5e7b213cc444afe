package com.health.liaoyu.sns.bean;

/**
 * What a social network call hands back: a response or a list of friends.
 */
public interface ShareResult {
}
