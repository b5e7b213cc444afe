/*
 * Holds a nullable message and a non-null list of recharge options; serializing it also requires
 * each RechargeConfig to be serializable.
 */
package com.health.liaoyu.new_liaoyu.bean

import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.RechargeConfig
import java.io.Serializable

data class RechargeConfigBean(
    val msg:String?,
    val rechargeList:List<RechargeConfig>,
) :Serializable
