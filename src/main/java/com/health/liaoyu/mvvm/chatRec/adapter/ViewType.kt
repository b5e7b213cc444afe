/*
 * Lists the row kinds; ChatRecommItemsBean stores one of their ordinals, defaulting to ITEM.
 */
package com.health.liaoyu.mvvm.chatRec.adapter

enum class ViewType {
    ITEM,
    HEAD,
    FOOT,
    BROADFOOT
}
