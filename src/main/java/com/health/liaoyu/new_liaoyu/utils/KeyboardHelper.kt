package com.health.liaoyu.new_liaoyu.utils

/** Another name the older screens use for [KeyboardWatcher]. */
typealias KeyboardHelper = KeyboardWatcher
