/*
 * A zero-argument function that always returns the fragment passed to its constructor, unchanged.
 */
package com.health.liaoyu.new_liaoyu.fragment

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function0

class FragmentProvider(
    private val fragment: Fragment
) : Lambda<Fragment>(0), Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
