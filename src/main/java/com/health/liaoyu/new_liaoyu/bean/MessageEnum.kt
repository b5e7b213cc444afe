/*
 * Three constants in declared order, with ordinals All 0, Star 1, Other 2.
 */
package com.health.liaoyu.new_liaoyu.bean

enum class MessageEnum {
    All, Star, Other
}
