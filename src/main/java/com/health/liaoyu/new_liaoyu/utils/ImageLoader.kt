package com.health.liaoyu.new_liaoyu.utils

typealias ImageLoader = ImageLoaderUtils
