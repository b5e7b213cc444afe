/*
 * Carries a non-null ArrayList of ask id strings, which may be empty.
 */
package com.health.liaoyu.new_liaoyu.bean

import java.util.ArrayList

data class DeleteAnswerRequest(
    val ask_ids: ArrayList<String>
)
