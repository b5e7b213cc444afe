/*
 * A shared string observer that ignores every value it receives.
 */
package com.health.liaoyu.new_liaoyu.fragment

import androidx.lifecycle.Observer

internal object NoOpStringObserver : Observer<String> {
    override fun onChanged(value: String) = Unit
}
