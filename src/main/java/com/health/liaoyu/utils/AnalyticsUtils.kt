package com.health.liaoyu.utils

/** Another name some screens use for [LiveEventHelper]. */
typealias AnalyticsUtils = LiveEventHelper
