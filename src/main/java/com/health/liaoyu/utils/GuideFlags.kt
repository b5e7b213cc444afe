/*
 * Lets code call the event helper under the name GuideFlags.
 */
package com.health.liaoyu.utils

typealias GuideFlags = LiveEventHelper
