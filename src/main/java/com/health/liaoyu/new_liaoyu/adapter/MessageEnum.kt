/*
 * Four message categories, declared in this fixed order.
 */
package com.health.liaoyu.new_liaoyu.adapter

enum class MessageEnum {
    SystemAndService,
    All,
    Star,
    Other
}
