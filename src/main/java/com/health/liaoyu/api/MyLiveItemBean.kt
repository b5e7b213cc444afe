/*
 * Subclass of LiveItem that adds no members, only the Serializable and ApiModel types.
 */
package com.health.liaoyu.api

import com.health.liaoyu.app.entity.response.LiveItem
import java.io.Serializable

class MyLiveItemBean : LiveItem(), Serializable, ApiModel
