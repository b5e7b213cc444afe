/*
 * Declares an open model type with no fields that is an ApiModel and Serializable.
 */
package com.health.liaoyu.mvvm.chatRec.viewModels

import com.health.liaoyu.api.ApiModel
import java.io.Serializable

open class AudioBean : ApiModel, Serializable {
}
