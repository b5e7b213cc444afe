package com.health.liaoyu.new_liaoyu.bean

/**
 * 回答详情自己身上的全部东西
 */
data class AnswerDetailBean(val item: AnswerDetailItem)
