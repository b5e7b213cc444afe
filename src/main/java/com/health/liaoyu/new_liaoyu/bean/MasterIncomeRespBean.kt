/*
 * Wraps a single nullable MasterIncomeResp under the property item.
 */
package com.health.liaoyu.new_liaoyu.bean

import com.health.liaoyu.app.entity.response.MasterIncomeResp

data class MasterIncomeRespBean(val item: MasterIncomeResp?)
