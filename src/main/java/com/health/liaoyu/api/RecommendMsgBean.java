/*
 * A serializable ApiModel with no fields or methods of its own.
 */
package com.health.liaoyu.api;

import java.io.Serializable;

public class RecommendMsgBean implements ApiModel, Serializable {
}
