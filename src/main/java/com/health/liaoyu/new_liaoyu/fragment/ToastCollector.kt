/*
 * For each emitted pair, sets the fragment's tab selection from the boolean, then shows the string
 * as a long toast.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import kotlinx.coroutines.flow.FlowCollector

internal class ToastCollector(private val fragment: HomeFragment) :
    FlowCollector<Pair<Boolean, String>> {

    override suspend fun emit(toast: Pair<Boolean, String>) {
        fragment.setTabSelected(toast.first)
        ToastUtils.showLongToast(toast.second)
    }
}
