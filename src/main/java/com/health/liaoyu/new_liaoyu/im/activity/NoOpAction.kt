package com.health.liaoyu.new_liaoyu.im.activity

/**
 * No-operation action
 */
object NoOpAction { fun run() {} }
