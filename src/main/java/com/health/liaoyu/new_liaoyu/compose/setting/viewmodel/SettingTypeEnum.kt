/*
 * Enumerates three setting screen kinds as plain enum constants without data.
 */
package com.health.liaoyu.new_liaoyu.compose.setting.viewmodel

enum class SettingTypeEnum {
    SettingActivity,
    SettingAgreementActivity,
    AccountSettingActivity,
}
