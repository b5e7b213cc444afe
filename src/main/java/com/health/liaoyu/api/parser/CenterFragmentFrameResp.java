/*
 * Empty response type that implements ApiModel and declares no fields.
 */
package com.health.liaoyu.api.parser;

import com.health.liaoyu.api.ApiModel;

public class CenterFragmentFrameResp implements ApiModel {

}
