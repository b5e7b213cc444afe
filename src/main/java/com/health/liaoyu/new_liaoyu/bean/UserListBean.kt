/*
 * Wraps a nullable read-only List of UserListItem entries that callers must null-check.
 */
package com.health.liaoyu.new_liaoyu.bean

data class UserListBean(val items:List<UserListItem>?)
