package com.health.liaoyu.api;

/**
 * Has no fields, so any response body maps onto it and yields nothing.
 */
public class LoginResp {

}
