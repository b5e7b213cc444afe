/*
 * Declares no members; it only implements ApiModel.
 */
package com.health.liaoyu.api;

public class NeteaseUserResp implements ApiModel {
}
