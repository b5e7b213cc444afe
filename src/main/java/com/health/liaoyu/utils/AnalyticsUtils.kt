/*
 * Lets code use the name AnalyticsUtils for LiveEventHelper; both names mean the same type.
 */
package com.health.liaoyu.utils

typealias AnalyticsUtils = LiveEventHelper
