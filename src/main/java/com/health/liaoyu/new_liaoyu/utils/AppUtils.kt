package com.health.liaoyu.new_liaoyu.utils

/** Another name the screens use for [CommonUtils]. */
typealias AppUtils = CommonUtils
