/*
 * Declares an ApiModel type with only an empty constructor.
 */
package com.health.liaoyu.api;

public class TarotPayResp implements ApiModel {

    public TarotPayResp() {
    }
}
