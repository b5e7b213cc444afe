/*
 * Holds one avatar string, which has a getter but no setter.
 */
package com.health.liaoyu.api;


public class MasterOrderResp implements ApiModel {

    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
