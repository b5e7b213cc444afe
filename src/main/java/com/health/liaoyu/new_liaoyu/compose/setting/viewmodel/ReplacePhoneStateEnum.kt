/*
 * A three-state value with Replace, Pass and Error cases, where the declaration order sets each
 * ordinal.
 */
package com.health.liaoyu.new_liaoyu.compose.setting.viewmodel

enum class ReplacePhoneStateEnum {
    Replace,
    Pass,
    Error
}
