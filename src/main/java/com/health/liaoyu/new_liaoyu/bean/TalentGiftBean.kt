/*
 * Holds a non-null ArrayList of TalentGiftItem, unlike the nullable lists in the other beans.
 */
package com.health.liaoyu.new_liaoyu.bean

data class TalentGiftBean(
    val items:ArrayList<TalentGiftItem>
)
