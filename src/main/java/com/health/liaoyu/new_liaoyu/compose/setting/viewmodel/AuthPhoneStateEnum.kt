/*
 * A three-state value with Detection, Pass and Error cases, where the declaration order sets each
 * ordinal.
 */
package com.health.liaoyu.new_liaoyu.compose.setting.viewmodel

enum class AuthPhoneStateEnum{
    Detection,
    Pass,
    Error
}
