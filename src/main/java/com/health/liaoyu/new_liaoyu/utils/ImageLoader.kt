package com.health.liaoyu.new_liaoyu.utils

/** Another name the screens use for [ImageLoaderUtils]. */
typealias ImageLoader = ImageLoaderUtils
