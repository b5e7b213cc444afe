/*
 * Wraps one nullable ticket string, with data-class equality and copy.
 */
package com.health.liaoyu.new_liaoyu.compose.login.viewmodel

data class VerifyCodeBean(val ticket: String?)
