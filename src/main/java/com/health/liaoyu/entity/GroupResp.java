/*
 * API model holding only a package-private joined flag.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

public class GroupResp implements ApiModel {
    boolean joined = false;
}
