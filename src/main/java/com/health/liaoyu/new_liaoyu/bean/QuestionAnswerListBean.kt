/*
 * Wraps answer items in a non-null ArrayList, which callers can modify.
 */
package com.health.liaoyu.new_liaoyu.bean

import java.util.ArrayList

data class QuestionAnswerListBean(
    val items: ArrayList<QuestionAnswerItem>
)
