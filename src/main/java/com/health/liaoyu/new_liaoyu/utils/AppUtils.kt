package com.health.liaoyu.new_liaoyu.utils

typealias AppUtils = CommonUtils
